/*
 * Mirrors an organization hierarchy as a tree of nodes, each holding an id, a name, a depth and an
 * expanded flag, and builds the whole tree recursively in the constructor. Every node starts
 * collapsed. The adapter keeps the visible nodes in a flat list: expand and expandToId set flags,
 * and countVisible both collapses a node and reports how many rows sat beneath it, so the caller
 * knows how many rows to remove.
 */
package app.organization.picker;

import com.zenbefen.android.model.organization.OrganizationHierarchy;

final class OrganizationNode {
    private int id;
    private int depth;
    private String name;
    private OrganizationNode[] children;
    private boolean expanded;

    public OrganizationNode(OrganizationHierarchy organizationHierarchy, int depth) {
        this.id = organizationHierarchy.getId();
        this.depth = depth;
        this.name = organizationHierarchy.getName();

        OrganizationHierarchy[] childHierarchies = organizationHierarchy.getChildren();
        // A null or empty child array leaves children null, so both cases make hasChildren false
        // and the node a leaf.
        if (childHierarchies != null && childHierarchies.length > 0) {
            this.children = new OrganizationNode[childHierarchies.length];
            int i = 0;
            for (OrganizationHierarchy child : childHierarchies) {
                // Depth rises by one per level from the value given for the root.
                this.children[i] = new OrganizationNode(child, depth + 1);
                i++;
            }
        }
    }

    /**
     * Collapses this node and its expanded descendants.
     * @return the number of rows that were shown below this node
     */
    public int countVisible() {
        // A collapsed node's children are not on screen, so they add nothing to the count.
        if (!expanded) {
            return 0;
        }
        // The flag is cleared before the leaf check, so even a leaf that was marked expanded ends
        // up collapsed.
        expanded = false;
        if (children == null) {
            return 0;
        }
        // For example, an expanded node with 3 children, one of which is expanded with 2 children,
        // returns 3 + 2 = 5 and leaves all of them collapsed.
        int count = children.length;
        for (OrganizationNode child : children) {
            count += child.countVisible();
        }
        return count;
    }

    public OrganizationNode[] getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasChildren() {
        return children != null;
    }

    /**
     * Expand node, collapsing its children
     */
    public void expand() {
        expanded = true;
        if (children != null) {
            for (OrganizationNode child : children) {
                // Return values are ignored. Collapsing the descendants means that exactly the
                // direct children become visible, which matches the adapter inserting
                // getChildren() right after this node.
                child.countVisible();
            }
        }
    }

    /**
     * Expands every ancestor of the node with the given id.
     * @return whether the id was found in this subtree
     */
    public boolean expandToId(int id) {
        // The matching node keeps its own flag; only its ancestors are set expanded.
        if (this.id == id) {
            return true;
        }
        if (children == null) {
            return false;
        }
        for (OrganizationNode node : children) {
            if (node.expandToId(id)) {
                // The flag is set only on the way back up from a match, so branches that are
                // searched without success keep their flags. The search stops at the first match
                // in child order.
                expanded = true;
                return true;
            }
        }
        return false;
    }
}
