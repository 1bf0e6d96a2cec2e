/*
 * A dialog that lists every GroupMode value in a grid, with no empty option and nothing
 * preselected. A chosen mode is handed to the hosting activity if it implements
 * GroupModeSelectionListener. The grid layout manager made in createLayoutManager is kept so that
 * resizeWindow can switch between one column in portrait and two in landscape, and then stretch
 * the dialog to the activity's visible frame.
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
import app.ui.weltera.GroupModeAdapter;
import app.ui.weltera.GroupModeViewHolder;

import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.widget.weltera.GroupMode;

public class GroupModePickerFragment extends SearchablePickerDialog<GroupMode, GroupModeViewHolder> {

    /**
     * Assigned only in createLayoutManager. resizeWindow dereferences it, so createLayoutManager
     * must already have run when resizeWindow is called.
     */
    private GridLayoutManager layoutManager;

    private void onToolbarClick(View view) {
        dismiss();
    }

    @Override
    protected void setupToolbar(ThemedToolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setIconFontNavigationIcon();
        // The navigation icon just dismisses the dialog; it reports no selection.
        toolbar.setNavigationOnClickListener(this::onToolbarClick);
    }

    @Override
    protected PickerAdapter<GroupMode, GroupModeViewHolder> createAdapter(boolean isTablet) {
        return new GroupModeAdapter();
    }

    @Override
    protected boolean hasEmptyOption() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        layoutManager = new GridLayoutManager(context, 1);
        return layoutManager;
    }

    @Override
    protected String getTitle() {
        return getString(StringRes.title_group_mode);
    }

    @Override
    protected GroupMode[] getItems() {
        return GroupMode.values();
    }

    @Override
    protected GroupMode getSelectedItem() {
        // Returning null means no entry is shown as selected when the dialog opens.
        return null;
    }

    @Override
    protected void onItemSelected(int position, GroupMode item) {
        // A null item never reaches the listener.
        if (item == null) {
            return;
        }

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GroupModeSelectionListener) {
            ((GroupModeSelectionListener) fragmentActivity).onGroupModeSelected(item);
        }
    }

    @Override
    protected void resizeWindow(Window window, boolean isTablet) {
        Configuration configuration = getResources().getConfiguration();
        // Only landscape gives two columns; portrait and any other orientation value fall back to
        // one.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(1);
        }

        // stretch the dialog over the visible area of the activity window
        Rect displayRectangle = new Rect();
        FragmentActivity activity = requireActivity();
        // The visible display frame leaves out areas covered by system windows such as the status
        // bar, so the dialog does not extend under them.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        window.setLayout(displayRectangle.width(), displayRectangle.height());
    }


    public interface GroupModeSelectionListener {
        void onGroupModeSelected(GroupMode groupMode);
    }
}
