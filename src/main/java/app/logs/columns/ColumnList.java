/*
 * Supplies a themed text list of column choices, each shown by its title. Four Column instances
 * are built once from string resources. The show methods choose which of them are listed and in
 * what order, and getKeyAt and indexOfKey translate between positions and keys.
 */
package app.logs.columns;

import android.content.Context;

import java.util.LinkedList;

import app.res2.StringRes;
import app.ui.adapter2.ThemedTextAdapter;

public final class ColumnList extends ThemedTextAdapter<ColumnList.Column> {

  private final Column iconColumn;
  private final Column nameColumn;
  private final Column valueColumn;
  private final Column trailingColumn;

  public ColumnList(Context context) {
    super(
        new ThemedTextAdapter.TextFormatter<Column>() {
          @Override
          public String format(Column item) {
            return item.title;
          }
        });

    iconColumn = new Column("icon", context.getString(StringRes.iconColumnTitle));
    nameColumn = new Column("name", context.getString(StringRes.nameColumnTitle));
    valueColumn = new Column("value", context.getString(StringRes.valueColumnTitle));
    // The trailing column has a null key, so getKeyAt returns null for it and indexOfKey never
    // finds it.
    trailingColumn = new Column(null, context.getString(StringRes.trailingColumnTitle));
  }

  public String getKeyAt(int position) {
    // Also returns null for positions out of range.
    if (position < 0 || position >= getItemCount()) return null;

    Column column = getItem(position);
    return column.key;
  }

  public int indexOfKey(String key) {
    int index = 0;
    for (Column column : getItems()) {
      if (column.key != null && column.key.equals(key)) return index;
      index++;
    }
    // A key that is not found falls back to 0, the same result as a match at the first position.
    return 0;
  }

  public void showAllColumns() {
    setItemsArray(new Column[] {iconColumn, nameColumn, valueColumn, trailingColumn});
  }

  public void showColumnsWithoutTrailing() {
    setItemsArray(new Column[] {iconColumn, nameColumn, valueColumn});
  }

  public void showTrailingOnly() {
    setItemsArray(new Column[] {trailingColumn});
  }

  /**
   * Keys are added in the order given; unknown keys are skipped, repeated keys are added again,
   * and a null key throws NullPointerException in the switch.
   */
  public void showColumns(String... keys) {
    LinkedList<Column> items = new LinkedList<>();
    for (String key : keys) {
      switch (key) {
        case "icon":
          {
            items.add(iconColumn);
            break;
          }
        case "name":
          {
            items.add(nameColumn);
            break;
          }
        case "value":
          {
            items.add(valueColumn);
            break;
          }
      }
    }
    // The trailing column always comes last, even when no keys are given.
    items.add(trailingColumn);
    setItems(items);
    notifyDataSetChanged();
  }

  /**
   * Same key handling as showColumns, but without the trailing column, so an empty key list leaves
   * the list empty.
   */
  public void showColumnsOnly(String... keys) {
    LinkedList<Column> items = new LinkedList<>();
    for (String key : keys) {
      switch (key) {
        case "icon":
          {
            items.add(iconColumn);
            break;
          }
        case "name":
          {
            items.add(nameColumn);
            break;
          }
        case "value":
          {
            items.add(valueColumn);
            break;
          }
      }
    }
    setItems(items);
    notifyDataSetChanged();
  }

  public static final class Column {
    String key;
    String title;

    Column(String key, String title) {
      this.key = key;
      this.title = title;
    }

    public String getKey() {
      return key;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Column column = (Column) o;

      // Equality and hashCode use key and title, so two columns match when both strings match,
      // including when both keys are null.
      if (key != null ? !key.equals(column.key) : column.key != null) return false;
      return title.equals(column.title);
    }

    @Override
    public int hashCode() {
      int result = key != null ? key.hashCode() : 0;
      result = 31 * result + title.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "Column{" + "type='" + key + '\'' + ", title='" + title + '}';
    }
  }
}
