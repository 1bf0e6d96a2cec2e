/*
 * Model of a table widget. The column layout and the two row-behaviour switches are settings,
 * while the row list and the current row index are the value. copy takes the settings, and
 * copyValue takes the rows and the index. The two static factories turn a row selection or a row
 * move into a WriteValueAction that carries a HardwareMessage for the widget's target. Only the
 * columns, the current index and the two switches are parcelled; rows are not, so a restored table
 * starts with an empty list.
 */
package com.zenbefen.android.model.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;

/**
 * Table of rows sent by the hardware; a row tap writes "select" and its id, a move writes "order", from and to.
 */
public class Table extends ColorOnePinWidget {

    /** A new table shows each row's name and value. */
    private Column[] columns = {new Column("name"), new Column("value")};
    /**
     * Rows live only in memory: they are not parcelled, not compared in equals and not taken by
     * copy.
     */
    private ArrayList<Row> rows = new ArrayList<>();
    /**
     * Starts at -1; it is parcelled and is copied together with the rows by copyValue.
     */
    private int currentRowIndex = -1;
    private boolean clickableRows = true;
    private boolean reorderingAllowed;

    public Table() {
        super(WidgetType.TABLE);
    }

    protected Table(Parcel in) {
        super(in);
        // Read order must match writeToParcel: columns, index, then clickable and reordering
        // flags.
        this.columns = in.createTypedArray(Column.CREATOR);
        this.currentRowIndex = in.readInt();
        this.clickableRows = in.readByte() != 0;
        this.reorderingAllowed = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Table) {
            Table widget = (Table) source;
            // The array is new, but its Column objects are shared; Column has no setter.
            this.columns = widget.columns == null ? null : widget.columns.clone();
            this.clickableRows = widget.clickableRows;
            this.reorderingAllowed = widget.reorderingAllowed;
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof Table) {
            // Takes the source's list object itself, so later changes to either table's rows show
            // in both.
            this.rows = ((Table) source).rows;
            this.currentRowIndex = ((Table) source).currentRowIndex;
        }
    }

    public Column[] getColumns() {
        return columns;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Row> rows) {
        this.rows = rows;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    public void setCurrentRowIndex(int currentRowIndex) {
        this.currentRowIndex = currentRowIndex;
    }

    public boolean isClickableRows() {
        return clickableRows;
    }

    public void setClickableRows(boolean clickableRows) {
        this.clickableRows = clickableRows;
    }

    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        this.reorderingAllowed = reorderingAllowed;
    }

    public static WriteValueAction createSelectionWrite(Table table, ValueDataStream stream, Row row) {
        // Sends "select" when the row is now selected, otherwise "deselect", followed by the row
        // id as text. For example, row id 7 selected gives ("select", "7").
        return WriteValueAction.obtain(table.getTargetId(), table, stream,
                HardwareMessage.create(row.isSelected() ? "select" : "deselect", String.valueOf(row.getId())));
    }

    public static WriteValueAction createPositionChangeWrite(Table table, ValueDataStream stream, int from, int to) {
        // Positions are sent as text: a move from 2 to 0 gives ("order", "2", "0").
        return WriteValueAction.obtain(table.getTargetId(), table, stream,
                HardwareMessage.create("order", String.valueOf(from), String.valueOf(to)));
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Table that = (Table) o;
        // Arrays.equals compares the columns by name, element by element; rows and the current
        // index are left out.
        return java.util.Arrays.equals(columns, that.columns)
                && clickableRows == that.clickableRows
                && reorderingAllowed == that.reorderingAllowed;
    }

    @Override
    public int hashCode() {
        // Hashes only base-class state, so tables differing only in columns or switches share a
        // hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.columns, flags);
        dest.writeInt(this.currentRowIndex);
        dest.writeByte(this.clickableRows ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reorderingAllowed ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Table> CREATOR = new Parcelable.Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel source) {
            return new Table(source);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };
}
