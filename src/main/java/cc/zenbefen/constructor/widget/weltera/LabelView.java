/*
 * A form row that edits one label: its position number, data stream, name, icon, and the name,
 * value and icon colors. Construction inflates a layout chosen by getInflateLayout into this view
 * and wires every click to one LabelChangeListener. Each callback carries the index stored by the
 * last bind or bindGroupLabel call. Those calls fill the views from a model with the name watcher
 * detached, so only user edits come back as name changes.
 */
package cc.zenbefen.constructor.widget.weltera;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.DimenIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;

/**
 * Widget that represents a label.
 */
public class LabelView extends ConstraintLayout {

    /**
     * Every callback passes the index from the last bind; the color callbacks fire on a button
     * click and carry the button's current color.
     */
    public interface LabelChangeListener {

        /**
         * Triggered when name text is changed.
         */
        void onNameChanged(int index, String name);

        /**
         * Triggered when color for Name is changed.
         */
        void onNameColorChanged(int index, int color);

        /**
         * Triggered when color for Value is changed.
         */
        void onValueColorChanged(int index, int color);


        /**
         * Triggered when color for Icon is changed.
         */
        void onIconColorChanged(int index, int color);


        /**
         * Triggered when Icon is clicked.
         */
        void onIconClickedAt(int index);

        /**
         * Triggered when DataStream is clicked.
         */
        void onDataStreamClickedAt(int index);

        /**
         * Triggered when Information is clicked.
         */
        void onInfoClickedAt(int index);


    }

    /**
     * Zero-based position from the last bind; it is shown as index + 1, so index 0 is formatted as
     * 1 with label_index_format.
     */
    private int index;

    private LabelTextView indexText;
    private DataStreamBlock dataStreamBlock;
    private ThemedEditText nameEdit;
    private IconView iconView;
    private ColorButton nameColorButton;
    private ColorButton valueColorButton;
    private ColorButton iconColorButton;

    private LabelChangeListener listener;

    /**
     * Only afterTextChanged reports, sending the whole current text after every edit, so typing
     * five characters yields five calls.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not responding
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // not responding
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.onNameChanged(index, s.toString());
            }
        }
    };

    public LabelView(Context context) {
        super(context);
        // initViews is overridable and runs here, before any subclass constructor body or field
        // initializer, so an override can rely only on state this class has set up.
        initViews(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void onDataStreamClicked(View v) {
        if (listener != null) {
            listener.onDataStreamClickedAt(index);
        }
    }

    private void onInfoClicked(View v) {
        if (listener != null) {
            listener.onInfoClickedAt(index);
        }
    }

    private void onIconClicked(View v) {
        if (listener != null) {
            listener.onIconClickedAt(index);
        }
    }

    /**
     * One handler serves all three color buttons and tells them apart by view id; it only reports
     * the color the button shows, and any other id is ignored.
     */
    private void onColorClicked(View v) {
        if (listener == null) return;

        int id = v.getId();
        if (id == ViewIds.color_name) {
            listener.onNameColorChanged(index, ((ColorButton) v).getColor());
        } else if (id == ViewIds.color_value) {
            listener.onValueColorChanged(index, ((ColorButton) v).getColor());
        } else if (id == ViewIds.color_icon) {
            listener.onIconColorChanged(index, ((ColorButton) v).getColor());
        }
    }

    protected DataStreamBlock getDataStreamBlock() {
        return dataStreamBlock;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Package-private hook that lets a subclass pick a different layout; it runs during
     * construction.
     */
    int getInflateLayout() {
        return LayoutIds.label_view;
    }

    /**
     * Takes the data stream as an argument, while bindGroupLabel takes it from the group label;
     * otherwise the two fill the same views in the same way.
     */
    public void bind(int index, Label label, DataStream dataStream) {
        this.index = index;

        indexText.setText(getResources().getString(StringRes.label_index_format, index + 1));

        //avoid triggering listener
        nameEdit.removeTextChangedListener(nameWatcher);
        // Re-adding after setText also attaches the watcher for the first time, because initViews
        // never adds it.
        nameEdit.setText(label.getName());
        nameEdit.addTextChangedListener(nameWatcher);

        nameColorButton.setColor(label.getNameColor());
        valueColorButton.setColor(label.getValueColor());
        iconColorButton.setColor(label.getIconColor());
        dataStreamBlock.setDataStream(dataStream);
        iconView.setIcon(label.getIcon());
    }

    public void bindGroupLabel(int index, GroupLabel label) {
        this.index = index;

        indexText.setText(getResources().getString(StringRes.label_index_format, index + 1));

        //avoid triggering listener
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.setText(label.getName());
        nameEdit.addTextChangedListener(nameWatcher);

        nameColorButton.setColor(label.getNameColor());
        valueColorButton.setColor(label.getValueColor());
        iconColorButton.setColor(label.getIconColor());
        dataStreamBlock.setDataStream(label.getDataStream());
        iconView.setIcon(label.getIcon());
    }

    void initViews(Context context) {
        View.inflate(context, getInflateLayout(), this);

        // Sets the bottom padding from a dimension and zero on the other sides, replacing any
        // padding given in XML attributes.
        setPaddingRelative(0, 0, 0, getResources().getDimensionPixelOffset(DimenIds.label_view_padding_bottom));

        indexText = findViewById(ViewIds.text_index);

        dataStreamBlock = findViewById(ViewIds.data_stream_block);
        dataStreamBlock.setDataStreamOnClickListener(this::onDataStreamClicked);
        dataStreamBlock.setInfoOnClickListener(this::onInfoClicked);

        nameEdit = findViewById(ViewIds.edit_name);

        iconView = findViewById(ViewIds.icon);
        iconView.setOnClickListener(this::onIconClicked);

        nameColorButton = findViewById(ViewIds.color_name);
        valueColorButton = findViewById(ViewIds.color_value);
        iconColorButton = findViewById(ViewIds.color_icon);

        OnClickListener colorListener = this::onColorClicked;
        nameColorButton.setOnClickListener(colorListener);
        valueColorButton.setOnClickListener(colorListener);
        iconColorButton.setOnClickListener(colorListener);
    }

    /**
     * These set only the color shown; nothing here calls the listener.
     */
    public void setColorIcon(int color) {
        iconColorButton.setColor(color);
    }

    public void setColorName(int color) {
        nameColorButton.setColor(color);
    }

    public void setColorValue(int color) {
        valueColorButton.setColor(color);
    }

    /**
     * Fills the name from the stream's label only when the stream is not null and the name is
     * empty. With an empty name and a stream labeled Temp, the name becomes Temp, but an existing
     * name is kept. The watcher is detached, so the fill is not reported as onNameChanged.
     */
    public void setDataStream(DataStream dataStream) {
        dataStreamBlock.setDataStream(dataStream);
        if (dataStream != null && TextUtils.isEmpty(nameEdit.getText())) {
            //avoid triggering listener
            nameEdit.removeTextChangedListener(nameWatcher);
            nameEdit.setText(dataStream.getLabel());
            nameEdit.addTextChangedListener(nameWatcher);
        }
    }

    public void setIcon(String iconName) {
        iconView.setIcon(iconName);
    }

    /**
     * Replaces any previous listener; null silences every callback, since each handler checks for
     * it first.
     */
    public void setOnElementChangedListener(LabelChangeListener listener) {
        this.listener = listener;
    }

}
