/*
 * Renders one OrgInfoItem row as a label, a value text and an edit icon, styled from the current
 * theme. The value text uses a selected/unselected colour list: setSelected(true) draws real
 * values at full strength and setSelected(false) dims the prompt to half alpha. bind picks a
 * multi-line, prompt or formatted single-line form from the value and the item type.
 */
package app.metafields2;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import app.res.strings.OrgStrings;

import app.binding3.ImageLabelBinding;

import app.util.TextFormats;
import app.util.DimenUtils;

import app.core.ThemesManager;

import model.orgsettings.OrgInfoItem;

class MetafieldViewHolder extends RecyclerView.ViewHolder {

    private final ImageLabelBinding binding;

    MetafieldViewHolder(ImageLabelBinding binding) {
        super(binding.getRoot());

        this.binding = binding;

        applyTheme();
    }

    void bind(OrgInfoItem item, boolean isEditable) {
        binding.label.setText(item.getName());

        boolean emptyValue = TextUtils.isEmpty(item.getValue());
        int type = item.getType();

        // Multi-line values are shown raw with a 4 dp top padding, added only once; the
        // single-line paths below reset the padding because holders are reused.
        if (!emptyValue && item.getValue().contains("\n")) {
            binding.text.setText(item.getValue());
            if (binding.text.getPaddingTop() == 0) {
                TextView textView = binding.text;
                textView.setPaddingRelative(0, DimenUtils.dpToPx(4.0f, textView.getContext()), 0, 0);
            }
            binding.text.setSelected(true);
        } else {
            // An empty value shows a prompt: type 1 gets the select prompt and every other type
            // gets the enter prompt.
            if (emptyValue) {
                if (type == 1) {
                    binding.text.setText(OrgStrings.TAP_TO_SELECT);
                } else {
                    binding.text.setText(OrgStrings.TAP_TO_ENTER);
                }
                binding.text.setSelected(false);
            } else {
                // Type 1 values go through getTimeZoneLabel and type 3 through formatPhoneNumber;
                // other types are shown unchanged.
                if (type == 1) {
                    binding.text.setText(TextFormats.getTimeZoneLabel(item.getValue()));
                } else if (type == 3) {
                    binding.text.setText(TextFormats.formatPhoneNumber(item.getValue()));
                } else {
                    binding.text.setText(item.getValue());
                }

                binding.text.setSelected(true);
            }

            if (binding.text.getPaddingTop() != 0) {
                binding.text.setPaddingRelative(0, 0, 0, 0);
            }
        }

        // The edit icon shows only when the adapter is editable and the type is neither 4 nor 6.
        if (type != 4 && type != 6 && isEditable) {
            binding.image.setVisibility(View.VISIBLE);
        } else {
            binding.image.setVisibility(View.GONE);
        }
    }


    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.separator.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.text.applyTextStyle(appTheme, textStyle);

        int color = appTheme.parseColor(textStyle);
        // The unselected colour is the same style at half its alpha; for example, 0.8 becomes 0.4.
        int color2 = appTheme.parseColor(textStyle, textStyle.getAlpha() * 0.5f);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{color, color2}
        );
        binding.text.setTextColor(colorStateList);
        binding.image.setColorFilter(appTheme.parseColor(textStyle));
    }
}
