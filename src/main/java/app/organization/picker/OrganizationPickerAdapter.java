/*
 * Shows the organization tree as a flat RecyclerView list. nodes holds the visible nodes in
 * display order, with each array index equal to the row position, and selectedId marks the chosen
 * organization. setHierarchy builds the tree, opens the path to the selection and fills the list.
 * The header listener splices a group's rows in or out when its icon is tapped. The item listener
 * moves the selection and notifies the OnSelectListener. Nodes with children use group rows and
 * all others use leaf rows.
 */
package app.organization.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.organization.OrganizationHierarchy;

import org.apache.commons.lang3.ArrayUtils;

import app.binding3.IconTextBinding;
import app.binding3.TextBinding;

public class OrganizationPickerAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {
    private final static int TYPE_GROUP = 0;
    private final static int TYPE_ITEM = 1;

    /**
     * Starts empty so item counts are valid before setHierarchy is called.
     */
    private OrganizationNode[] nodes = new OrganizationNode[0];
    /**
     * Stays -1 until setHierarchy is called; rows are marked selected by comparing their ids with
     * it.
     */
    private int selectedId = -1;
    private OnSelectListener selectListener;

    // Flattens the rows shown below an expanded parent, descending into its expanded child
    private OrganizationNode[] collectSelectedNodes(OrganizationNode parent) {
        if (!parent.isExpanded()) {
            return null;
        }
        OrganizationNode[] children = parent.getChildren();
        if (children == null) {
            return null;
        }

        // Example: children [A,B,C] with B expanded over [D,E] gives index 1, so temp = [A,B],
        // then [A,B,D,E], then [A,B,D,E,C]. Only the first expanded child is descended into.
        int index = 0;
        for (OrganizationNode node : children) {
            if (node.isExpanded()) {
                OrganizationNode[] temp;
                if (index > 0) {
                    temp = ArrayUtils.subarray(children, 0, index + 1);
                } else {
                    temp = new OrganizationNode[]{node};
                }
                OrganizationNode[] nodes = collectSelectedNodes(node);

                if (nodes != null) {
                    temp = ArrayUtils.addAll(temp, nodes);
                }

                if (index < children.length - 1) {
                    temp = ArrayUtils.addAll(temp, ArrayUtils.subarray(children, index + 1, children.length));
                }
                return temp;
            }
            index++;
        }

        // When no child is expanded, the rows are just a copy of the direct children.
        return ArrayUtils.clone(children);
    }

    private final View.OnClickListener headerClickListener = view -> {
        if (view.getTag() instanceof Integer) {
            int header = (int) view.getTag();
            if (nodes[header].isExpanded()) {
                // Visible descendants always follow their parent directly, so the rows to drop are
                // the next countVisible positions. For example, header 2 with count 3 removes rows
                // 3, 4 and 5.
                int countVisible = nodes[header].countVisible();

                int[] positions = new int[countVisible];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = header + 1 + i;
                }

                nodes = ArrayUtils.removeAll(nodes, positions);
                notifyItemRangeRemoved(header + 1, countVisible);
                // Rebinding the later rows refreshes their position tags, which are now out of
                // date.
                notifyItemRangeChanged(header + 1, getItemCount());
            } else {
                // expand collapses all descendants, so only the direct children need inserting.
                // This listener sits only on group icons, whose nodes have children.
                nodes[header].expand();
                OrganizationNode[] children = nodes[header].getChildren();
                nodes = ArrayUtils.insert(header + 1, nodes, children);
                notifyItemRangeInserted(header + 1, children.length);
                notifyItemRangeChanged(header + 1 + children.length, getItemCount());
            }
            // Rebinds the header so its icon switches between the expand and collapse strings.
            notifyItemChanged(header);
        }
    };

    private final View.OnClickListener itemClickListener = view -> {
        if (view.getTag() instanceof Integer) {
            // Finds the previously selected row. If it is not visible, the index ends at
            // nodes.length and that row is not notified.
            int oldSelectedIndex = 0;
            for (OrganizationNode node : nodes) {
                if (node.getId() == selectedId) {
                    break;
                }
                oldSelectedIndex++;
            }

            int position = (int) view.getTag();
            selectedId = nodes[position].getId();

            if (oldSelectedIndex < nodes.length) {
                notifyItemChanged(oldSelectedIndex);
            }
            notifyItemChanged(position);

            if (selectListener != null) {
                selectListener.onSelect(selectedId);
            }
        }
    };

    public void setHierarchy(OrganizationHierarchy hierarchy, int selectedId) {
        OrganizationNode root = new OrganizationNode(hierarchy, 0);
        // If the selected id is the root or is not found, the root stays collapsed,
        // collectSelectedNodes returns null, and the else branch expands the root to show its
        // children.
        root.expandToId(selectedId);

        this.selectedId = selectedId;
        this.nodes = new OrganizationNode[] {
                root
        };

        // Otherwise every ancestor of the selection is expanded, and the flattening lists the
        // root's children with each expanded path spliced in after its node.
        OrganizationNode[] selectedNodes = collectSelectedNodes(root);
        if (selectedNodes != null) {
            this.nodes = ArrayUtils.addAll(this.nodes, selectedNodes);
        } else {
            OrganizationNode[] rootChildren = root.getChildren();
            if (rootChildren != null) {
                root.expand();
                this.nodes = ArrayUtils.addAll(this.nodes, rootChildren);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns 0, the root row, when the selected organization is not visible.
     */
    public int getSelectedPosition() {
        int position = 0;
        for (OrganizationNode node : nodes) {
            if (node.getId() == selectedId) {
                return position;
            }
            position++;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        holder.bind(nodes[position], selectedId == nodes[position].getId());
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // On group rows the icon toggles expansion and the label selects the organization.
        if (viewType == TYPE_GROUP) {
            IconTextBinding iconTextBinding = IconTextBinding.inflate(layoutInflater, parent, false);
            GroupItemViewHolder viewHolder = new GroupItemViewHolder(iconTextBinding);
            viewHolder.setIconClickListener(headerClickListener);
            viewHolder.setExpandClickListener(itemClickListener);
            return viewHolder;
        } else {
            TextBinding binding = TextBinding.inflate(layoutInflater, parent, false);
            ItemViewHolder item = new ItemViewHolder(binding);
            item.setClickListener(itemClickListener);
            return item;
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return nodes.length;
    }

    @Override
    public long getItemId(int position) {
        return nodes[position].getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes only from hasChildren, so a node with an empty child array is treated
        // as a leaf.
        return nodes[position].hasChildren() ? TYPE_GROUP : TYPE_ITEM;
    }

    /**
     * Receives the id of the organization tapped in either type of row.
     */
    public interface OnSelectListener {
        void onSelect(int organizationId);
    }
}
