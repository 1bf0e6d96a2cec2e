/*
 * Edits an icon-button group template: the button's data stream, push or switch mode, and an icon,
 * tile color and icon color for each of the on and off states. onCreateView finds and wires every
 * control, and bindTemplate then copies the template's values into them, so the views must exist
 * before a template is bound. Each handler writes its change into the inherited template field
 * when it is non-null and mirrors it on the preview views. Results from the picker, color dialog
 * and icon picker come back through onDataStreamSelected, onColorSelected and onIconSelected,
 * keyed by tag or view id.
 */
package app.talnolix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ColorPickerDialog;
import app.weltera.TileMoveListener;
import app.picker.DataStreamPickerFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.DimenUtils;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.State;
import com.google.android.material.snackbar.Snackbar;

public class IconButtonFragment extends GroupTemplateFragment<IconButtonGroupTemplate>
        implements DataStreamPickerFragment.OnDataStreamSelectedListener {

    /**
     * Shows the button's data stream; a tap on the stream opens the picker (onIconClick) and a tap
     * on the info area goes to onSettingsClick.
     */
    private DataStreamBlock dataStreamBlock;

    /**
     * Index 0 is push mode and index 1 is switch mode, matching the order of options set in
     * onCreateView.
     */
    private SegmentedTextSwitch pushModeSwitch;

    private ImageSelectionView stateOnImage;
    private ImageSelectionView stateOffImage;

    private ColorButton onTileColorButton;
    private ColorButton offTileColorButton;
    private ColorButton onIconColorButton;
    private ColorButton offIconColorButton;

    /**
     * Both palettes stay null until applyExtraTheme runs; onColorButtonClick picks one by the id
     * of the tapped button.
     */
    private ColorPalette tilePalette;
    private ColorPalette contentPalette;

    // Opens the icon picker for the tapped state image
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (template != null) {
                if (view == stateOnImage) {
                    // The tag given here is what onIconSelected compares to decide which state
                    // receives the chosen icon.
                    pickIcon(template.getStateOn().getIconName(), "stateOn");
                } else if (view == stateOffImage) {
                    pickIcon(template.getStateOff().getIconName(), "stateOff");
                }
            }
        }
    };

    public IconButtonFragment() {
        super(LayoutIds.fragment_icon_button_template);
    }

    /**
     * Shows a styled snackbar and stops when no device ids resolve. Otherwise it looks up the
     * template's current button stream among those devices and opens the picker for the first
     * device only. It passes DataType.INT and DataType.DOUBLE, the two value types
     * onDataStreamSelected reads a range from.
     */
    private void onIconClick(View view) {
        int[] deviceIds = resolveProductIds(template);

        if (deviceIds == null || deviceIds.length == 0) {
            Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_devices, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
            return;
        }

        BaseDataStream dataStream = UserProfile.INSTANCE.getAnyDataStream(deviceIds, template
                .getButtonDataStream());

        // A stream that is not found is passed as id 0.
        int id = dataStream == null ? 0 : dataStream.getId();

        DataStreamPickerFragment.newInstance(deviceIds[0], id, 0, true,
                DataType.INT, DataType.DOUBLE
        ).show(getChildFragmentManager(), "DataStreamPicker");
    }

    /**
     * Uses the same no-device guard as onIconClick. It only forwards when the block holds a stream
     * id above 0 and the host activity implements TileMoveListener; otherwise the tap does
     * nothing.
     */
    private void onSettingsClick(View view) {
        int[] deviceIds = resolveProductIds(template);

        if (deviceIds == null || deviceIds.length == 0) {
            Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_devices, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
            return;
        }

        if (dataStreamBlock.getDataStreamId() > 0
                && getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity())
                    .onItemMoved(deviceIds[0], dataStreamBlock.getDataStreamId());
        }
    }

    /**
     * Index 0 sets push mode, and any other index sets switch mode. updateGroups runs even when no
     * template is bound.
     */
    private void onGridModeChanged(int index) {
        if (template != null) {
            template.setPushMode(index == 0);
        }

        updateGroups();
    }

    private void onColorButtonClick(View v) {
        hideKeyboard();
        // The two state tile buttons and color_tile use the tile palette; every other button,
        // including both icon color buttons, uses the content palette.
        ColorPickerDialog.showFor(this, (ColorButton) v,
                v.getId() == ViewIds.color_tile_on
                        || v.getId() == ViewIds.color_tile_off
                        || v.getId() == ViewIds.color_tile
                        ? tilePalette : contentPalette
        );
    }

    /**
     * The arguments carry both the template id and the parcelable template, which is why the
     * bundle is sized for 2 entries.
     */
    public static IconButtonFragment newInstance(IconButtonGroupTemplate template) {
        IconButtonFragment iconButtonFragment = new IconButtonFragment();

        Bundle bundle = new Bundle(2);
        bundle.putInt("template_id", template.getId());
        bundle.putParcelable("template", template);

        iconButtonFragment.setArguments(bundle);
        return iconButtonFragment;
    }

    @Override
    protected void initGroup(Group group, int tileId) {
        // Requires the group to have at least one control data stream, since index 0 is written
        // without a check.
        group.getControlDataStreams()[0].setValue("0");
        group.setDeviceIds(new int[] { 1, 2, 3, 4 });
    }

    /**
     * After the superclass handles the result, dialogId is matched against the four color button
     * ids. Icon colors tint the matching state image, and tile colors become its background. An
     * unmatched id changes nothing here apart from the updateGroups call at the end.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        super.onColorSelected(dialogId, color);

        if (dialogId == ViewIds.color_icon_off) {
            offIconColorButton.setColor(color);

            stateOffImage.setImageColor(color);

            if (template != null) {
                template.getStateOff().setIconColor(color);
            }
        } else if (dialogId == ViewIds.color_icon_on) {
            onIconColorButton.setColor(color);

            stateOnImage.setImageColor(color);

            if (template != null) {
                template.getStateOn().setIconColor(color);
            }
        } else if (dialogId == ViewIds.color_tile_on) {
            onTileColorButton.setColor(color);

            stateOnImage.setBackgroundColor(color);

            if (template != null) {
                template.getStateOn().setTileColor(color);
            }
        } else if (dialogId == ViewIds.color_tile_off) {
            offTileColorButton.setColor(color);

            stateOffImage.setBackgroundColor(color);

            if (template != null) {
                template.getStateOff().setTileColor(color);
            }
        }

        updateGroups();
    }

    /**
     * Writes straight into the view fields, so onCreateView must already have run. For each state,
     * the tile color becomes the image background and the icon color becomes the image tint, and
     * both color buttons mirror the same values.
     */
    @Override
    public void bindTemplate(IconButtonGroupTemplate template) {
        super.bindTemplate(template);

        pushModeSwitch.setSelectedIndex(template.isPushMode() ? 0 : 1);

        State stateOn = template.getStateOn();
        stateOnImage.setBackgroundColor(stateOn.getTileColor());
        stateOnImage.setZenbefenImageUri(stateOn.getIconName());
        stateOnImage.setImageColor(stateOn.getIconColor());

        onTileColorButton.setColor(stateOn.getTileColor());
        onIconColorButton.setColor(stateOn.getIconColor());

        State stateOff = template.getStateOff();
        stateOffImage.setBackgroundColor(stateOff.getTileColor());
        stateOffImage.setZenbefenImageUri(stateOff.getIconName());
        stateOffImage.setImageColor(stateOff.getIconColor());

        offTileColorButton.setColor(stateOff.getTileColor());
        offIconColorButton.setColor(stateOff.getIconColor());

        dataStreamBlock.setDataStream(template.getButtonDataStream());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below runs on the view returned by the superclass, so those ids must exist
        // in the layout passed to the constructor.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        dataStreamBlock = v.findViewById(ViewIds.datastream_block);
        dataStreamBlock.setGroupDataStream(true);
        dataStreamBlock.setDataStreamOnClickListener(this::onIconClick);
        dataStreamBlock.setInfoOnClickListener(this::onSettingsClick);

        pushModeSwitch = v.findViewById(ViewIds.switch_push_mode);
        pushModeSwitch.setOptions(new int[] {StringRes.label_push, StringRes.label_switch});
        pushModeSwitch.setOnSelectionChangedListener(this::onGridModeChanged);

        stateOnImage = v.findViewById(ViewIds.image_state_on);
        stateOnImage.setOnClickListener(clickListener);
        stateOffImage = v.findViewById(ViewIds.image_state_off);
        stateOffImage.setOnClickListener(clickListener);

        // All four color buttons share one listener, and onColorButtonClick tells them apart by
        // view id.
        View.OnClickListener listener = this::onColorButtonClick;

        onTileColorButton = v.findViewById(ViewIds.color_tile_on);
        onTileColorButton.setOnClickListener(listener);
        offTileColorButton = v.findViewById(ViewIds.color_tile_off);
        offTileColorButton.setOnClickListener(listener);
        onIconColorButton = v.findViewById(ViewIds.color_icon_on);
        onIconColorButton.setOnClickListener(listener);
        offIconColorButton = v.findViewById(ViewIds.color_icon_off);
        offIconColorButton.setOnClickListener(listener);

        return v;
    }

    /**
     * The tag is ignored. The block is updated even without a template. The template's button
     * range is set from the stream's value type: an IntValueType with min 0 and max 255 gives low
     * 0 and high 255. A null stream or any other value type falls back to low 0 and high 1.
     * updateGroups is not called.
     */
    @Override
    public void onDataStreamSelected(DataStream dataStream, int tag) {
        dataStreamBlock.setDataStream(dataStream);

        if (template != null) {
            template.getButtonDataStream().set(dataStream);
            template.getButtonDataStream().setId(0);

            if (dataStream == null) {
                template.setButtonHigh(1.f);
                template.setButtonLow(0.f);
            } else {
                BaseValueType valueType = dataStream.getValueType();

                if (valueType instanceof IntValueType) {
                    template.setButtonHigh(((IntValueType) valueType).getMax());
                    template.setButtonLow(((IntValueType) valueType).getMin());
                } else if (valueType instanceof DoubleValueType) {
                    // The double bounds are narrowed to float, so very large or very precise
                    // limits are rounded.
                    template.setButtonHigh((float) ((DoubleValueType) valueType).getMax());
                    template.setButtonLow((float) ((DoubleValueType) valueType).getMin());
                } else {
                    template.setButtonHigh(1.f);
                    template.setButtonLow(0.f);
                }
            }
        }
    }

    /**
     * Tags other than "stateOn" and "stateOff" only reach the superclass, and neither the preview
     * nor updateGroups is touched for them.
     */
    @Override
    public void onIconSelected(String name, String tag) {
        super.onIconSelected(name, tag);

        if ("stateOn".equals(tag)) {
            if (template != null) {
                template.getStateOn().setIconName(name);
            }

            stateOnImage.setZenbefenImageUri(name);
            updateGroups();
        } else if ("stateOff".equals(tag)) {
            if (template != null) {
                template.getStateOff().setIconName(name);
            }

            stateOffImage.setZenbefenImageUri(name);
            updateGroups();
        }
    }

    @Override
    protected void applyExtraTheme(View container, AppTheme appTheme) {
        super.applyExtraTheme(container, appTheme);
        
        // Converts 32 dp to pixels for the current display, so on a density of 2 each side gets 64
        // px.
        int padding = DimenUtils.dpToPx(32.f, requireContext());

        stateOnImage.onThemeLoaded(appTheme);
        stateOffImage.onThemeLoaded(appTheme);

        stateOnImage.setPaddingRelative(padding, padding, padding, padding);
        stateOffImage.setPaddingRelative(padding, padding, padding, padding);

        WelteRaStyle widgetStyle = appTheme.widget.welteRa;

        tilePalette = widgetStyle.getPalette(appTheme);
        contentPalette = widgetStyle.getContentPalette(appTheme);
    }

}
