/*
 * A base fragment for editing a tile template that lets the user pick one data stream and keeps
 * the template's value range matched to that stream. onCreateView looks up an optional data stream
 * block and wires its two click listeners. Tapping the stream opens a picker limited to the data
 * types given to the constructor. Tapping the info icon passes the product id and stream id to the
 * hosting activity when it implements TileMoveListener. The picker calls back into
 * onDataStreamSelected, which updates the block, copies the stream into the template, and for
 * button or dimmer templates sets the high and low bounds from the stream's value type.
 */
package app.talnolix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import app.picker.DataStreamPickerFragment;
import app.weltera.TileMoveListener;
import app.res2.StringRes;
import app.res2.ViewIds;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.AbstractButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.AbstractDimmerTileTemplate;
import com.google.android.material.snackbar.Snackbar;

public abstract class AbstractDataStreamTileFragment<T extends TileTemplate> extends TileTemplateFragment<T>
        implements DataStreamPickerFragment.OnDataStreamSelectedListener {

    /**
     * The varargs from the constructor, passed unchanged to every picker; it is an empty array
     * when the subclass gives no types.
     */
    private final DataType[] dataTypes;
    /**
     * Null when the layout has no block_datastream view, which is why every use in this class
     * checks it first.
     */
    private DataStreamBlock dataStreamBlock;

    public AbstractDataStreamTileFragment(@LayoutRes int resId, DataType... dataTypes) {
        super(resId);
        this.dataTypes = dataTypes;
    }

    private void onTemplateIdClicked(View view) {
        showDataStreamPicker();
    }

    /**
     * Only the block's info listener calls this, so dataStreamBlock was non-null when the listener
     * was wired in onCreateView.
     */
    private void onIconClicked(View view) {
        if (getActivity() instanceof TileMoveListener) {
            ((TileMoveListener) getActivity()).onItemMoved(template.getProductId(), dataStreamBlock.getDataStreamId());
        }
    }


    /**
     * Does nothing until a template is bound. The picker is only built for a product id above
     * zero; a zero or negative id shows a themed snackbar instead.
     */
    private void showDataStreamPicker() {
        if (template != null) {
            int productId = template.getProductId();
            if (productId > 0) {
                // The picker opens on the template's first stream id and passes type 0, so
                // onDataStreamSelected writes the result into slot 0 of the template's streams.
                DataStreamPickerFragment dataStreamPickerFragment = DataStreamPickerFragment.newInstance(productId,
                        template.getDataStreams()[0].getId(), 0, true, dataTypes);
                dataStreamPickerFragment.show(getChildFragmentManager(), "DataStreamPicker");
            } else {
                Snackbar snackbar = Snackbar.make(requireView(), StringRes.error_no_product, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    public void bindTemplate(T template) {
        super.bindTemplate(template);
        // The block is null before onCreateView has assigned it or when the layout lacks it. Only
        // the first stream is ever shown here.
        if (dataStreamBlock != null) {
            dataStreamBlock.setDataStream(template.getDataStreams()[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        dataStreamBlock = view.findViewById(ViewIds.block_datastream);
        if (dataStreamBlock != null) {
            dataStreamBlock.setDataStreamOnClickListener(this::onTemplateIdClicked);
            dataStreamBlock.setInfoOnClickListener(this::onIconClicked);
        }

        return view;
    }

    @Override
    public void onDataStreamSelected(DataStream selectedItem, int type) {
        if (dataStreamBlock != null) {
            dataStreamBlock.setDataStream(selectedItem);
        }

        DataStream[] dataStreams = template.getDataStreams();
        // The block is updated even when type is out of range, but the template copy is skipped.
        // For example, type 2 with a one-stream template leaves the template unchanged.
        if (type < dataStreams.length && type >= 0) {
            dataStreams[type].set(selectedItem);
        }

        if (template instanceof AbstractButtonTileTemplate) {
            // A null selection, and any value type that is neither int nor double, resets the
            // button bounds to high 1 and low 0.
            if (selectedItem == null) {
                ((AbstractButtonTileTemplate) template).setButtonHigh(1.0F);
                ((AbstractButtonTileTemplate) template).setButtonLow(0.0F);
            } else {
                BaseValueType valueType = selectedItem.getValueType();
                // Int bounds are used as they are; double bounds are narrowed to float. For
                // example, an int stream with min 0 and max 255 gives low 0.0 and high 255.0.
                if (valueType instanceof IntValueType) {
                    ((AbstractButtonTileTemplate) template).setButtonHigh(((IntValueType) valueType).getMax());
                    ((AbstractButtonTileTemplate) template).setButtonLow(((IntValueType) valueType).getMin());
                } else if (valueType instanceof DoubleValueType) {
                    ((AbstractButtonTileTemplate) template).setButtonHigh((float) ((DoubleValueType) valueType).getMax());
                    ((AbstractButtonTileTemplate) template).setButtonLow((float) ((DoubleValueType) valueType).getMin());
                } else {
                    ((AbstractButtonTileTemplate) template).setButtonHigh(1.0F);
                    ((AbstractButtonTileTemplate) template).setButtonLow(0.0F);
                }
            }
        } else if (template instanceof AbstractDimmerTileTemplate) {
            // Dimmers follow the same range rule. Fraction digits are 0 for a null selection;
            // otherwise they come from the stream's decimals format for every value type,
            // including the fallback case.
            if (selectedItem == null) {
                ((AbstractDimmerTileTemplate) template).setDimmerMax(1.0F);
                ((AbstractDimmerTileTemplate) template).setDimmerMin(0.0F);
                ((AbstractDimmerTileTemplate) template).setMaximumFractionDigits(0);
            } else {
                BaseValueType valueType = selectedItem.getValueType();
                if (valueType instanceof IntValueType) {
                    ((AbstractDimmerTileTemplate) template).setDimmerMax(((IntValueType) valueType).getMax());
                    ((AbstractDimmerTileTemplate) template).setDimmerMin(((IntValueType) valueType).getMin());
                } else if (valueType instanceof DoubleValueType) {
                    ((AbstractDimmerTileTemplate) template).setDimmerMax((float) ((DoubleValueType) valueType).getMax());
                    ((AbstractDimmerTileTemplate) template).setDimmerMin((float) ((DoubleValueType) valueType).getMin());
                } else {
                    ((AbstractDimmerTileTemplate) template).setDimmerMax(1.0F);
                    ((AbstractDimmerTileTemplate) template).setDimmerMin(0.0F);
                }
                ((AbstractDimmerTileTemplate) template).setMaximumFractionDigits(selectedItem.getDecimalsFormat().getDigitsAfterZero());
            }
        }
    }
}
