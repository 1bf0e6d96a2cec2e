/*
 * Binds a ColorBrightnessTileLayout for one grid item. The content comes either from a live Tile
 * with its template, or as a placeholder built from the template alone. The holder casts its item
 * view once, and every bind goes through that layout, including the forwarded selection listener.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;

/**
 * Holder for ColorBrightnessTileLayout view.
 */
class ColorBrightnessTileViewHolder extends RecyclerView.ViewHolder {

    private final ColorBrightnessTileLayout tileLayout;

    ColorBrightnessTileViewHolder(View itemView) {
        super(itemView);
        // The item view must be a ColorBrightnessTileLayout, otherwise this cast throws
        // ClassCastException.
        tileLayout = (ColorBrightnessTileLayout) itemView;
    }

    public void setSelectionListener(AnimatedSelectableTile.OnAnimatedSelectedChangedListener selectedListener) {
        tileLayout.setOnSelectedChangedListener(selectedListener);
    }

    public void bind(Tile tile, ColorBrightnessTileTemplate template, TextAlignment alignment,
            boolean disabledWhenOffline, boolean animate) {
        tileLayout.setEnabled(tile.isEnabled());
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(disabledWhenOffline);

        // A tile that is not online is shown as offline. Whether that also disables it depends on
        // the flag set just above.
        tileLayout.setStateOffline(!tile.isOnline());
        // Only the PAGE interaction turns state changes off. Every other interaction keeps them.
        tileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        tileLayout.setName(tile.getDeviceName());

        String iconName = tile.getIconName();
        // The tile's own icon name takes precedence. Without one, the template supplies the icon.
        if (iconName != null) {
            tileLayout.setTileIcon(template, tile.getIconName());
        } else {
            tileLayout.setIcon(template);
        }

        tileLayout.bindTile(tile, template, animate);
    }

    public void bindPlaceholder(ColorBrightnessTileTemplate template, TextAlignment alignment) {
        tileLayout.setEnabled(true);
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(false);

        tileLayout.setStateOffline(false);

        // A placeholder has no device name, so the title comes from the product or template name.
        tileLayout.setTitle(template);
        tileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        tileLayout.setIcon(template);

        tileLayout.bindTemplate(template);

        TagLabelTextView statusView = tileLayout.getStatusView();
        // The status label, if present, gets sample text and no icon. It is forced visible,
        // overriding the INVISIBLE that setStateOffline(false) just applied.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(R.string.demo_string_lipsum);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
