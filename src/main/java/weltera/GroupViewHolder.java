/*
 * Sets up one row for a GroupTemplate preview. The root view gets elevation, is disabled, asks its
 * parents not to intercept its touch events, receives its own WelteRaAdapter in templates and
 * group mode, and gets a thin padding border. bind then passes the template, alignment and column
 * count to the root view.
 */
package weltera;

import android.content.Context;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding2.WelteRaBinding;
import cc.zenbefen.dashboard.views.weltera.WelteRaAdapter;
import app.util.DimenUtils;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * Holder for group templates
 */

class GroupViewHolder extends RecyclerView.ViewHolder {

    private final WelteRaBinding binding;

    /**
     * Each holder owns its own WelteRaAdapter, set to templates and group mode, to draw one
     * template preview.
     */
    GroupViewHolder(WelteRaBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        Context context = itemView.getContext();
        // The elevation is 12 dp converted to pixels for the screen's density.
        ViewCompat.setElevation(itemView, DimenUtils.dpToPx(12, context));

        binding.getRoot().setEnabled(false);
        binding.getRoot().requestDisallowInterceptTouchEvent(true);

        WelteRaAdapter adapter = new WelteRaAdapter();
        adapter.setTemplatesMode(true);
        adapter.setGroupMode(true);

        binding.getRoot().setAdapter(adapter);
        binding.getRoot().setNestedScrollingEnabled(false);

        int dividerSize = DimenUtils.dpToPx(0.5f, context);
        // If half a dp converts to less than 1 px, 1 px is used so the padding border never
        // vanishes.
        dividerSize = dividerSize < 1 ? 1 : dividerSize;
        binding.getRoot().setPaddingRelative(dividerSize, dividerSize, dividerSize, dividerSize);
    }

    public void bind(GroupTemplate groupTemplate, TextAlignment alignment, int columns, String title) {
        binding.getRoot().setGroupTemplate(groupTemplate, alignment, columns);
    }
}
