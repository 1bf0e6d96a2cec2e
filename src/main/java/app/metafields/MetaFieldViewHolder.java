/*
 * Adds validation status to the base row: bind shows a positive or critical icon, colours the
 * separator to match, and shows the item's note under an invalid value. The two colours are cached
 * by applyTheme, which must run before the first bind; the adapter does this in
 * onCreateViewHolder.
 */
package app.metafields;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.text.LabelTextView;

import app.core.ThemesManager;

import app.resources.R;

import app.util.DimenUtils;

class MetaFieldViewHolder extends BaseMetaFieldViewHolder {

    private ImageView statusIcon;
    private int criticalColor;
    private int separatorColor;
    private LabelTextView subtitleView;

    MetaFieldViewHolder(View itemView) {
        super(itemView);
        statusIcon = itemView.findViewById(R.id.status_icon);
        subtitleView = itemView.findViewById(R.id.note);
    }

    @Override
    void bind(MetaFieldItem item) {
        super.bind(item);

        // Optional fields get their name wrapped in the optional format string.
        if (item.mandatory) {
            label.setText(item.name);
        } else {
            label.setText(label.getResources().getString(R.string.metafield_optional_format, item.name));
        }

        if (item.valid) {
            statusIcon.setImageDrawable(
                    ThemeUtils.createPositiveIconDrawable(statusIcon.getContext(),
                            ThemesManager.getInstance().findCurrentTheme(),
                            DimenUtils.dpToPx(16.0f, statusIcon.getContext())));
            // The tag records which icon is shown: true for positive, false for critical.
            statusIcon.setTag(true);
            separator.setBackgroundColor(separatorColor);
            subtitleView.setVisibility(View.GONE);
        } else {
            statusIcon.setImageDrawable(
                    ThemeUtils.createCriticalIconDrawable(statusIcon.getContext(),
                            ThemesManager.getInstance().findCurrentTheme(),
                            DimenUtils.dpToPx(16.0f, statusIcon.getContext())));
            statusIcon.setTag(false);
            separator.setBackgroundColor(criticalColor);

            // A valid field never shows its note; an invalid one shows it only when it is
            // non-empty.
            if (!TextUtils.isEmpty(item.note)) {
                subtitleView.setText(item.note);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void applyTheme() {
        super.applyTheme();

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        subtitleView.onThemeLoaded(appTheme);

        // Cached here so bind can swap separator colours without looking up the theme again.
        criticalColor = appTheme.getCriticalColor();
        separatorColor = appTheme.parseColor(appTheme.widgetSettings.body.getSeparatorColor(),
                                appTheme.widgetSettings.body.getSeparatorAlpha());
    }

}
