/*
 * Base row holder for automation entries: it finds the icon, name and description views and gives
 * the card a clipped 6dp rounded outline and an elevation. On bind it loads the icon and turns
 * color codes in the entry's view text into colored circles. applyTheme sets the background and
 * the name and description styles. unbind cancels the icon request and clears the name background,
 * which subclasses may have colored.
 */
package app.automation;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FontManager;
import app.res.ids.ColorResIds;
import app.res.ids.DimenRes;
import app.res.ids.DimenResIds;
import app.res.ids.IdRes;
import app.ui.text.CircleSpan;
import app.util.DimenUtils;
import app.util.ImageLoader;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.RoundedOutlineProvider;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.utils.icons.IconResolver;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AutomationViewHolder extends RecyclerView.ViewHolder {

    final ThemedTextView nameView;
    final ThemedTextView descriptionView;
    private final ImageView icon;

    AutomationViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(IdRes.icon);
        nameView = (ThemedTextView) itemView.findViewById(IdRes.name);
        descriptionView = (ThemedTextView) itemView.findViewById(IdRes.description);

        // Clipping to the outline keeps children inside the rounded corners.
        itemView.setOutlineProvider(new RoundedOutlineProvider(DimenUtils.dpToPx(6f, itemView.getContext())));
        itemView.setClipToOutline(true);
        itemView.setElevation(itemView.getResources().getDimensionPixelSize(DimenRes.card_elevation));
    }

    void applyTheme(AppTheme appTheme) {
        itemView.setBackgroundColor(appTheme.projectStyle.getBackgroundColor(appTheme));

        //name
        nameView.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        nameView.setTextColor(appTheme.getLightColor());

        //description
        descriptionView.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
        // Applied after the theme text style, so this font and the 16sp size override whatever the
        // style set.
        descriptionView.setTypeface(FontManager.getInstance().getTypeface(descriptionView.getContext(), "Helvetica-Neue"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    void unbind() {
        Picasso.get().cancelRequest(icon);
        nameView.setBackground(null);
    }

    /**
     * Walks the pattern's matches left to right, copying the text between matches and replacing
     * each match with two spaces covered by a CircleSpan. Example: in "Set #00FF00 now" the match
     * runs from 4 to 11, giving "Set ", then a circle over two spaces, then " now".
     */
    void bind(AutomationListEntry item, Pattern viewPattern) {
        ImageLoader.load(icon.getContext(), IconResolver.getInstance().resolve(item.getIcon())).into(icon);

        nameView.setText(item.getName());

        String viewText = item.getViewText();
        if (TextUtils.isEmpty(viewText)) {
            descriptionView.setText("");
        } else {
            Matcher matcher = viewPattern.matcher(viewText);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            int lastIndex = 0;
            while (matcher.find()) {
                int indexStart = matcher.start();
                builder.append(viewText.substring(lastIndex, indexStart));

                lastIndex = matcher.end();
                // The whole match, prefix included, is passed to ColorValue.parse.
                String rgba = viewText.substring(indexStart, lastIndex);

                ColorValue value = ColorValue.parse(rgba);
                int replacementStart = builder.length();
                builder.append("  ");
                int color = value.getColor();
                // A non-RGB value keeps its parsed color unless the boolean resource flag is set,
                // in which case a color from resources is used instead.
                if (!value.isRgb()) {
                    if (descriptionView.getResources().getBoolean(ColorResIds.COLOR)) {
                        color = ContextCompat.getColor(descriptionView.getContext(), DimenResIds.DIMEN);
                    }
                }
                builder.setSpan(new CircleSpan(color), replacementStart, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // lastIndex stays 0 only when nothing matched, since every match is at least 7
            // characters long; a match that ends the text leaves nothing after it to copy.
            if (lastIndex == 0) {
                builder.append(viewText);
            } else if (lastIndex < viewText.length()) {
                builder.append(viewText.substring(lastIndex));
            }

            descriptionView.setText(builder);
        }
    }
}
