/*
 * Edits a number input widget's step and loop flag for integer or double streams. bindViews sets
 * up the step field and the loop switch, and bindWidget fills them from the widget.
 * onDataStreamChanged passes the chosen stream to the step field, and onSaveValues writes the
 * step, the loop flag and the stream's unit suffix back.
 */
package app.widget.editor;

import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.interfaces.NumberInput;

public final class NumberInputEditor extends BaseWidgetEditFragment<NumberInput> {

    private NumberEditText numberEdit;
    private SwitchTextLayout loopSwitch;

    public NumberInputEditor() {
        super(LayoutIds.fragment_number_input_edit, DataType.INT, DataType.DOUBLE);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        this.numberEdit = view.findViewById(ViewIds.edit_step);
        numberEdit.setDigitsAfterZero(-1);

        View loopView = view.findViewById(ViewIds.layout_loop);
        TextView textView = loopView.findViewById(ViewIds.text_switch_title);
        textView.setText(StringRes.title_loop);
        this.loopSwitch = loopView.findViewById(ViewIds.switch_text);
        loopSwitch.setPromptLeft(StringRes.prompt_loop_off);
        loopSwitch.setPromptRight(StringRes.prompt_loop_on);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        // 1 is given as the fallback when the step field has no usable value.
        widget.setStep(numberEdit.parseValueOr(1f));
        widget.setLoopOn(loopSwitch.isChecked());
        // The suffix is read from the selected stream's units; with no stream picked it stays.
        DataStream dataStream = getSelectedDataStream();
        if (dataStream != null) {
            widget.setSuffix(dataStream.getUnits().getSuffix());
        }
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int dataStreamId) {
        super.onDataStreamChanged(dataStream, dataStreamId);
        // Keeps the step field tied to the stream chosen in the base editor.
        numberEdit.setValueStream(dataStream);
    }

    @Override
    public void bindWidget(NumberInput widget) {
        super.bindWidget(widget);
        // Step and loop values come from the widget and are shown only after bindViews has created
        // these views.
        loopSwitch.setChecked(widget.isLoopOn());
        numberEdit.lockDecimalMode();
        numberEdit.setValue(widget.getStep());
    }
}
