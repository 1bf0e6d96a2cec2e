/*
 * Binds one MetaFieldItem into a row made of a label, a value text, a separator and an action
 * icon, and themes those views. The value text's selected state carries meaning: applyTheme gives
 * it a colour list where selected text uses the full style colour and unselected text half its
 * alpha, and bind selects real values but deselects the placeholder shown for an empty value. bind
 * sets padding, link handling, line mode and icon visibility explicitly in both branches of each
 * case, so no state carries over from a previously bound item.
 */
package app.metafields;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ClickableSpanMovementMethod;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import app.core.ThemesManager;

import app.resources.R;

import app.util.DimenUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;

class BaseMetaFieldViewHolder extends RecyclerView.ViewHolder {

    protected Separator separator;
    protected LabelTextView label;
    private ThemedTextView text;
    private ImageView icon;

    /**
     * The row layout must provide views with the ids separator, label, value and action_icon;
     * subclasses look up their extra views after this.
     */
    BaseMetaFieldViewHolder(View itemView) {
        super(itemView);

        separator = itemView.findViewById(R.id.separator);
        label = itemView.findViewById(R.id.label);

        text = itemView.findViewById(R.id.value);

        icon = itemView.findViewById(R.id.action_icon);

        // pass the click on to the row unless text is being selected
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;

                // TextView reports -1 for both ends when there is no selection or cursor; only
                // then is the tap forwarded to the parent row, whose listener the adapter
                // installed. A tap while text is selected is not forwarded.
                int start = textView.getSelectionStart();
                int end = textView.getSelectionEnd();

                if (start == -1 && end == -1) {
                    ViewParent viewParent = v.getParent();
                    ((View) viewParent).performClick();
                }
            }
        });
    }

    void bind(MetaFieldItem item) {
        boolean emptyText = TextUtils.isEmpty(item.text);
        // Text with a line break gets 4dp of top padding, added only while the top padding is
        // still zero, so rebinding does not stack it.
        if (!emptyText && item.text.toString().contains("\n")) {
            text.setText(item.text);
            if (text.getPaddingTop() == 0) {
                text.setPaddingRelative(0, DimenUtils.dpToPx(4.0f, text.getContext()), 0, 0);
            }
            text.setSelected(true);
        } else {
            if (emptyText) {
                // The placeholder depends on the field type: a Location field names the
                // organization's location term when the profile has one, and List or Table fields
                // include the field name.
                switch (item.type) {
                    case Location: {
                        Organization organization = UserProfile.INSTANCE.getOrganization();
                        if (organization == null || organization.getLocationTerm() == null) {
                            text.setText(R.string.metafield_empty);
                        } else {
                            text.setText(text.getResources().getString(R.string.metafield_location_empty_format, organization.getLocationTerm().term));
                        }
                        break;
                    }
                    case List:
                    case Table: {
                        text.setText(text.getResources().getString(R.string.metafield_list_empty_format, item.name));
                        break;
                    }
                    case DeviceReference: {
                        text.setText(R.string.metafield_device_reference_empty);
                        break;
                    }
                    case Tz: {
                        text.setText(R.string.metafield_timezone_empty);
                        break;
                    }
                    default: {
                        text.setText(R.string.metafield_empty);
                    }
                }
                // Deselected, the placeholder is drawn at half the style's alpha by the colour
                // list from applyTheme.
                text.setSelected(false);
            } else {
                text.setText(item.text);
                text.setSelected(true);
            }

            // Removes the top padding that a multi-line value may have left on this recycled view.
            if (text.getPaddingTop() != 0) {
                text.setPaddingRelative(0, 0, 0, 0);
            }
        }

        // Only contact fields with phone or email enabled get clickable links; the else branch
        // clears each flag that a previous contact binding may have set.
        if (item.contactEnabled) {
            text.setLinksClickable(true);
            text.setMovementMethod(ClickableSpanMovementMethod.create());
        } else {
            text.setMovementMethod(null);
            text.setLongClickable(false);
            text.setClickable(false);
            text.setLinksClickable(false);
        }

        if (item.multiline) {
            text.setSingleLine(false);
        } else {
            text.setSingleLine();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so disabled rows keep the same layout
        // as enabled ones.
        if (item.disabled) {
            if (icon.getVisibility() != View.INVISIBLE) {
                icon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (icon.getVisibility() != View.VISIBLE) {
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        separator.onThemeLoaded(appTheme);
        label.onThemeLoaded(appTheme);

        final TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());

        text.applyTextStyle(appTheme, textStyle);
        int selected = appTheme.parseColor(textStyle);
        // For example, a style alpha of 0.8 gives the unselected state 0.4. The state_selected
        // entry comes first because ColorStateList uses the first matching state set, and the
        // empty set matches everything.
        int normal = appTheme.parseColor(textStyle, 0.5f * textStyle.getAlpha());
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_selected },
                        new int[] { },
                },
                new int[] { selected, normal}
        );
        text.setTextColor(colorStateList);
        icon.setColorFilter(appTheme.parseColor(textStyle));
    }
}
