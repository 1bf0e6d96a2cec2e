/*
 * Edits an icon-button tile template: the on and off state previews, their tile and icon colors,
 * the icon background shape, and whether the button acts as push or switch. Every control writes
 * straight into the inherited template and then calls refreshTiles so the sample tiles redraw.
 * onCreateView looks up the controls, and bindTemplate then fills them from the template.
 * applyExtraTheme loads the two color palettes that the color buttons hand to the picker. The icon
 * and color pickers answer through onIconSelected and onColorSelected, which tell the targets
 * apart by tag or by view id.
 */
package app.talnolix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import app.res2.R;

import app.dialog.ColorPickerDialog;

import app.theme2.ColorPalette;

import app.util.DimenUtils;

public class IconButtonTileFragment extends AbstractDataStreamTileFragment<IconButtonTileTemplate>
        implements ColorPickerDialog.ColorSelectionListener {

    private SegmentedTextSwitch pushModeSwitch;
    private ImageSelectionView stateOnIcon;
    private ImageSelectionView stateOffIcon;
    private ColorButton stateOffTileColor;
    private ColorButton stateOnTileColor;
    private ColorButton stateOnIconColor;
    private ColorButton stateOffIconColor;
    private SegmentedTextSwitch shapeSwitch;
    /**
     * Palette for tile background colors; it stays null until applyExtraTheme reads it from the
     * theme.
     */
    private ColorPalette palette;
    /**
     * Palette for icon colors, read from the theme together with palette.
     */
    private ColorPalette contentPalette;

    public IconButtonTileFragment() {
        super(R.layout.fragment_edit_tile_icon_button, DataType.INT, DataType.DOUBLE);
    }

    public static IconButtonTileFragment newInstance(IconButtonTileTemplate template) {
        IconButtonTileFragment fragment = new IconButtonTileFragment();
        // These keys match the ones TileTemplateFragment.onViewCreated reads when there is no
        // saved state, and the ones onSaveInstanceState writes, so arguments and saved state are
        // read the same way.
        Bundle bundle = new Bundle(2);
        bundle.putInt("template_id", template.getId());
        bundle.putParcelable("template", template);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the shape switch position to a Shape: 0 is CIRCLE and 1 is SQUARE. Any other index
     * changes nothing.
     */
    private void onShapeSelected(int index) {
        switch (index) {
            case 0: {
                applyShape(Shape.CIRCLE);
                break;
            }
            case 1: {
                applyShape(Shape.SQUARE);
                break;
            }
        }
    }

    /**
     * Index 0 (Push) stores push mode true, and any other index, such as 1 (Switch), stores false.
     * The previews are refreshed even when no template is bound yet.
     */
    private void onPushModeSelected(int index) {
        if (template != null) {
            template.setPushMode(index == 0);
        }

        refreshTiles();
    }

    /**
     * Stores the shape, reshapes both state previews and moves the switch to match (CIRCLE at 0,
     * anything else at 1), so the model, the previews and the switch agree.
     */
    private void applyShape(Shape shape) {
        template.setIconBgShape(shape);

        stateOnIcon.setBackgroundShape(shape);
        stateOffIcon.setBackgroundShape(shape);

        shapeSwitch.setSelectedIndex(shape == Shape.CIRCLE ? 0 : 1);

        refreshTiles();
    }

    private void onColorButtonClicked(View v) {
        // tile colors use the main palette, icon colors the content palette
        ColorPalette usePalette = contentPalette;
        // Only the three tile color ids switch to the main palette; the two icon color buttons
        // keep contentPalette.
        if (v.getId() == R.id.tile_color_on
                || v.getId() == R.id.tile_color_off
                || v.getId() == R.id.tile_color_background) {
            usePalette = palette;
        }

        // onColorSelected later matches the reported view id against the same button ids to decide
        // what to update.
        ColorPickerDialog.showFor(IconButtonTileFragment.this, (ColorButton) v, usePalette);
    }

    /**
     * Shared by both state previews. The tag sent along with the current icon name comes back in
     * onIconSelected and tells which state to update. Clicks before a template is bound are
     * ignored.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (template == null) return;

            if (v == stateOnIcon) {
                openIconPicker(template.getStateOn().getIconName(), "stateOn");
            } else if (v == stateOffIcon) {
                openIconPicker(template.getStateOff().getIconName(), "stateOff");
            }
        }
    };

    @Override
    public void onColorSelected(int viewId, int color) {
        if (viewId == R.id.tile_color_off_icon) {
            stateOffIconColor.setColor(color);
            stateOffIcon.setImageColor(color);
            if (template != null) {
                template.getStateOff().setIconColor(color);
            }
        } else if (viewId == R.id.tile_color_on_icon) {
            stateOnIconColor.setColor(color);
            stateOnIcon.setImageColor(color);
            if (template != null) {
                template.getStateOn().setIconColor(color);
            }
        } else if (viewId == R.id.tile_color_on) {
            stateOnTileColor.setColor(color);
            stateOnIcon.setBackgroundColor(color);
            if (template != null) {
                template.getStateOn().setTileColor(color);
            }
        } else if (viewId == R.id.tile_color_off) {
            stateOffTileColor.setColor(color);
            stateOffIcon.setBackgroundColor(color);
            if (template != null) {
                template.getStateOff().setTileColor(color);
            }
        }

        refreshTiles();
    }

    /* Lifecycle methods */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout and wires the common views; the lookups below expect
        // all of these ids in that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        pushModeSwitch = view.findViewById(R.id.switch_push_mode);
        // The option order fixes the index meaning used by onPushModeSelected and bindTemplate:
        // Push is 0 and Switch is 1.
        pushModeSwitch.setOptions(new int[]{R.string.edit_interaction_push, R.string.edit_interaction_switch});
        pushModeSwitch.setOnSelectionChangedListener(this::onPushModeSelected);

        shapeSwitch = view.findViewById(R.id.switch_shape);
        shapeSwitch.setOnSelectionChangedListener(this::onShapeSelected);
        // Circle is at 0 and square at 1, matching onShapeSelected and the index that bindTemplate
        // and applyShape select.
        shapeSwitch.setOptions(new int[]{R.string.edit_data_tiles_tile_icon_circle, R.string.edit_data_tiles_tile_icon_square});

        stateOnIcon = view.findViewById(R.id.on_icon);
        stateOnIcon.setOnClickListener(iconClickListener);

        stateOffIcon = view.findViewById(R.id.off_icon);
        stateOffIcon.setOnClickListener(iconClickListener);

        // One listener serves all four color buttons; onColorButtonClicked chooses the palette
        // from the clicked id.
        View.OnClickListener onClickListener = this::onColorButtonClicked;
        stateOnTileColor = view.findViewById(R.id.tile_color_on);
        stateOnTileColor.setOnClickListener(onClickListener);
        stateOffTileColor = view.findViewById(R.id.tile_color_off);
        stateOffTileColor.setOnClickListener(onClickListener);
        stateOnIconColor = view.findViewById(R.id.tile_color_on_icon);
        stateOnIconColor.setOnClickListener(onClickListener);
        stateOffIconColor = view.findViewById(R.id.tile_color_off_icon);
        stateOffIconColor.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public void onIconSelected(String iconName, String tag) {
        // The superclass handles the template's own icon tag; the two state tags set by
        // iconClickListener are handled here.
        super.onIconSelected(iconName, tag);

        if ("stateOn".equals(tag)) {
            template.getStateOn().setIconName(iconName);
            stateOnIcon.setZenbefenImageUri(iconName);
            refreshTiles();
        } else if ("stateOff".equals(tag)) {
            template.getStateOff().setIconName(iconName);
            stateOffIcon.setZenbefenImageUri(iconName);
            refreshTiles();
        }
    }

    @Override
    protected String defaultStreamValue(int index) {
        // Every sample stream shows 0 in this editor, whatever its index, in place of the base
        // class default.
        return "0";
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // 32 dp converted to pixels for the current display, used as padding on all four sides of
        // both previews.
        int iconPadding = DimenUtils.dpToPx(32.0f, requireContext());
        stateOnIcon.onThemeLoaded(appTheme);
        stateOffIcon.onThemeLoaded(appTheme);
        stateOnIcon.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);
        stateOffIcon.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);

        WelteRaStyle style = appTheme.widget.welteRa;

        // The palettes are only read here, so onColorButtonClicked passes real palettes once
        // theming has run.
        palette = style.getPalette(appTheme);
        contentPalette = style.getContentPalette(appTheme);
    }

    @Override
    public void bindTemplate(IconButtonTileTemplate template) {
        // The base binding runs first: it sets the common fields and draws the sample tiles before
        // the state controls are filled.
        super.bindTemplate(template);

        // first is Push (index 0), secondary is Switch (index 1)
        pushModeSwitch.setSelectedIndex(template.isPushMode() ? 0 : 1);

        // Each preview takes its state's tile color as background, plus its icon and icon color.
        // The two color buttons show the same colors, so the previews and buttons start in sync.
        State on = template.getStateOn();

        stateOnIcon.setBackgroundColor(on.getTileColor());
        stateOnIcon.setZenbefenImageUri(on.getIconName());
        stateOnIcon.setImageColor(on.getIconColor());

        stateOnTileColor.setColor(on.getTileColor());
        stateOnIconColor.setColor(on.getIconColor());

        State off = template.getStateOff();

        stateOffIcon.setBackgroundColor(off.getTileColor());
        stateOffIcon.setZenbefenImageUri(off.getIconName());
        stateOffIcon.setImageColor(off.getIconColor());

        stateOffTileColor.setColor(off.getTileColor());
        stateOffIconColor.setColor(off.getIconColor());

        // Any shape other than CIRCLE selects index 1, the same rule applyShape uses.
        shapeSwitch.setSelectedIndex(template.getIconBgShape() == Shape.CIRCLE ? 0 : 1);
        stateOnIcon.setBackgroundShape(template.getIconBgShape());
        stateOffIcon.setBackgroundShape(template.getIconBgShape());
    }
}
