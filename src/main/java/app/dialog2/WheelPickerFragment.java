/*
 * Bottom sheet picker that shows a wheel of items under a toolbar, whose done action reports the
 * selected item and closes the sheet. createContentView, called from the bottom sheet's
 * onCreateDialog, inflates the layout, wires the wheel to an adapter from the subclass and selects
 * the initial item. It then titles the toolbar and adds the done menu. Theming runs after that and
 * relies on toolbar having been assigned. Subclasses supply the title, adapter, initial position
 * and selection handling.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import app.LayoutIds;
import app.ResMenus;
import res.ViewIds;
import app.ui.adapter2.ThemedTextAdapter;

public abstract class WheelPickerFragment<T> extends PickerBottomSheetFragment {

    /**
     * Assigned in createContentView before the theme is applied; applyExtraTheme dereferences it.
     */
    protected ThemedToolbar toolbar;

    protected WheelRecyclerView wheelView;
    protected ThemedTextAdapter<T> adapter;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = createView(inflater);
        this.toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(getToolbarTitle());
        setupToolbar(toolbar);
        return view;
    }

    protected abstract String getToolbarTitle();

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(ResMenus.pickerDone);
        ActionMenuItemView doneView = toolbar.findViewById(ViewIds.actionDone);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time, so it reflects where the user left the
                // wheel.
                int position = wheelView.getSelection();
                T wrapper = adapter.getItem(position);
                // A null item skips the callback, but the sheet still closes.
                if (wrapper != null) {
                    onItemSelected(wrapper, position);
                }
                // Allowing state loss lets the sheet close even when the click arrives after the
                // host has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the view is only placed when the dialog's setContentView
        // receives it.
        View view = inflater.inflate(getLayoutResId(), null);

        this.wheelView = view.findViewById(ViewIds.wheel);
        // The adapter must exist before setupWheel, which attaches it and asks the subclass for
        // the initial position.
        this.adapter = createAdapter(inflater.getContext());
        setupWheel();

        return view;
    }

    @LayoutRes
    protected int getLayoutResId() {
        return LayoutIds.wheelPicker;
    }

    protected abstract ThemedTextAdapter<T> createAdapter(Context context);

    protected abstract int getInitialSelection(ThemedTextAdapter<T> adapter);

    protected abstract void onItemSelected(T selected, int position);

    protected void setupWheel() {
        this.wheelView.setAdapter(adapter);
        this.wheelView.setSelection(getInitialSelection(adapter));
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        this.toolbar.onThemeLoaded(theme);

        // Looked up after setupToolbar has inflated the menu that contains this item.
        ActionMenuItemView doneView = view.findViewById(ViewIds.actionDone);
        ThemeUtils.applyHeaderStyle(doneView, theme);
    }
}
