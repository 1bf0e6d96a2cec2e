/*
 * Stream row holder that adds an oval color swatch, shown only while the stream is checked and
 * filled from the stream's color value. Tapping an enabled swatch asks the item listener to open
 * the settings for this row.
 */
package app.automation;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.core.ThemesManager;
import app.res.ids.ColorResIds;
import app.res.ids.DimenResIds;
import app.res.ids.IdRes;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.DataStream;

class ColorEntryViewHolder extends StreamValueHolder {

    private ImageView swatch;
    private GradientDrawable swatchDrawable;

    ColorEntryViewHolder(View itemView) {
        super(itemView);

        swatch = (ImageView) itemView.findViewById(IdRes.color);
        swatch.setOnClickListener(this);
        // The drawable is created before applyTheme runs, because the override sets its stroke.
        swatchDrawable = new GradientDrawable();
        swatchDrawable.setShape(GradientDrawable.OVAL);
        swatch.setImageDrawable(swatchDrawable);

        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    void bindStream(DataStream dataStream, boolean checked, DataStreamIdValue dataStreamValue) {
        super.bindStream(dataStream, checked, dataStreamValue);

        if (checked) {
            swatch.setVisibility(View.VISIBLE);
        } else {
            swatch.setVisibility(View.GONE);
        }

        // String values are parsed as colors: an RGB value fills the swatch directly, and a
        // non-RGB value uses a resource color when the boolean resource flag is set. Any
        // non-String value gets the default color.
        if (dataStreamValue.getValue() instanceof String) {
            ColorValue value = ColorValue.parse((String) dataStreamValue.getValue());
            if (value.isRgb()) {
                swatchDrawable.setColor(value.getColor());
            } else {
                if (swatch.getResources().getBoolean(ColorResIds.COLOR)) {
                    swatchDrawable.setColor(ContextCompat.getColor(swatch.getContext(), DimenResIds.DIMEN));
                } else {
                    swatchDrawable.setColor(value.getColor());
                }
            }
        } else {
            swatchDrawable.setColor(ColorValue.DEFAULT_VALUE.getColor());
        }
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        // Draws a 1dp outline in the theme's dark color at 0.5.
        swatchDrawable.setStroke(DimenUtils.dpToPx(1f, swatch.getContext()), appTheme.getDarkColor(0.5f));
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; the swatch branch is then skipped for disabled
        // views.
        super.onClick(v);

        if (!v.isEnabled()) {
            return;
        }

        if (v == swatch) {
            MultiSelectStreamAdapter.ItemEventListener listener = getListener();
            if (listener != null) {
                // Reports the adapter position, which MultiSelectStreamAdapter uses as the index
                // into its streams and values arrays.
                listener.onSettings(getAdapterPosition());
            }
        }
    }
}
