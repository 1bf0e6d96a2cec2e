package cc.zenbefen.constructor.widget.datastream;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.R;

import cc.zenbefen.widget.themed.IconButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.BaseDataStream;

/**
 * Settings row for one widget datastream: a label, the chosen stream (tap to pick another) and an
 * info button for the chosen stream.
 */
public class DataStreamBlock extends LinearLayout {

    private final ThemedTextView labelView;
    private final ThemedTextView dataStreamView;
    private final IconButton infoButton;
    private int dataStreamId = -1;
    private boolean groupDataStream;

    public DataStreamBlock(Context context) {
        this(context, null);
    }

    public DataStreamBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new ThemedTextView(context);
        labelView.setText(R.string.DATA_STREAM_TITLE);
        addView(labelView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        dataStreamView = new ThemedTextView(context);
        row.addView(dataStreamView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        infoButton = new IconButton(context);
        infoButton.setImageResource(android.R.drawable.ic_dialog_info);
        row.addView(infoButton);
        addView(row);
        setDataStream(null);
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    /**
     * Shows the stream's label and pin, or a prompt when there is none. The info button shows only
     * for a chosen device stream.
     */
    public void setDataStream(BaseDataStream dataStream) {
        if (BaseDataStream.isNotEmpty(dataStream)) {
            dataStreamId = dataStream.getId();
            String pin = dataStream.getPinLabel();
            dataStreamView.setText(TextUtils.isEmpty(pin) ? dataStream.getLabel() : dataStream.getLabel() + " (" + pin + ")");
        } else {
            dataStreamId = -1;
            dataStreamView.setText(R.string.TITLE_SELECT_DATA_STREAM);
        }
        infoButton.setVisibility(dataStreamId >= 0 && !groupDataStream ? View.VISIBLE : View.GONE);
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    /**
     * Group streams have no device stream to show info for, so the info button stays hidden.
     */
    public void setGroupDataStream(boolean groupDataStream) {
        this.groupDataStream = groupDataStream;
        infoButton.setVisibility(dataStreamId >= 0 && !groupDataStream ? View.VISIBLE : View.GONE);
    }

    public void setDataStreamOnClickListener(View.OnClickListener listener) {
        dataStreamView.setOnClickListener(listener);
    }

    public void setInfoOnClickListener(View.OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }
}
