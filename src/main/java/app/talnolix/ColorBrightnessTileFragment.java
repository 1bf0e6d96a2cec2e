/*
 * Edits a color-brightness tile template from its settings screen. onCreateView finds the shape
 * switch, icon selector, icon color button and three stream blocks, and routes their clicks to
 * private handlers. bindTemplate then copies the template's icon color, shape, streams and icon
 * into those views. Picker results come back through onColorSelected, onDataStreamSelected and
 * onIconSelected, which write into the shared template field when it is set and then call
 * refreshTiles. The palettes the color picker needs are filled in by applyExtraTheme and read when
 * a color button is clicked.
 */
package app.talnolix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.weltera.TileMoveListener;
import app.dialog.ColorPickerDialog;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * ColorBrightnessTile fragment which handles changes in fields from UI.
 */

public class ColorBrightnessTileFragment extends DataStreamTileFragment<ColorBrightnessTileTemplate> implements ColorPickerDialog.ColorSelectionListener {

    /**
     * These view fields stay null until onCreateView assigns them, and the handlers and
     * bindTemplate use them without null checks.
     */
    private ColorButton iconColorButton;
    private ImageSelectionView iconSelector;
    private SegmentedTextSwitch shapeSwitch;
    private DataStreamBlock firstDataStreamBlock, secondDataStreamBlock, thirdDataStreamBlock;

    /**
     * Both are set by applyExtraTheme and read in onProductClicked: iconPalette is the style's
     * content palette and buttonPalette is its general palette.
     */
    private ColorPalette buttonPalette, iconPalette;

    public ColorBrightnessTileFragment() {
        // The 3 lines up with the stream indices 0, 1 and 2 that the three stream blocks use with
        // showStreamPicker below.
        super(app.res2.LayoutIds.colorBrightnessTileFragment, 3);
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // SHAPE SELECTION
        shapeSwitch = view.findViewById(ViewIds.shapeSwitch);
        // Positions follow the order of the options set on the next line, so 0 is circle and 1 is
        // square.
        shapeSwitch.setOnSelectionChangedListener(position -> onShapeSelected(position));
        shapeSwitch.setOptions(new int[]{StringRes.circle, StringRes.square});

        iconSelector = view.findViewById(ViewIds.iconSelection);
        iconSelector.setOnClickListener((View v) -> onIconClicked(v));

        // Despite its name, this listener opens a color picker. Buttons with id iconColorButton
        // get iconPalette, and every other button gets buttonPalette.
        View.OnClickListener buttonColorListener = (View v) -> onProductClicked(v);
        iconColorButton = view.findViewById(ViewIds.iconColorButton);
        iconColorButton.setOnClickListener(buttonColorListener);

        firstDataStreamBlock = view.findViewById(ViewIds.dataStreamBlock1);
        firstDataStreamBlock.setLabel(StringRes.firstDataStreamLabel);
        firstDataStreamBlock.setDataStreamOnClickListener((View v) -> onFirstDataStreamClick(v));
        firstDataStreamBlock.setInfoOnClickListener((View v) -> onFirstDataStreamInfoClick(v));

        secondDataStreamBlock = view.findViewById(ViewIds.dataStreamBlock2);
        secondDataStreamBlock.setLabel(StringRes.secondDataStreamLabel);
        secondDataStreamBlock.setDataStreamOnClickListener((View v) -> onSecondDataStreamClick(v));
        secondDataStreamBlock.setInfoOnClickListener((View v) -> onSecondDataStreamInfoClick(v));

        thirdDataStreamBlock = view.findViewById(ViewIds.dataStreamBlock3);
        thirdDataStreamBlock.setLabel(StringRes.thirdDataStreamLabel);
        thirdDataStreamBlock.setDataStreamOnClickListener((View v) -> onThirdDataStreamClick(v));
        thirdDataStreamBlock.setInfoOnClickListener((View v) -> onThirdDataStreamInfoClick(v));

        return view;
    }

    /**
     * Positions other than 0 and 1 match no case and change nothing.
     */
    private void onShapeSelected(int shape) {
        switch (shape) {
            case 0:
                setIconShape(Shape.CIRCLE);
                break;
            case 1:
                setIconShape(Shape.SQUARE);
                break;
        }
    }

    /**
     * Writes the shape into the template, keeps the switch in step (CIRCLE maps to 0, any other
     * shape to 1) and redraws the preview. Because the switch listener calls this, the index set
     * here is the one the user just chose.
     */
    private void setIconShape(Shape shape) {
        template.setIconBgShape(shape);
        this.shapeSwitch.setSelectedIndex(shape == Shape.CIRCLE ? 0 : 1);
        refreshTiles();
    }

    private void onIconClicked(View v) {
        // The "icon" tag comes back as the param of onIconSelected, which uses it to route the
        // chosen image to this selector.
        openIconPicker(template.getIcon(), "icon");
    }

    private void onProductClicked(View v) {
        // Clicks from views that are not a ColorButton are ignored. The button's id picks the
        // palette here, and onColorSelected later receives the same id to decide which field to
        // update.
        if (v instanceof ColorButton) {
            ColorPickerDialog.showFor(
                    this
                    , (ColorButton) v
                    , (v.getId() == ViewIds.iconColorButton ?
                            iconPalette
                            :
                            buttonPalette
                    )
            );
        }
    }

    private void onFirstDataStreamClick(View view) {
        // Slot 0 accepts text and numeric streams. Slots 1 and 2 accept numeric ones.
        showStreamPicker(0, DataType.STRING, DataType.INT, DataType.DOUBLE);
    }

    private void onFirstDataStreamInfoClick(View view) {
        // Only a host activity that implements TileMoveListener receives the template's product id
        // and this block's stream id; with any other host the tap does nothing.
        if (getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity()).onItemMoved(
                    template.getProductId()
                    , firstDataStreamBlock.getDataStreamId()
            );
        }
    }

    private void onSecondDataStreamClick(View view) {
        showStreamPicker(1, DataType.INT, DataType.DOUBLE);
    }

    private void onSecondDataStreamInfoClick(View view) {
        // Same forwarding as the first block, using the second block's stream id.
        if (getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity()).onItemMoved(
                    template.getProductId()
                    , secondDataStreamBlock.getDataStreamId()
            );
        }
    }

    private void onThirdDataStreamClick(View view) {
        showStreamPicker(2, DataType.INT, DataType.DOUBLE);
    }

    private void onThirdDataStreamInfoClick(View view) {
        // Same forwarding as the first block, using the third block's stream id.
        if (getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity()).onItemMoved(
                    template.getProductId()
                    , thirdDataStreamBlock.getDataStreamId()
            );
        }
    }

    @Override
    public void bindTemplate(ColorBrightnessTileTemplate template) {
        // The base binding runs first; the lines below then bring the widgets in step with the new
        // template.
        super.bindTemplate(template);
        iconColorButton.setColor(template.getIconColor());
        // Same mapping as setIconShape: CIRCLE selects index 0, any other shape index 1.
        shapeSwitch.setSelectedIndex(template.getIconBgShape() == Shape.CIRCLE ? 0 : 1);

        // Indices 0 to 2 are read directly, so the template must hold at least three entries or
        // ArrayIndexOutOfBoundsException is thrown.
        DataStream[] dataStreams = template.getDataStreams();
        firstDataStreamBlock.setDataStream(dataStreams[0]);
        thirdDataStreamBlock.setDataStream(dataStreams[2]);
        secondDataStreamBlock.setDataStream(dataStreams[1]);
        iconSelector.setZenbefenImageUri(template.getIcon());
    }

    @Override
    public void onColorSelected(int colorId, int color) {
        // Only the icon color button's id updates state; any other id goes straight to the
        // refresh. The button shows the new color even when no template is bound.
        if (colorId == ViewIds.iconColorButton) {
            iconColorButton.setColor(color);
            if (template != null) {
                template.setIconColor(color);
            }
        }
        refreshTiles();
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int index) {
        // The base handler runs before this fragment's slot-specific updates.
        super.onDataStreamSelected(dataStream, index);

        switch (index) {
            case 0:
                firstDataStreamBlock.setDataStream(dataStream);
                // Slot 0 also sets the button's high and low bounds from the stream's value type.
                // Example: an integer stream with min 0 and max 255 gives high 255 and low 0,
                // while clearing the slot (null) or picking a type that is neither int nor double
                // resets them to high 1 and low 0.
                if (template != null) {
                    if (dataStream == null) {
                        template.setButtonHigh(1F);
                        template.setButtonLow(0F);
                    } else {
                        BaseValueType type = dataStream.getValueType();
                        if (type instanceof IntValueType) {
                            template.setButtonHigh(((IntValueType) type).getMax());
                            template.setButtonLow(((IntValueType) type).getMin());
                        } else if (type instanceof DoubleValueType) {
                            // Double limits are narrowed to float, so very large or very precise
                            // limits lose precision.
                            template.setButtonHigh((float) ((DoubleValueType) type).getMax());
                            template.setButtonLow((float) ((DoubleValueType) type).getMin());
                        } else {
                            template.setButtonHigh(1F);
                            template.setButtonLow(0F);
                        }
                    }
                }
                break;
            case 1:
                // Slots 1 and 2 update only their block and leave the template's button range
                // untouched.
                secondDataStreamBlock.setDataStream(dataStream);
                break;
            case 2:
                thirdDataStreamBlock.setDataStream(dataStream);
                break;
        }
    }

    @Override
    public void onIconSelected(String selectedImgUrl, String param) {
        super.onIconSelected(selectedImgUrl, param);
        // Only replies tagged "icon" (sent by onIconClicked) update the selector and the template;
        // tiles are refreshed after every reply.
        if ("icon".equals(param)) {
            iconSelector.setZenbefenImageUri(selectedImgUrl);
            if (template != null) {
                template.setIcon(selectedImgUrl);
            }
        }
        refreshTiles();
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // Both palettes come from the theme's widget style, so applying another theme replaces
        // them before the next color picker opens.
        WelteRaStyle style = theme.widget.welteRa;
        iconPalette = style.getContentPalette(theme);
        buttonPalette = style.getPalette(theme);
    }

    public static ColorBrightnessTileFragment newInstance(ColorBrightnessTileTemplate deviceTile) {
        ColorBrightnessTileFragment fragment = new ColorBrightnessTileFragment();

        // Capacity 2 matches the two entries stored: the template id and the template itself as a
        // Parcelable.
        Bundle bundle = new Bundle(2);
        bundle.putInt("template_id", deviceTile.getId());
        bundle.putParcelable("template", deviceTile);
        fragment.setArguments(bundle);

        return fragment;
    }

}
