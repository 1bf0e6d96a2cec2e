/*
 * Edits a two-state button tile template: each control writes straight into the bound template's
 * on and off State and then calls refreshTiles to redraw the preview. bindTemplate copies the
 * template's mode, labels flag, icons, texts and colors into the views, and applyExtraTheme pads
 * the icon views and loads the two palettes the color picker draws from. Color buttons open
 * ColorPickerDialog, which reports back through onColorSelected keyed by the button's view id.
 * Icon views open the icon picker with the tags "stateOn" or "stateOff", which onIconSelected
 * routes on.
 */
package app.talnolix;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.VisibilityButton;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.dialog.ColorPickerDialog;

import app.theme2.ColorPalette;

import app.util.DimenUtils;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Every handler checks template for null before writing to it, except onIconSelected, so controls
 * used before a template is bound only refresh the preview.
 */
public class ButtonTileEditFragment extends AbstractDataStreamTileFragment<ButtonTileTemplate> implements ColorPickerDialog.ColorSelectionListener {

    private VisibilityButton labelsVisibilityButton;
    private SegmentedTextSwitch modeSwitch;

    private ImageSelectionView stateOnIconView;
    private ImageSelectionView stateOffIconView;

    private ThemedEditText stateOnTextEdit;
    private ThemedEditText stateOffTextEdit;

    private ColorButton stateOnIconColorButton;
    private ColorButton stateOnTileColorButton;
    private ColorButton stateOnTextColorButton;

    private ColorButton stateOffIconColorButton;
    private ColorButton stateOffTileColorButton;
    private ColorButton stateOffTextColorButton;

    /**
     * Both palettes are assigned only in applyExtraTheme and stay null until it runs;
     * onProductClicked passes whichever applies to the picker.
     */
    private ColorPalette tilePalette;
    private ColorPalette contentPalette;

    public ButtonTileEditFragment() {
        super(LayoutIds.fragment_button_tile, DataType.INT, DataType.DOUBLE);
    }

    @Override
    protected String defaultStreamValue(int index) {
        // Each stream index gets the same default of "0".
        return "0";
    }

    /**
     * One listener serves both icon views and tells them apart by identity. The tags it passes
     * must match the strings onIconSelected compares against, or the picked icon is not applied to
     * either state.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (template != null) {
                if (v == stateOnIconView) {
                    openIconPicker(template.getStateOn().getIconName(), "stateOn");
                } else if (v == stateOffIconView) {
                    openIconPicker(template.getStateOff().getIconName(), "stateOff");
                }
            }
        }
    };

    /**
     * Wired to the labels visibility button: it flips the button's selected state and copies that
     * new state into the template's labels visibility. bindTemplate sets the same selected state
     * from the template.
     */
    private void onIconClicked(View v) {
        v.setSelected(!v.isSelected());

        if (template != null) {
            template.setLabelsVisibility(v.isSelected());
        }

        refreshTiles();
    }

    /**
     * Shared by all six color buttons. For example, a click on the on-state tile button picks
     * tilePalette, while a click on the off-state text button picks contentPalette.
     */
    private void onProductClicked(View v) {
        ColorPalette palette;
        // tile colors use the tile palette, icon and text colors the content palette
        if (v.getId() == ViewIds.color_state_on_tile || v.getId() == ViewIds.color_state_off_tile) {
            palette = tilePalette;
        } else {
            palette = contentPalette;
        }

        // The cast holds because this listener is set only on the six ColorButton fields in
        // onCreateView.
        ColorPickerDialog.showFor(this, (ColorButton) v, palette);
    }

    /**
     * Index 0 is the first option, mode_push, so 0 means push mode and 1 means switch mode.
     * bindTemplate uses the same mapping in reverse.
     */
    private void onModeChanged(int value) {
        if (template != null) {
            template.setPushMode(value == 0);
        }
        refreshTiles();
    }

    /**
     * The id is the ColorButton's view id passed through the picker. Each branch updates that
     * button's swatch and the matching State. Icon colors are also applied as a color filter on
     * the state's icon view, and tile colors as its background. Text colors change only the
     * button, and an unknown id changes nothing but still refreshes.
     */
    @Override
    public void onColorSelected(int id, int color) {
        if (id == ViewIds.color_state_on_text) {
            stateOnTextColorButton.setColor(color);

            if (template != null) {
                template.getStateOn().setTextColor(color);
            }
        } else if (id == ViewIds.color_state_off_text) {
            stateOffTextColorButton.setColor(color);

            if (template != null) {
                template.getStateOff().setTextColor(color);
            }
        } else if (id == ViewIds.color_state_off_icon) {
            stateOffIconColorButton.setColor(color);
            stateOffIconView.setColorFilter(color);

            if (template != null) {
                template.getStateOff().setIconColor(color);
            }
        } else if (id == ViewIds.color_state_on_icon) {
            stateOnIconColorButton.setColor(color);
            stateOnIconView.setColorFilter(color);

            if (template != null) {
                template.getStateOn().setIconColor(color);
            }
        } else if (id == ViewIds.color_state_on_tile) {
            stateOnTileColorButton.setColor(color);
            stateOnIconView.setBackgroundColor(color);

            if (template != null) {
                template.getStateOn().setTileColor(color);
            }
        } else if (id == ViewIds.color_state_off_tile) {
            stateOffTileColorButton.setColor(color);
            stateOffIconView.setBackgroundColor(color);

            if (template != null) {
                template.getStateOff().setTileColor(color);
            }
        }

        refreshTiles();
    }

    /**
     * The template goes into the arguments both as its id and as a parcelable. The bundle is sized
     * for those two entries.
     */
    public static ButtonTileEditFragment newInstance(ButtonTileTemplate template) {
        ButtonTileEditFragment f = new ButtonTileEditFragment();

        Bundle args = new Bundle(2);
        args.putInt("template_id", template.getId());
        args.putParcelable("template", template);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the superclass, so every lookup below depends on the layout id
        // handed to the constructor.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        modeSwitch = view.findViewById(ViewIds.switch_mode);
        // The order of this array fixes the index mapping used by onModeChanged and bindTemplate.
        modeSwitch.setOptions(new int[] {StringRes.mode_push, StringRes.mode_switch});
        modeSwitch.setOnSelectionChangedListener(this::onModeChanged);

        stateOnIconView = view.findViewById(ViewIds.icon_state_on);
        stateOnIconView.setPairOff(false);
        stateOnIconView.setOnClickListener(iconClickListener);

        stateOffIconView = view.findViewById(ViewIds.icon_state_off);
        stateOffIconView.setOnClickListener(iconClickListener);

        stateOnTextEdit = view.findViewById(ViewIds.edit_state_on_text);
        // This watcher fires on every edit, including the setText calls in bindTemplate. Binding
        // therefore writes the same text back into the template and refreshes the preview.
        stateOnTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (template != null) {
                    template.getStateOn().setText(s.toString());
                }

                refreshTiles();
            }
        });

        stateOffTextEdit = view.findViewById(ViewIds.edit_state_off_text);
        stateOffTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (template != null) {
                    template.getStateOff().setText(s.toString());
                }

                refreshTiles();
            }
        });

        labelsVisibilityButton = view.findViewById(ViewIds.button_labels_visibility);
        labelsVisibilityButton.setOnClickListener(this::onIconClicked);

        // A single instance is reused for all six buttons, and onProductClicked chooses the
        // palette from the clicked id.
        View.OnClickListener colorClickListener = this::onProductClicked;

        stateOnTileColorButton = view.findViewById(ViewIds.color_state_on_tile);
        stateOnTileColorButton.setOnClickListener(colorClickListener);

        stateOffTileColorButton = view.findViewById(ViewIds.color_state_off_tile);
        stateOffTileColorButton.setOnClickListener(colorClickListener);

        stateOnIconColorButton = view.findViewById(ViewIds.color_state_on_icon);
        stateOnIconColorButton.setOnClickListener(colorClickListener);

        stateOffIconColorButton = view.findViewById(ViewIds.color_state_off_icon);
        stateOffIconColorButton.setOnClickListener(colorClickListener);

        stateOnTextColorButton = view.findViewById(ViewIds.color_state_on_text);
        stateOnTextColorButton.setOnClickListener(colorClickListener);

        stateOffTextColorButton = view.findViewById(ViewIds.color_state_off_text);
        stateOffTextColorButton.setOnClickListener(colorClickListener);

        return view;
    }

    /**
     * A pair icon is written to both states whatever the tag is. Otherwise the tag picks one
     * state. A tag matching neither leaves the template and views untouched beyond the superclass
     * handling.
     */
    @Override
    public void onIconSelected(String iconName, String tag) {
        super.onIconSelected(iconName, tag);

        // such an icon is applied to both states at once
        if (IconManager.isPairIcon(iconName)) {
            template.getStateOn().setIconName(iconName);
            template.getStateOff().setIconName(iconName);

            stateOnIconView.setZenbefenImageUri(iconName);
            stateOffIconView.setZenbefenImageUri(iconName);

            refreshTiles();
        } else if ("stateOn".equals(tag)) {
            template.getStateOn().setIconName(iconName);

            stateOnIconView.setZenbefenImageUri(iconName);

            refreshTiles();
        } else if ("stateOff".equals(tag)) {
            template.getStateOff().setIconName(iconName);

            stateOffIconView.setZenbefenImageUri(iconName);

            refreshTiles();
        }
    }

    @Override
    public void bindTemplate(ButtonTileTemplate template) {
        super.bindTemplate(template);

        // Push mode maps to index 0 and switch mode to 1, matching onModeChanged.
        modeSwitch.setSelectedIndex(template.isPushMode() ? 0 : 1);

        labelsVisibilityButton.setSelected(template.isLabelsVisibility());

        State tileOn = template.getStateOn();

        // The preview shows the tile color as the icon view's background and tints the icon with
        // the icon color, which is the same split onColorSelected applies on later changes.
        stateOnIconView.setBackgroundColor(tileOn.getTileColor());
        stateOnIconView.setIcon(tileOn.getIconName(), tileOn.getIconColor());
        
        stateOnTextEdit.setText(tileOn.getText());

        stateOnTileColorButton.setColor(tileOn.getTileColor());
        stateOnIconColorButton.setColor(tileOn.getIconColor());
        stateOnTextColorButton.setColor(tileOn.getTextColor());

        State tileOff = template.getStateOff();

        stateOffIconView.setBackgroundColor(tileOff.getTileColor());
        stateOffIconView.setIcon(tileOff.getIconName(), tileOff.getIconColor());

        stateOffTextEdit.setText(tileOff.getText());

        stateOffTileColorButton.setColor(tileOff.getTileColor());
        stateOffIconColorButton.setColor(tileOff.getIconColor());
        stateOffTextColorButton.setColor(tileOff.getTextColor());
    }

    /**
     * The 32 dp padding is converted to pixels for the current display density and applied to all
     * four sides of both icon views after they load the theme.
     */
    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);

        int iconPadding = DimenUtils.dpToPx(32, requireContext());
        stateOnIconView.onThemeLoaded(appTheme);
        stateOffIconView.onThemeLoaded(appTheme);

        stateOnIconView.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);
        stateOffIconView.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);

        WelteRaStyle devicesStyle = appTheme.widget.welteRa;

        // Tile colors are picked from the style's palette, and icon and text colors from its
        // content palette.
        tilePalette = devicesStyle.getPalette(appTheme);
        contentPalette = devicesStyle.getContentPalette(appTheme);
    }

}
