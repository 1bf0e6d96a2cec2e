/*
 * Shows an array of GroupTemplate entries in a RecyclerView, each drawn by a GroupViewHolder with
 * the shared alignment and title, and reports taps through a TemplateClickListener. One click
 * listener is shared by all rows. Each row's view tag holds its adapter position, which the
 * listener uses to index the current templates array. Every setter that changes templates,
 * alignment or title triggers a full redraw.
 */
package weltera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding2.WelteRaBinding;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import java.util.ArrayList;

/**
 * Group template adapter.
 */

public class GroupTemplateAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    /**
     * Starts as an empty array rather than null, so getItemCount returns 0 before setTemplates is
     * called.
     */
    private GroupTemplate[] templates = new GroupTemplate[0];
    private TextAlignment alignment = TextAlignment.MIDDLE;
    private TemplateClickListener templateListener;

    private String title;

    public void clearTemplates() {
        templates = new GroupTemplate[0];
        notifyDataSetChanged();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps do nothing until a listener is set, and views without an Integer tag are
            // ignored.
            if (templateListener != null) {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int position = (Integer) tag;
                    // The tag is the position recorded at bind time, so it indexes whatever array
                    // is current when the tap happens.
                    GroupTemplate template = templates[position];
                    templateListener.onTemplateClick(template);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // The column count is fixed at 1 for every row.
        holder.bind(templates[position], alignment, 1, title);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int t) {
        WelteRaBinding binding = WelteRaBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupViewHolder(binding);
    }

    @Override
    public void onViewRecycled(GroupViewHolder holder) {
        super.onViewRecycled(holder);
        // The shared listener is detached from recycled views, and onBindViewHolder attaches it
        // again on reuse.
        holder.itemView.setOnClickListener(null);
    }

    public void setTemplateListener(TemplateClickListener templateListener) {
        this.templateListener = templateListener;
    }

    public void setTemplates(ArrayList<GroupTemplate> themes, TextAlignment alignment) {
        // The list is copied into a new array, so later changes to the list show only after
        // another call here.
        templates = themes.toArray(new GroupTemplate[0]);
        this.alignment = alignment;
        notifyDataSetChanged();
    }

    public void setTitle(String name) {
        this.title = name;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.length;
    }

    public interface TemplateClickListener {
        void onTemplateClick(GroupTemplate template);
    }

}
