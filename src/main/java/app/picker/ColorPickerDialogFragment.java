/*
 * Shows a bottom sheet where the user picks a color from an RGB palette or from a second palette,
 * and reports each change to the hosting activity or parent fragment. The second palette is type 2
 * when the dialog is white-only and type 1 otherwise. createContentView finds the views and
 * attaches both listeners, onCreateDialog then applies the launch arguments to those views, and
 * onResume expands the sheet. The two palettes keep separate color and hue state, so switching
 * with the palette buttons brings back whatever was last chosen on that palette. Every report goes
 * through notifyColorSelected, which flags whether the color came from a palette other than RGB.
 */
package app.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.LayoutIds;
import app.ViewIds;
import cc.zenbefen.dashboard.views.rgblight.PaletteButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.dialog2.ThemedBottomSheetFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ColorPickerDialogFragment extends ThemedBottomSheetFragment {

    /**
     * Implemented by the hosting activity or parent fragment; it is called on every color change
     * from the view and on every palette switch.
     */
    public interface ColorListener {

        /**
         * Called when color selected.
         *
         * @param color     hex int color.
         * @param isPalette if true then palette color was selected.
         */
        void onColorSelected(int color, boolean isPalette);

    }

    private ThemedTextView headerText;

    private RGBLightView rgbView;
    private PaletteButton rgbPaletteButton;
    private PaletteButton whitePaletteButton;

    /**
     * Stores the new color and hue in the state of whichever palette is active, so a later switch
     * back can restore it, then reports the color with isPalette true for any palette type other
     * than 0.
     */
    private final RGBLightView.OnColorChangedListener rgbChangedListener = new RGBLightView.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, float hue) {
            // palette type 0 is the RGB palette
            boolean isRgb = rgbView.getPaletteType() == 0;
            if (isRgb) {
                rgbColor = color;
                rgbHue = hue;
                rgbChanged = true;
            } else {
                paletteColor = color;
                paletteHue = hue;
                paletteChanged = true;
            }
            notifyColorSelected(color, !isRgb);
        }
    };
    private final View.OnClickListener paletteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each button restores its own palette's stored state and reports that color at once,
            // even if the user changes nothing afterwards.
            if (view == rgbPaletteButton) {
                notifyColorSelected(rgbColor, false);
                // Until the view has reported a change, no hue has been recorded for this palette,
                // so only the color is pushed; after a change, the saved hue is restored along
                // with it.
                if (rgbChanged) {
                    rgbView.setPaletteAndHue(0, rgbHue, rgbColor);
                } else {
                    rgbView.setPaletteColors(0, rgbColor);
                }
                rgbPaletteButton.setSelected(true);
                whitePaletteButton.setSelected(false);
            } else {
                notifyColorSelected(paletteColor, true);
                if (paletteChanged) {
                    // Type 2 when the dialog was opened white-only and type 1 otherwise, matching
                    // the choice made in onCreateDialog.
                    rgbView.setPaletteAndHue(whiteOnly ? 2 : 1,
                            paletteHue, paletteColor);
                } else {
                    rgbView.setPaletteColors(whiteOnly ? 2 : 1, paletteColor);
                }
                rgbPaletteButton.setSelected(false);
                whitePaletteButton.setSelected(true);
            }
        }
    };

    /**
     * Only one listener is called: the activity takes precedence, and the parent fragment is tried
     * only when the activity does not implement ColorListener. With neither, the color is not
     * delivered.
     */
    private void notifyColorSelected(int colorHex, boolean isPalette) {
        if (getActivity() instanceof ColorListener) {
            ((ColorListener) getActivity()).onColorSelected(colorHex, isPalette);
        } else if (getParentFragment() instanceof ColorListener) {
            ((ColorListener) getParentFragment()).onColorSelected(colorHex, isPalette);
        }
    }

    /**
     * Per-palette state: the last color and hue, and whether a change has arrived since the dialog
     * opened. rgbColor starts as opaque green, which is also the fallback when no color argument
     * is present.
     */
    private int rgbColor = 0xFF00FF00;
    private int paletteColor = 0xFFFFFFFF;
    private float rgbHue = 0.0f;
    private float paletteHue = 0.0f;
    private boolean rgbChanged = false;
    private boolean paletteChanged = false;
    private boolean whiteOnly = false;

    /**
     * rgbColor says whether color belongs to the RGB palette. palette_enabled is always written as
     * true here, so dialogs built this way keep both palette buttons visible.
     */
    public static ColorPickerDialogFragment newInstance(@ColorInt int color, boolean rgbColor, boolean whiteOnly) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();

        Bundle args = new Bundle(4);
        args.putInt("color", color);
        args.putBoolean("rgb_color", rgbColor);
        args.putBoolean("palette_enabled", true);
        args.putBoolean("white_only", whiteOnly);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(LayoutIds.dialog_color_picker, null);

        headerText = contentView.findViewById(ViewIds.text_header);

        rgbView = contentView.findViewById(ViewIds.rgb_light);
        rgbView.setOnColorChangedListener(rgbChangedListener);
        rgbView.setClickable(false);
        rgbView.setSelected(true);

        rgbPaletteButton = contentView.findViewById(ViewIds.button_rgb);
        rgbPaletteButton.setOnClickListener(paletteClickListener);
        whitePaletteButton = contentView.findViewById(ViewIds.button_white);
        whitePaletteButton.setOnClickListener(paletteClickListener);

        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        this.disableDragging();

        // This block uses rgbView and both buttons, so createContentView must have run by now.
        // Example: rgb_color false with white_only true selects the white button, shows color on
        // palette type 2, and resets rgbColor to green so the RGB button later opens on a known
        // color.
        Bundle args = getArguments();
        if (args != null) {
            int color = args.getInt("color", 0xFF00FF00);
            boolean paletteEnabled = args.getBoolean("palette_enabled", false);
            // When palette_enabled is absent it reads as false: both buttons are hidden and the
            // view is fixed to the RGB palette.
            if (!paletteEnabled) {
                rgbPaletteButton.setVisibility(View.GONE);
                whitePaletteButton.setVisibility(View.GONE);
                rgbView.setPaletteColors(0, color);
                rgbColor = color;
                whiteOnly = false;
            } else {
                boolean isRgb = args.getBoolean("rgb_color", true);
                whiteOnly = args.getBoolean("white_only", false);
                if (whiteOnly) {
                    whitePaletteButton.setPaletteType(2);
                }
                if (isRgb) {
                    rgbView.setPaletteColors(0, color);
                    rgbPaletteButton.setSelected(true);
                    whitePaletteButton.setSelected(false);
                    rgbColor = color;
                } else {
                    rgbView.setPaletteColors(whiteOnly ? 2 : 1, color);
                    paletteColor = color;
                    rgbPaletteButton.setSelected(false);
                    whitePaletteButton.setSelected(true);
                    rgbColor = 0xFF00FF00;
                }
            }
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sheet is expanded again on each resume; dragging was disabled when the dialog was
        // created.
        expand();
    }

    @Override
    protected void applyExtraTheme(View rootView, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        headerText.applyTextStyle(appTheme, textStyle);
        headerText.setTextColor(appTheme.getPrimaryColor());
    }

}
