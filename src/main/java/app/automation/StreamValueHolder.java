/*
 * Base row for a data stream whose value can be set. It shows the stream label and an icon whose
 * selected state marks the stream as chosen. A click on the row asks the listener to toggle that
 * stream. Subclasses add the editor for the value and send changes to the same listener through
 * getListener.
 */
package app.automation;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.DataStream;

import app.res.ids.IdRes;

class StreamValueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private ThemedTextView labelView;

    /**
     * Set by the adapter through setListener, and may be null. Subclasses read it through
     * getListener before every change they report.
     */
    private MultiSelectStreamAdapter.ItemEventListener listener;

    StreamValueHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(IdRes.icon);
        labelView = itemView.findViewById(IdRes.label);

        itemView.setOnClickListener(this);
    }

    MultiSelectStreamAdapter.ItemEventListener getListener() {
        return listener;
    }

    void setListener(MultiSelectStreamAdapter.ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * The value argument is not used here. Subclasses override this, call it first, and use value
     * to set up their own editor.
     */
    void bindStream(DataStream dataStream, boolean isSelected, DataStreamIdValue value) {
        iconView.setSelected(isSelected);
        this.labelView.setText(dataStream.getLabel());
    }

    void applyTheme(AppTheme appTheme) {
        int bgColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        itemView.setBackgroundColor(bgColor);

        labelView.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        labelView.setTextColor(AlertLevel.PRIMARY.getColor(appTheme));
        iconView.setImageDrawable(ThemeUtils.createSecondaryIconStateDrawable(iconView.getContext(), appTheme, AlertLevel.SECONDARY, true));
    }

    @Override
    public void onClick(View v) {
        if (v == itemView && listener != null) {
            // onToggle receives only the position. Deciding what the toggle does is up to the
            // listener.
            listener.onToggle(getAdapterPosition());
        }
    }
}
