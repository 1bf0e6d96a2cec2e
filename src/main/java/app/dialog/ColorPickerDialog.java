/*
 * Bottom-sheet color chooser with three swatch rows: the theme palette, that palette's gradient
 * entries, and at least seven user-saved custom slots, plus an alpha slider and a hex field that
 * edits custom slots. A tap in any row clears the selection in the other rows and sends the color
 * through notifyColorChanged, which records currentColor and tells a listening activity and parent
 * fragment, tagged with the caller's id. Custom colors persist as a comma-joined list of "#RRGGBB"
 * strings in the app's UI preferences and are loaded into the custom row in applyExtraTheme.
 * createContentView binds the views that applyExtraTheme and every listener use, so it has to run
 * first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;

import app.base.BaseApplication;
import app.dialog2.ThemedBottomSheetFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import org.apache.commons.lang3.StringUtils;
import app.theme2.ColorPalette;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ClearThemedEditText;
import cc.zenbefen.widget.themed.color.ColorAlphaSliderView;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.color.ColorPickerLayout;
import cc.zenbefen.widget.themed.color.OnColorChangedListener;

import java.util.ArrayList;
import java.util.Collections;

public class ColorPickerDialog extends ThemedBottomSheetFragment {

    private ImageView previewView;

    private ColorAlphaSliderView alphaSlider;

    private ColorPickerLayout paletteLayout;
    private ColorPickerLayout gradientLayout;
    private ColorPickerLayout customLayout;
    private ClearThemedEditText hexInput;

    /**
     * One entry per custom slot, "#RRGGBB" text or "" for an empty slot, kept index-aligned with
     * customLayout's swatches; the list is joined with commas for preferences, e.g.
     * "#FF0000,,#00FF00" for red, empty, green.
     */
    private final ArrayList<String> customColors = new ArrayList<>();

    /**
     * Last color sent to listeners; saved as "color" so a recreated dialog passes it to every row
     * again.
     */
    private int currentColor = 0;
    private ColorPalette palette;
    /**
     * Caller-chosen id echoed back in onColorSelected; showFor uses the ColorButton's view id so
     * the host can tell which button opened the dialog.
     */
    private int tag;

    /**
     * Custom slot that the hex field and its clear button act on; -1 until a custom swatch is
     * tapped.
     */
    private int selectedIndex = -1;

    private final OnColorChangedListener paletteListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int index) {
            // Palette colors take their alpha from the slider: the slider is set to the tapped
            // color and what is passed on is alphaSlider.getColor(), not the raw swatch value.
            alphaSlider.setEnabled(true);
            alphaSlider.setColorAndProgress(color);
            gradientLayout.deselectAll();

            notifyColorChanged(alphaSlider.getColor());

            // Leaving the custom row hides and disables the hex field and drops the keyboard only
            // if it is taking text, so the field stops editing a slot that is no longer selected.
            if (customLayout != null) {
                customLayout.deselectAll();

                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(hexInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                hexInput.setVisibility(View.INVISIBLE);
                hexInput.setEnabled(false);
            }
        }
    };

    private final OnColorChangedListener gradientListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int index) {
            // Gradient swatches bypass the slider: it is disabled and the raw color is passed on
            // unchanged.
            alphaSlider.setEnabled(false);
            paletteLayout.deselectAll();

            notifyColorChanged(color);

            if (customLayout != null) {
                customLayout.deselectAll();

                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(hexInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                hexInput.setVisibility(View.INVISIBLE);
                hexInput.setEnabled(false);
            }
        }
    };

    private final OnColorChangedListener customListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, int index) {
            paletteLayout.deselectAll();
            gradientLayout.deselectAll();

            // Recorded for the hex watcher and the clear button, which both write to this slot.
            selectedIndex = index;

            // an empty custom slot opens the hex input for a new color
            if (color == Color.TRANSPARENT) {
                alphaSlider.setEnabled(false);
                hexInput.setText("");
                hexInput.setVisibility(View.VISIBLE);
                hexInput.setEnabled(true);

                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(hexInput, 0);
                }
            } else {
                alphaSlider.setEnabled(true);
                alphaSlider.setColorAndProgress(color);

                notifyColorChanged(alphaSlider.getColor());

                hexInput.setVisibility(View.VISIBLE);
                hexInput.setEnabled(true);

                // Integer.toHexString keeps the alpha byte and drops leading zeros, so only the
                // last six digits are shown: 0xFF00A0FF gives "ff00a0ff", shown as "00A0FF", while
                // 0x00000ABC gives "abc", shown as "ABC".
                String hexString = Integer.toHexString(color);
                int length = hexString.length();
                // The watcher is detached while the field is filled, so showing an existing color
                // does not run the duplicate check or save it back.
                hexInput.removeTextChangedListener(hexTextWatcher);
                if (length > 6) {
                    hexInput.setText(hexString.substring(length - 6, length).toUpperCase());
                } else {
                    hexInput.setText(hexString.toUpperCase());
                }
                hexInput.addTextChangedListener(hexTextWatcher);
            }
        }
    };

    private final TextWatcher hexTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int length = text.length();
            // Only a six-character entry is acted on; text of any other length is ignored until it
            // reaches six.
            if (length == 6) {
                text = "#" + text;

                boolean found = false;
                int size = customColors.size();
                // The slot being edited is skipped, so retyping its own color is not a duplicate.
                // The compare is exact text, so case matters: "#ff0000" does not match a saved
                // "#FF0000".
                for (int i = 0; i < size; i++) {
                    if (i == selectedIndex) {
                        continue;
                    }
                    if (customColors.get(i).equals(text)) {
                        found = true;
                        break;
                    }
                }

                // On a duplicate the slot keeps its previous color and nothing is stored.
                if (found) {
                    Toast.makeText(getContext(), StringRes.error_duplicate_color, Toast.LENGTH_LONG).show();
                    return;
                }

                // parseColor throws on text that is not hex. That leaves parsed false, and nothing
                // is saved.
                int color = -1;
                boolean parsed = false;
                try{
                    color = Color.parseColor(text);
                    parsed = true;
                } catch (IllegalArgumentException e) {
                    //no op
                }

                if (parsed) {
                    saveCustomColor(color, text, selectedIndex);
                }
            }
        }
    };

    /**
     * Updates the swatch, the slider and the listeners, then the in-memory list and preferences;
     * index must be an existing slot, since ArrayList.set throws IndexOutOfBoundsException for one
     * outside the list.
     */
    private void saveCustomColor(int color, String text, int index) {
        customLayout.updateColor(index, color);
        alphaSlider.setEnabled(true);
        alphaSlider.setColorAndProgress(color);

        notifyColorChanged(alphaSlider.getColor());

        customColors.set(index, text);
        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        // The whole list is rewritten on each save, with empty slots as empty fields between
        // commas; apply() commits the preference change asynchronously.
        app.getUiPrefs().edit()
                .putString(CUSTOM_COLORS, StringUtils.join(customColors, ","))
                .apply();
    }

    private void notifyColorChanged(@ColorInt int color) {
        currentColor = color;
        // The activity and the parent fragment are checked separately, so each one that implements
        // ColorSelectionListener gets the same call.
        if (getActivity() instanceof ColorSelectionListener) {
            ((ColorSelectionListener) getActivity()).onColorSelected(tag, color);
        }
        if (getParentFragment() instanceof ColorSelectionListener) {
            ((ColorSelectionListener) getParentFragment()).onColorSelected(tag, color);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(hexInput.getWindowToken(), 0);
        }
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Both the Done action and IME_NULL, which a hardware Enter key sends, just close the
        // keyboard; the color itself is saved by the watcher once six digits are typed.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void onClearRequested(ClearThemedEditText text) {
        // The field's clear button empties the selected custom slot itself, not only the text.
        resetCustomColor(selectedIndex);
        hideKeyboard();
    }

    private static final String CUSTOM_COLORS = "custom_colors";

    public static ColorPickerDialog newInstance(int color, int tag, ColorPalette palette) {
        ColorPickerDialog fragment = new ColorPickerDialog();
        Bundle args = new Bundle(3);
        args.putInt("color", color);
        args.putInt("tag", tag);
        args.putParcelable("palette", palette);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties a slot and falls back to the palette's first color, which becomes currentColor and
     * is selected in the palette row and the slider; palette is set by applyExtraTheme before any
     * custom slot can be cleared.
     */
    private void resetCustomColor(int position) {
        customLayout.updateColor(position, Color.TRANSPARENT);
        customLayout.deselectAll();

        int defaultColor = palette.colorAt(0);

        notifyColorChanged(defaultColor);

        paletteLayout.setColor(defaultColor);
        alphaSlider.setColorAndProgress(defaultColor);

        // Stored as "" so the next load turns the slot into a transparent, empty swatch.
        customColors.set(position, "");
        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        app.getUiPrefs().edit()
                .putString(CUSTOM_COLORS, StringUtils.join(customColors, ","))
                .apply();
    }

    public static void showDialog(Fragment parent, int color, int tag, ColorPalette palette) {
        ColorPickerDialog fragment = newInstance(color, tag, palette);
        // Showing through the parent's child fragment manager makes parent the getParentFragment()
        // that notifyColorChanged reports to.
        fragment.show(parent.getChildFragmentManager(), "color");
    }

    public static void showFor(Fragment parent, ColorButton colorButton, ColorPalette colorPalette) {
        showDialog(parent, colorButton.getColor(), colorButton.getId(), colorPalette);
    }

    @Override
    protected void applyBackground(View contentView, AppTheme theme) {
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Without a setup-screen style the corner radius falls back to 6 dp.
        ProvisioningStyle.DeviceSetupScreenStyle style = theme.provisioning.getDeviceSetupScreenStyle();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(theme.parseColor(theme.widgetSettings.body.getBackgroundColor()));
        float radius = DimenUtils.dpToPx(style == null ? 6.0F : style.getRecentLayoutCornersRadius(),
                requireContext());
        // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded and the sheet sits flat on the
        // bottom edge.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
        contentView.setBackground(background);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(LayoutIds.dialog_color_picker, null);
        // The shared layout's RGB wheel and palette buttons are not used here.
        contentView.findViewById(app.ViewIds.rgb_light).setVisibility(View.GONE);
        ((View) contentView.findViewById(app.ViewIds.button_rgb).getParent()).setVisibility(View.GONE);

        previewView = contentView.findViewById(ViewIds.preview);
        alphaSlider = contentView.findViewById(ViewIds.alpha_slider);

        paletteLayout = contentView.findViewById(ViewIds.palette);
        paletteLayout.setOnColorChangedListener(paletteListener);

        gradientLayout = contentView.findViewById(ViewIds.gradient_palette);
        gradientLayout.setOnColorChangedListener(gradientListener);

        // Slider moves report straight to listeners without changing any row's selection.
        alphaSlider.setOnColorAlphaChangedListener(color -> notifyColorChanged(color));

        customLayout = contentView.findViewById(ViewIds.custom_palette);
        customLayout.setOnColorChangedListener(customListener);

        hexInput = contentView.findViewById(ViewIds.hex_input);
        // The field only edits a custom slot, so it stays hidden until one is tapped.
        hexInput.setVisibility(View.INVISIBLE);
        hexInput.setEnabled(false);
        hexInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        hexInput.addTextChangedListener(hexTextWatcher);
        hexInput.setOnClearEditTextListener(editText -> onClearRequested(editText));

        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            // Missing keys default to 0, so a bundle without "color" starts on color value 0.
            currentColor = bundle.getInt("color", 0);
            tag = bundle.getInt("tag", 0);
            // May be null; applyExtraTheme then builds a palette from the theme.
            palette = bundle.getParcelable("palette");
        }

        Dialog dialog = super.onCreateDialog(bundle);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the rounded background set in applyBackground show its
            // corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", currentColor);
        outState.putInt("tag", tag);
        outState.putParcelable("palette", palette);
    }

    @Override
    protected void applyExtraTheme(View contentView, AppTheme theme) {
        super.applyExtraTheme(contentView, theme);

        previewView.setColorFilter(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        ActionMenuItemView menuItem = contentView.findViewById(ViewIds.action_done);
        ThemeUtils.applyHeaderStyle(menuItem, theme);

        if (palette == null) {
            palette = new ColorPalette(theme, false);
        }

        // With gradients, plain colors and gradients go to separate rows and the gradient row is
        // sized to the plain row's child count; without them the gradient row is hidden.
        if (palette.hasGradients()) {
            paletteLayout.setNoGradientPalette(palette);
            gradientLayout.setOnlyGradientPalette(palette);
            gradientLayout.setSize(paletteLayout.getChildCount());
        } else {
            paletteLayout.setPalette(palette);
            gradientLayout.setVisibility(View.GONE);
        }

        if (customLayout != null) {
            BaseApplication app = (BaseApplication) requireActivity().getApplication();
            String customColorsArray = app.getUiPrefs().getString(CUSTOM_COLORS, "");

            // String.split keeps empty fields between commas but drops trailing ones, so
            // "#FF0000,," loads as one entry and "" loads as a single empty entry; the padding
            // below restores the slots.
            String[] split = customColorsArray.split(",");
            Collections.addAll(customColors, split);

            // pad to seven custom slots
            int size = customColors.size();
            // Example: three loaded entries get four "" entries added, giving seven; a longer list
            // is kept as it is.
            for (int i = size; i < 7; i++) {
                customColors.add("");
            }

            ColorPalette customPalette = new ColorPalette();
            for (String colorText : customColors) {
                // Empty or unparseable entries become TRANSPARENT, which customListener treats as
                // an empty slot that opens the hex field.
                if (TextUtils.isEmpty(colorText)) {
                    customPalette.addColor(Color.TRANSPARENT);
                } else {
                    try{
                        customPalette.addColor(Color.parseColor(colorText));
                    } catch (IllegalArgumentException e) {
                        customPalette.addColor(Color.TRANSPARENT);
                    }
                }
            }
            customLayout.setPalette(customPalette);
            customLayout.setColor(currentColor);
        }

        // Every row and the slider receive the starting color taken from the arguments or saved
        // state.
        paletteLayout.setColor(currentColor);
        gradientLayout.setColor(currentColor);
        alphaSlider.setColorAndProgress(currentColor);
    }

    public interface ColorSelectionListener {
        void onColorSelected(int tag, @ColorInt int color);
    }
}
