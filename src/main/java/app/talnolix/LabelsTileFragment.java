/*
 * Edits a labels tile template made of three label rows, each with a name, icon, colors and a
 * stream, plus a fourth stream block, a switch color button and a font size switch. onCreateView
 * wires every row to one shared listener, and bindTemplate fills the rows and the block from the
 * template's streams and labels. A row that asks for a color first records its index in
 * selectedIndex, then opens a picker tagged with a color id, and onColorSelected uses both to
 * decide which field to change. Icon requests carry the row index as text, which onIconSelected
 * parses back.
 */
package app.talnolix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.weltera.TileMoveListener;
import app.dialog.ColorPickerDialog;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.NumberParser;

import cc.zenbefen.constructor.widget.FontSizeSwitch;
import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.constructor.widget.weltera.LabelView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;

/**
 * LabelsTile fragment which handles changes in fields from UI.
 */

public class LabelsTileFragment extends DataStreamTileFragment<LabelsTileTemplate> implements ColorPickerDialog.ColorSelectionListener {

    /**
     * Row views for stream indices 0 to 2, filled in onCreateView and indexed by selectedIndex and
     * by parsed icon params.
     */
    private final LabelView[] labelViews = new LabelView[3];
    private ColorButton colorButton;
    private DataStreamBlock dataStreamBlock;
    private FontSizeSwitch fontSizeSwitch;

    private ColorPalette contentPalette;

    /**
     * Font size changes go through applyFontSize, which does nothing until a template is bound.
     */
    private final FontSizeSwitch.OnFontSizeChangedListener fontSizeListener =
            new FontSizeSwitch.OnFontSizeChangedListener() {
                @Override
                public void onFontSizeChanged(FontSize fontSize) {
                    applyFontSize(fontSize);
                }
            };

    /**
     * Row whose color picker is open; it is -1 until a row asks for a color. The row branches of
     * onColorSelected act only while it is 0 to 2, so before any row asks, only the switch color
     * branch can apply.
     */
    private int selectedIndex = -1;

    /**
     * One listener serves all three rows; each callback gets the row index and either stores it or
     * passes it on before a picker opens.
     */
    private final LabelView.LabelChangeListener labelListener = new LabelView.LabelChangeListener() {
        @Override
        public void onNameColorChanged(int idx, int color) {
            selectedIndex = idx;
            // The ViewIds.nameColor tag tells onColorSelected to set this row's name color; the
            // value and icon callbacks below use their own tags in the same way.
            app.dialog.ColorPickerDialog.showDialog(LabelsTileFragment.this, color, ViewIds.nameColor, contentPalette);
        }

        @Override
        public void onValueColorChanged(int idx, int color) {
            selectedIndex = idx;
            app.dialog.ColorPickerDialog.showDialog(LabelsTileFragment.this, color, ViewIds.valueColor, contentPalette);
        }

        @Override
        public void onIconClickedAt(int index) {
            if (template != null) {
                LabelsTileTemplate labelsTileTemplate = template;
                // The row index is sent as text, and onIconSelected parses it back to find the
                // row.
                showIconPicker(labelsTileTemplate.getLabels()[index].getIcon(), String.valueOf(index), false);
            }
        }

        @Override
        public void onInfoClickedAt(int index) {
            // Forwards the product id and the row's stream id to a host that implements
            // TileMoveListener; other hosts get nothing.
            if (template != null && getActivity() instanceof TileMoveListener) {
                ((TileMoveListener) getActivity()).onItemMoved(
                        template.getProductId()
                        , template.getDataStreams()[index].getId()
                );
            }
        }

        @Override
        public void onNameChanged(int idx, String name) {
            if (template != null) {
                LabelsTileTemplate labelsTileTemplate = template;
                labelsTileTemplate.getLabels()[idx].setName(name);
                refreshTiles();
            }
        }

        @Override
        public void onIconColorChanged(int idx, int color) {
            selectedIndex = idx;
            app.dialog.ColorPickerDialog.showDialog(LabelsTileFragment.this, color, ViewIds.iconColor, contentPalette);
        }

        @Override
        public void onDataStreamClickedAt(int index) {
            if (template != null) {
                // Row pickers accept text and numeric streams and report back with the row index.
                showStreamPicker(index, DataType.STRING, DataType.INT, DataType.DOUBLE);
            }
        }
    };

    public LabelsTileFragment() {
        // The 4 lines up with stream indices 0 to 2 for the rows and 3 for the separate stream
        // block.
        super(app.res2.LayoutIds.labelsTileFragment, 4);
    }

    private void onIconClicked(View v) {
        // Index 3 is the block below the rows, and no type filter is passed for it, unlike the row
        // pickers.
        showStreamPicker(3);
    }

    private void onProductClicked(View v) {
        if (template != null && getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity()).onItemMoved(
                    template.getProductId()
                    , dataStreamBlock.getDataStreamId()
            );
        }
    }

    private void applyFontSize(FontSize fontSize) {
        if (template != null) {
            template.setFontSize(fontSize);
            refreshTiles();
        }
    }

    private void onColorClick(View view) {
        // Only the switch color button is given this listener, so the cast holds; its id routes
        // the reply to the switch color branch of onColorSelected.
        ColorPickerDialog.showFor(this, (ColorButton) view, contentPalette);
    }

    public static LabelsTileFragment newInstance(LabelsTileTemplate deviceTile) {
        LabelsTileFragment fragment = new LabelsTileFragment();

        Bundle bundle = new Bundle(2);
        bundle.putInt("template_id", deviceTile.getId());
        bundle.putParcelable("template", deviceTile);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String defaultStreamValue(int index) {
        // Preview value for each slot: rows show pi in their stream's decimal format, or a fixed
        // digit string when no template is bound, and slot 3 shows "0". Example: index 1 with a
        // template formats (float) Math.PI, 3.1415927, with stream 1's format.
        if (index < 3) {
            if (template == null) {
                return "3.14159265";
            }
            LabelsTileTemplate widget = template;
            return widget.getDataStreams()[index].getDecimalFormat().format((float) Math.PI);
        } else {
            return "0";
        }
    }

    @Override
    public void onColorSelected(int colorId, int color) {
        // Each color id maps to one field. The three row branches need selectedIndex in 0 to 2 and
        // update the row view even without a template.
        if (colorId == ViewIds.nameColor) {
            if (selectedIndex >= 0 && selectedIndex < 3) {
                labelViews[selectedIndex].setColorName(color);
                if (template != null) {
                    template.getLabels()[selectedIndex].setNameColor(color);
                }
            }
        } else if (colorId == ViewIds.iconColor) {
            if (selectedIndex >= 0 && selectedIndex < 3) {
                labelViews[selectedIndex].setColorIcon(color);
                if (template != null) {
                    template.getLabels()[selectedIndex].setIconColor(color);
                }
            }
        } else if (colorId == ViewIds.valueColor) {
            if (selectedIndex >= 0 && selectedIndex < 3) {
                labelViews[selectedIndex].setColorValue(color);
                if (template != null) {
                    template.getLabels()[selectedIndex].setValueColor(color);
                }
            }
        } else if (colorId == ViewIds.switchColorButton) {
            colorButton.setColor(color);
            if (template != null) {
                LabelsTileTemplate labelsTile = template;
                labelsTile.setSwitchColor(color);
            }
        }
        // Runs after every reply, including ids that match no branch.
        refreshTiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        labelViews[0] = view.findViewById(ViewIds.labelView1);
        labelViews[1] = view.findViewById(ViewIds.labelView2);
        labelViews[2] = view.findViewById(ViewIds.labelView3);

        for (int i = 0; i < labelViews.length; i++) {
            // All rows share labelListener and tell themselves apart only by the index passed to
            // each callback.
            labelViews[i].setOnElementChangedListener(this.labelListener);
        }

        dataStreamBlock = view.findViewById(ViewIds.dataStreamBlock);
        // A stream tap opens the picker for index 3, and an info tap forwards the block's stream
        // id.
        dataStreamBlock.setDataStreamOnClickListener(this::onIconClicked);
        dataStreamBlock.setInfoOnClickListener(this::onProductClicked);

        colorButton = view.findViewById(ViewIds.switchColorButton);
        colorButton.setOnClickListener(this::onColorClick);

        // FONT SIZE
        fontSizeSwitch = view.findViewById(ViewIds.fontSizeSwitch);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        return view;
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int index) {
        super.onDataStreamSelected(dataStream, index);

        // Indices 0 to 2 go to the row views; any larger index goes to the block.
        if (index < labelViews.length) {
            labelViews[index].setDataStream(dataStream);
        } else {
            dataStreamBlock.setDataStream(dataStream);
        }
        refreshTiles();
    }

    @Override
    public void onIconSelected(String selectedImgUrl, String param) {
        super.onIconSelected(selectedImgUrl, param);

        // A param that is not a number gives -1 and is ignored, as is any index outside 0 to 2;
        // only a valid row triggers the refresh.
        int index = NumberParser.parseInt(param, -1);

        if (index >= 0 && index < 3) {
            if (template != null) {
                template.getLabels()[index].setIcon(selectedImgUrl);
            }
            labelViews[index].setIcon(selectedImgUrl);
            refreshTiles();
        }
    }

    @Override
    public void bindTemplate(LabelsTileTemplate template) {
        super.bindTemplate(template);
        colorButton.setColor(template.getSwitchColor());

        fontSizeSwitch.setFontSize(template.getFontSize());

        DataStream[] dataStreams = template.getDataStreams();
        Label[] labels = template.getLabels();

        // Rows bind only where a stream exists at that index, and labels[i] is read for the same
        // indices, so labels must be at least as long. With two streams, rows 0 and 1 bind and row
        // 2 keeps its earlier state.
        for (int i = 0; i < 3; i++) {
            if (dataStreams.length > i) {
                labelViews[i].bind(i, labels[i], dataStreams[i]);
            }
        }

        // The block is set only when a fourth stream exists.
        if (dataStreams.length > 3) {
            dataStreamBlock.setDataStream(dataStreams[3]);
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        WelteRaStyle style = theme.widget.welteRa;

        // Every color picker in this fragment uses this one palette, with its gradients cleared
        // before any picker opens.
        contentPalette = style.getContentPalette(theme);
        contentPalette.clearGradients();
    }

}
