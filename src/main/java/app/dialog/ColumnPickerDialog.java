/*
 * Three linked wheels build a list of table columns. applySelection loads the incoming list into
 * the wheels, each wheel's listener narrows the choices of the wheels after it and resets them to
 * their first entry, and the Done button reads the wheels back through collectColumns and reports
 * the result before dismissing. The list is kept under "cols" in arguments or saved state and read
 * in onCreateDialog before the base dialog is built.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;

import app.dialog2.PickerBottomSheetFragment;
import app.logs.columns.ColumnList;
import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import com.zenbefen.android.model.widget.interfaces.table.Column;

import java.util.ArrayList;
import java.util.Arrays;

public final class ColumnPickerDialog extends PickerBottomSheetFragment {

    /**
     * applySelection reads entries 0 and 1, so the list needs at least two columns; beyond that
     * only its length matters there.
     */
    private ArrayList<Column> columns;

    private WheelRecyclerView nameWheel;
    private WheelRecyclerView sourceWheel;
    private WheelRecyclerView functionWheel;

    private ColumnList nameAdapter;
    private ColumnList sourceAdapter;
    private ColumnList functionAdapter;

    private ThemedToolbar toolbar;

    public static ColumnPickerDialog newInstance(Column[] columns) {
        ColumnPickerDialog dialog = new ColumnPickerDialog();
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("cols", new ArrayList<>(Arrays.asList(columns)));
        dialog.setArguments(args);
        return dialog;
    }

    private ArrayList<Column> collectColumns() {
        ArrayList<Column> result = new ArrayList<>();
        // The first two wheels each add a column unconditionally; the third adds one only when its
        // selected key is non-null, giving two or three columns.
        result.add(new Column(nameAdapter.getKeyAt(nameWheel.getSelection())));

        String source = sourceAdapter.getKeyAt(sourceWheel.getSelection());
        result.add(new Column(source));

        String function = functionAdapter.getKeyAt(functionWheel.getSelection());
        if (function != null) {
            result.add(new Column(function));
        }

        return result;
    }

    private void applySelection(ArrayList<Column> columns) {
        String nameKey = columns.get(0).getName();
        String sourceKey = columns.get(1).getName();

        nameWheel.setSelection(nameAdapter.indexOfKey(nameKey));

        // When the first key is "name", the third wheel's list depends on the second key as well;
        // for any other first key it depends on the first key alone.
        if (TextUtils.equals(nameKey, "name")) {
            sourceAdapter.showColumnsOnly("icon", "value");
            sourceWheel.setSelection(sourceAdapter.indexOfKey(sourceKey));

            if (TextUtils.equals(sourceKey, "value")) {
                functionAdapter.showColumns("icon");
            } else {
                functionAdapter.showTrailingOnly();
            }

            // Only the list length decides where the third wheel starts: two columns put it on
            // position 1, three on position 0.
            if (columns.size() == 2) {
                functionWheel.setSelection(1);
            } else {
                functionWheel.setSelection(0);
            }
        } else {
            sourceAdapter.showColumnsOnly("name");
            // For any other first key the second wheel starts at position 0 whatever the saved
            // second key was.
            sourceWheel.setSelection(0);

            if (TextUtils.equals(nameKey, "value")) {
                functionAdapter.showColumns("icon");
            } else {
                functionAdapter.showColumns("value");
            }

            if (columns.size() == 2) {
                functionWheel.setSelection(1);
            } else {
                functionWheel.setSelection(0);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        final Context context = inflater.getContext();

        View contentView = inflater.inflate(LayoutIds.dialog_column_picker, null);

        nameWheel = contentView.findViewById(ViewIds.wheel_column1);
        nameAdapter = new ColumnList(context);
        nameAdapter.showColumnsWithoutTrailing();
        nameWheel.setAdapter(nameAdapter);

        sourceWheel = contentView.findViewById(ViewIds.wheel_column2);
        sourceAdapter = new ColumnList(context);
        sourceAdapter.showColumnsWithoutTrailing();
        sourceWheel.setAdapter(sourceAdapter);

        functionWheel = contentView.findViewById(ViewIds.wheel_column3);
        functionAdapter = new ColumnList(context);
        functionAdapter.showAllColumns();
        functionWheel.setAdapter(functionAdapter);

        // Selections are applied before the listeners below are attached, so loading the incoming
        // columns does not trigger the resets those listeners perform.
        applySelection(columns);

        nameWheel.setOnSelectionChanged(new WheelRecyclerView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selection, boolean animate) {
                String key = nameAdapter.getItem(nameWheel.getSelection()).getKey();

                if (TextUtils.equals(key, "name")) {
                    sourceAdapter.showColumnsOnly("icon", "value");

                    // The second wheel is reset to position 0 just below, so its first key is the
                    // one that decides the third wheel's list.
                    String nextKey = sourceAdapter.getKeyAt(0);
                    if (TextUtils.equals(nextKey, "value")) {
                        functionAdapter.showColumns("icon");
                    } else {
                        functionAdapter.showTrailingOnly();
                    }
                } else {
                    sourceAdapter.showColumnsOnly("name");

                    if (TextUtils.equals(key, "value")) {
                        functionAdapter.showColumns("icon");
                    } else {
                        functionAdapter.showColumns("value");
                    }
                }
                // Any change on the first wheel resets both later wheels to their first entry.
                sourceWheel.setSelection(0);

                functionWheel.setSelection(0);
            }
        });

        sourceWheel.setOnSelectionChanged(new WheelRecyclerView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selection, boolean animate) {
                String key = nameAdapter.getItem(nameWheel.getSelection()).getKey();

                String sourceKey = sourceAdapter.getItem(sourceWheel.getSelection()).getKey();

                // Only a "name" first key makes the third wheel's list depend on the second; for
                // other first keys only the reset below happens.
                if (TextUtils.equals(key, "name")) {
                    if (TextUtils.equals(sourceKey, "value")) {
                        functionAdapter.showColumns("icon");
                    } else {
                        functionAdapter.showTrailingOnly();
                    }
                }

                functionWheel.setSelection(0);
            }
        });

        functionWheel.setOnSelectionChanged(new WheelRecyclerView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selection, boolean animate) {

            }
        });

        toolbar = contentView.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringRes.title_columns);
        toolbar.inflateMenu(ColorIds.done);

        ActionMenuItemView menuItem = contentView.findViewById(ViewIds.action_done);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result replaces columns, so a save after this point stores the confirmed
                // list.
                columns = collectColumns();
                // The activity takes precedence; the parent fragment is called only when the
                // activity does not implement ColumnsListener.
                if (getActivity() instanceof ColumnsListener) {
                    ((ColumnsListener) getActivity()).onColumnsSelected(columns.toArray(new Column[0]));
                } else if (getParentFragment() instanceof ColumnsListener) {
                    ((ColumnsListener) getParentFragment()).onColumnsSelected(columns.toArray(new Column[0]));
                }

                // Allows dismissal even after the host's state has been saved, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            columns = bundle.getParcelableArrayList("cols");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("cols", columns);
    }

    @Override
    protected void applyExtraTheme(View contentView, AppTheme theme) {
        super.applyExtraTheme(contentView, theme);

        // toolbar is bound in createContentView, which must therefore have run before theming.
        toolbar.onThemeLoaded(theme);

        ActionMenuItemView menuItem = contentView.findViewById(ViewIds.action_done);
        ThemeUtils.applyHeaderStyle(menuItem, theme);
    }

    public interface ColumnsListener {
        void onColumnsSelected(Column[] columns);
    }
}
