/*
 * Shows one data stream in a list where the user picks a stream. The icon's selected state marks
 * the chosen item, and a click on the row reports its adapter position to the SelectionListener
 * given by setListener.
 */
package app.automation;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.DataStream;

import app.res.ids.IdRes;

class StreamSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private ThemedTextView labelView;

    private StreamSelectAdapter.SelectionListener listener;

    StreamSelectHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(IdRes.icon);
        labelView = itemView.findViewById(IdRes.label);

        itemView.setOnClickListener(this);
    }

    void setListener(StreamSelectAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the icon's selected state shows the selection. The label is the stream's own label.
     */
    void bindStream(DataStream dataStream, boolean isSelected) {
        iconView.setSelected(isSelected);
        this.labelView.setText(dataStream.getLabel());
    }

    void applyTheme(AppTheme appTheme) {
        // The background follows the theme: its light color for a light theme and its dark color
        // otherwise.
        int bgColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        itemView.setBackgroundColor(bgColor);

        labelView.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        labelView.setTextColor(AlertLevel.PRIMARY.getColor(appTheme));
        iconView.setImageDrawable(ThemeUtils.createPositiveLevelRingStateDrawable(iconView.getContext(), appTheme, AlertLevel.SECONDARY));
    }

    @Override
    public void onClick(View v) {
        // The click is passed on only for the row view and only when a listener is set. The
        // position is getAdapterPosition as it is.
        if (v == itemView && listener != null) {
            listener.onItemSelected(getAdapterPosition());
        }
    }
}
