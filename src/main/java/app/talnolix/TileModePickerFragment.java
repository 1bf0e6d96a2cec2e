/*
 * Shows the supported tile modes as a full-width bottom sheet with no empty option and nothing
 * preselected, and passes a chosen mode to a TileModeListener. resizeWindow sets the grid to one
 * column in portrait and two in landscape. It then sizes the dialog window to the activity's
 * visible display frame.
 */
package app.talnolix;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.SearchablePickerDialog;
import app.res2.StringRes;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.ui.weltera.TileModeAdapter;
import app.util.DimenUtils;

import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.widget.weltera.TileMode;

public class TileModePickerFragment extends SearchablePickerDialog<TileMode, RecyclerView.ViewHolder> {

    public interface TileModeListener {
        void onTileModeSelected(TileMode tileMode);
    }

    /**
     * Assigned in createLayoutManager; resizeWindow relies on it being set first.
     */
    private GridLayoutManager layoutManager;

    private void onToolbarClick(View view) {
        dismiss();
    }

    @Override
    protected void setupLayoutManager(RecyclerView recyclerView) {
        super.setupLayoutManager(recyclerView);

        // The same 10 dp is used as list padding and by the edge decoration. Turning off clipping
        // lets items draw into that padding.
        int spacing = DimenUtils.dpToPx(10.f, recyclerView.getContext());

        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        EdgeSpacingDecoration decoration = new EdgeSpacingDecoration(spacing, true);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setupToolbar(ThemedToolbar toolbar) {
        super.setupToolbar(toolbar);

        toolbar.setIconFontNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onToolbarClick);
    }

    @Override
    protected PickerAdapter<TileMode, RecyclerView.ViewHolder> createAdapter(boolean compactTheme) {
        return new TileModeAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        layoutManager = new GridLayoutManager(context, 1);
        return layoutManager;
    }

    @Override
    protected String getTitle() {
        return getString(StringRes.title_tile_mode);
    }

    @Override
    protected TileMode[] getItems() {
        return TileMode.SUPPORTED;
    }

    @Override
    protected void onItemSelected(int id, TileMode item) {
        // A null item is ignored.
        if (item == null) {
            return;
        }

        // The parent fragment takes priority over the activity. If neither implements the
        // listener, the selection is dropped.
        if (getParentFragment() instanceof TileModeListener) {
            ((TileModeListener) getParentFragment()).onTileModeSelected(item);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof TileModeListener) {
                ((TileModeListener) activity).onTileModeSelected(item);
            }
        }
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean hasEmptyOption() {
        return false;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    @Override
    protected void resizeWindow(Window window, boolean isMultiWindow) {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(1);
        }

        Rect rect = new Rect();
        requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        window.setLayout(rect.width(), rect.height());
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected TileMode getSelectedItem() {
        // Returning null leaves every item unselected when the picker opens.
        return null;
    }

}
