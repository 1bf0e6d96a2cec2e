/*
 * Edits a table widget's columns and two flags, clickable rows and row reordering, for string
 * streams. The columns field holds what Column.clone returns: bindWidget fills it from the widget,
 * ColumnPickerDialog reports new choices through onColumnsSelected, and onSaveValues writes it to
 * the widget. The picker button shows the chosen columns as localized titles joined by a
 * separator.
 */
package app.widget.editor;

import android.view.View;
import android.widget.TextView;

import app.dialog.ColumnPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.interfaces.table.Column;
import com.zenbefen.android.model.widget.interfaces.table.Row;
import com.zenbefen.android.model.widget.interfaces.table.Table;

public final class TableEditor extends BaseWidgetEditFragment<Table>
        implements ColumnPickerDialog.ColumnsListener {

    /**
     * Starts as an empty array, so the picker can open before bindWidget; it is replaced on each
     * bind or selection.
     */
    private Column[] columns;
    private PickerButton columnsPicker;
    private SwitchTextLayout reorderSwitch;
    private SwitchTextLayout clickableRowsSwitch;

    public TableEditor() {
        super(LayoutIds.fragment_table_edit, DataType.STRING);
        this.columns = new Column[0];
    }

    /**
     * Only the names name, value and icon have titles; any other name, including null, gets an
     * empty string.
     */
    private String getColumnTitle(String name) {
        if ("name".equals(name)) {
            return getString(StringRes.column_name);
        } else if ("value".equals(name)) {
            return getString(StringRes.column_value);
        } else if ("icon".equals(name)) {
            return getString(StringRes.column_icon);
        }
        return "";
    }

    /**
     * Titles are joined by the separator resource with a space on each side, so titles A and B
     * with separator S give "A S B". An empty array leaves the button text empty.
     */
    private void showColumns(Column[] columns) {
        StringBuilder columnTitle = new StringBuilder();
        final String separator = getString(StringRes.column_separator);
        for (Column column : columns) {
            if (columnTitle.length() > 0) {
                columnTitle.append(' ').append(separator).append(' ');
            }
            columnTitle.append(getColumnTitle(column.getName()));
        }
        columnsPicker.setText(columnTitle.toString());
    }

    private void openColumnsPicker(View view) {
        // The dialog starts from the columns held here, so a pending selection is shown again.
        ColumnPickerDialog.newInstance(columns)
                .show(getChildFragmentManager(), "TableColumnsPicker");
    }

    @Override
    public void bindWidget(Table widget) {
        super.bindWidget(widget);
        clickableRowsSwitch.setChecked(widget.isClickableRows());
        reorderSwitch.setChecked(widget.isReorderingAllowed());
        // Column.clone may return null here, as the check below allows; the button text is then
        // left unchanged, and null is saved unless the picker supplies a new set.
        columns = Column.clone(widget.getColumns());
        if (columns != null) {
            showColumns(columns);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        this.columnsPicker = view.findViewById(ViewIds.button_columns);
        // Opening the picker needs no bound widget, because columns starts as an empty array.
        columnsPicker.setOnClickListener(this::openColumnsPicker);

        View lockView = view.findViewById(ViewIds.layout_reordering);
        TextView textView = lockView.findViewById(ViewIds.text_switch_title);
        textView.setText(StringRes.title_allow_reordering);
        this.reorderSwitch = lockView.findViewById(ViewIds.switch_text);
        reorderSwitch.setPromptLeft(StringRes.prompt_off);
        reorderSwitch.setPromptRight(StringRes.prompt_on);

        lockView = view.findViewById(ViewIds.layout_clickable_rows);
        textView = lockView.findViewById(ViewIds.text_switch_title);
        textView.setText(StringRes.title_clickable_rows);
        this.clickableRowsSwitch = lockView.findViewById(ViewIds.switch_text);
        clickableRowsSwitch.setPromptLeft(StringRes.prompt_off);
        clickableRowsSwitch.setPromptRight(StringRes.prompt_on);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setColumns(columns);
        widget.setClickableRows(clickableRowsSwitch.isChecked());
        widget.setReorderingAllowed(reorderSwitch.isChecked());
        // Reads the flag just written: when rows are not clickable, every existing row is marked
        // selected.
        if (!widget.isClickableRows()) {
            for (Row row : widget.getRows()) {
                row.setSelected(true);
            }
        }
    }

    @Override
    public void onColumnsSelected(Column[] columns) {
        // The stored value comes from Column.clone, while the button text is built from the array
        // that was passed in.
        this.columns = Column.clone(columns);
        showColumns(columns);
    }

}
