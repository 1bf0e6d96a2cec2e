/*
 * Edits a super graph widget, with the widget editor in one pane and the settings for a single
 * graph stream in the other. setupWidgetEditor builds the editor through the app settings'
 * WidgetActionFactory, and onStreamEditRequested adds a "GraphDataStream" settings fragment on the
 * back stack. Back with that fragment open copies its values into the graph's stream at the same
 * index and rebinds the editor. Back with an empty back stack leaves through the base class's
 * save-and-close path. Removing a stream either happens at once or waits on a confirm dialog, with
 * pendingIndex holding the index until the dialog answers.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog2.ConfirmDialogFragment;
import app.dialog2.ResponsiveLayoutFragment;
import app.widget.base.BaseWidgetSettingsFragment;
import app.widget.action.WidgetActionFactory;
import app.graph.settings.DataStreamListener;
import app.graph.settings.StreamEditListener;
import app.graph.settings.SuperGraphSettingsFragment;
import app.graph.settings.SuperGraphSettingsFragment2;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Implements the listeners for stream editing, stream updates and the confirm dialog's positive
 * and cancel buttons.
 */
public class SuperGraphEditActivity extends DualPaneWidgetEditActivity
        implements StreamEditListener, DataStreamListener, ConfirmDialogFragment.PositiveListener, ConfirmDialogFragment.CancelListener {

    private GraphDataStream pendingStream;
    /**
     * -1 means no removal is waiting for confirmation, and removeDataStream ignores a negative
     * index.
     */
    private int pendingIndex = -1;

    @Override
    protected int getSecondaryPaneId() {
        // The widget editor goes in editorContainer. Stream settings go in streamContainer, which
        // is both the primary pane and the detail view.
        return ViewIds.editorContainer;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return findViewById(ViewIds.rootLayout);
    }

    @Override
    protected View getDetailView() {
        return findViewById(ViewIds.streamContainer);
    }

    @Override
    protected void applyRootState() {
        // A fragment that is not a ResponsiveLayoutFragment keeps its layout when the panes switch
        // between side-by-side and stacked.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (fragment instanceof ResponsiveLayoutFragment) {
            ((ResponsiveLayoutFragment) fragment).enableExpandedLayout();
        }
    }

    @Override
    protected void applyStackedState() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (fragment instanceof ResponsiveLayoutFragment) {
            ((ResponsiveLayoutFragment) fragment).enableCompactLayout();
        }
    }

    @Override
    protected int getPrimaryPaneId() {
        return ViewIds.streamContainer;
    }

    @Override
    protected void setupWidgetEditor() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are already present after recreation, because FragmentManager restores them.
        // Adding the editor again would create a duplicate.
        if (!fragmentManager.getFragments().isEmpty()) {
            return;
        }

        // Without a factory, or when it returns no fragment for this widget, the activity closes
        // with no editor.
        if (getAppSettings() instanceof WidgetActionFactory) {
            Fragment fr = ((WidgetActionFactory) getAppSettings()).createFragment(this, widget, dashboardType, templateId, pageId, pageType);
            if (fr != null) {
                // The "WidgetEditor" tag is what the base class's onPause and onBackPressed look
                // up to read the widget back.
                fragmentManager.beginTransaction().replace(getSecondaryPaneId(), fr, "WidgetEditor").commit();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // A back stack entry means a stream settings fragment is open, so back closes it instead
        // of the activity.
        if (count > 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("GraphDataStream");
            if (fragment instanceof SuperGraphSettingsFragment) {
                SuperGraphSettingsFragment settingsFragment = (SuperGraphSettingsFragment) fragment;
                // A null result skips the copy, but the settings pane is still closed below.
                GraphDataStream dataStream = settingsFragment.syncStreamFromInputs();
                if (dataStream != null) {
                    fragment = fragmentManager.findFragmentByTag("WidgetEditor");
                    if (fragment instanceof BaseWidgetSettingsFragment) {
                        Widget widgetToEdit = ((BaseWidgetSettingsFragment) fragment).getWidget();
                        if (widgetToEdit instanceof SuperGraph) {
                            SuperGraph sg = (SuperGraph) widgetToEdit;
                            // Cubic smoothing is cleared whenever connecting missing points is
                            // off, so the stored stream never has smoothing on with that option
                            // off.
                            if (!dataStream.isConnectMissingPointsEnabled()) {
                                dataStream.setCubicSmoothingEnabled(false);
                            }
                            if (dataStream.getGraphType() == GraphType.BINARY) {
                                dataStream.verifyFlip();
                            }

                            // An empty Y range is widened before the stream is stored
                            if (Float.compare(dataStream.getYAxisMin(), dataStream.getYAxisMax()) == 0) {
                                // For min = max = 0 the max becomes 100, giving 0..100. For min =
                                // max = 50 the min becomes 0, giving 0..50.
                                if (Float.compare(dataStream.getYAxisMin(), 0f) == 0) {
                                    dataStream.setYAxisMax(100f);
                                } else {
                                    dataStream.setYAxisMin(0f);
                                }
                            }

                            int index = settingsFragment.getStreamIndex();
                            // An index past the end of the list drops the edit, and the pane still
                            // closes.
                            if (index < sg.getDataStreams().size()) {
                                GraphDataStream currentStream = sg.getDataStreams().get(index);
                                // Values are copied into the existing stream object, so the
                                // graph's list keeps the same instance and its order.
                                currentStream.copy(dataStream);

                                fragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
                                // Rebinding makes the editor pane show the copied values.
                                if (fragment instanceof SuperGraphSettingsFragment2) {
                                    ((SuperGraphSettingsFragment2) fragment).bindWidget(sg);
                                }
                            }
                        }
                    }
                }
            }
            // Runs on every path through this branch, including when nothing was copied.
            popOrCollapse();
        } else {
            // Set before the base path runs, so onPause skips its save even when the base finds no
            // editor widget.
            resultSet = true;
            super.onBackPressed();
        }
    }

    private void removeDataStream(int index) {
        pendingStream = null;
        // A negative index returns before popOrCollapse, so the settings pane stays open.
        if (index < 0) return;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (fragment instanceof SuperGraphSettingsFragment2) {
            SuperGraph sg = ((SuperGraphSettingsFragment2) fragment).getWidget();
            if (sg == null) {
                return;
            }

            if (index < sg.getDataStreams().size()) {
                // Removes by position. An out-of-range index removes nothing but still closes the
                // pane.
                sg.getDataStreams().remove(index);
            }
        }

        popOrCollapse();
    }

    @Override
    public void onStreamEditRequested(int index, SuperGraph superGraph, GraphDataStream dataStream, int streamIndex, String buttonLabel) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GraphDataStream");
        // An open settings fragment is retargeted to the new stream, so repeated requests add no
        // further back stack entries.
        if (fragment instanceof SuperGraphSettingsFragment) {
            ((SuperGraphSettingsFragment) fragment).setGraph(superGraph, dataStream, streamIndex);
        } else {
            SuperGraphSettingsFragment f = SuperGraphSettingsFragment.newInstance(index, superGraph, streamIndex, buttonLabel);
            getSupportFragmentManager().beginTransaction()
                    .add(getPrimaryPaneId(), f, "GraphDataStream")
                    .addToBackStack("GraphDataStream")
                    .commit();
        }
    }

    @Override
    public void onStreamRemoved(SuperGraph sg, GraphDataStream dataStream, int index) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GraphDataStream");
        if (fragment instanceof SuperGraphSettingsFragment) {
            // The settings pane closes only when the removed stream is the one it is showing.
            if (((SuperGraphSettingsFragment) fragment).getStreamIndex() == index) {
                popOrCollapse();
            }
        }
    }

    @Override
    public void onPositive(String which) {
        // The prefix matches the tag passed to newMessageDialog in onDataStreamUpdated.
        if (which.startsWith("StreamDeleteConfirm")) {
            removeDataStream(pendingIndex);
        }
    }

    @Override
    public void onDataStreamUpdated(GraphDataStream dataStream, int index) {
        // A changed stream is removed only after the dialog confirms it.
        if (dataStream.isChanged()) {
            pendingStream = dataStream;
            pendingIndex = index;

            ConfirmDialogFragment.newMessageDialog("StreamDeleteConfirm", getString(StringRes.streamDeleteMessage))
                    .show(getSupportFragmentManager(), "DeleteDataStreamConfirm");
        } else {
            // A stream that is not changed is removed without asking.
            removeDataStream(index);
        }
    }

    @Override
    public void onCancelled(String which) {
        // The stream stays in the graph until the removal is confirmed, so a cancel only forgets it.
        if (which.startsWith("StreamDeleteConfirm")) {
            pendingStream = null;
            pendingIndex = -1;
        }
    }

    /**
     * These keys must match those read in DualPaneWidgetEditActivity.onCreate and
     * onSaveInstanceState.
     */
    public static Intent createIntent(Context context, Widget widget, DashBoardType dashboardType, int templateId, int pageId, PageType pageType) {
        // widgetId and widgetType are taken from the widget itself, so they always match the
        // parcelled widget.
        Intent intent = new Intent(context, SuperGraphEditActivity.class);
        intent.putExtra("widgetId", widget.getId());
        intent.putExtra("widgetType", widget.getType());
        intent.putExtra("widget", widget);
        intent.putExtra("dashboardType", dashboardType);
        intent.putExtra("templateId", templateId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("pageType", pageType);
        return intent;
    }
}
