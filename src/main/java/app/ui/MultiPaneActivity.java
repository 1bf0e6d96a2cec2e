/*
 * Lays out a primary and a secondary pane inside a ConstraintLayout that a subclass supplies, in
 * one of three modes chosen from the configuration. In split mode the panes sit side by side. In
 * stacked and root modes the primary pane slides up from below the screen, and the two modes
 * differ in how its width is set. applyLayout picks the mode and builds the constraints, while
 * expandDetail and collapseDetail animate the primary pane in and out as the fragment back stack
 * leaves zero or returns to it. paneState is shared by all of them and passed to the subclass
 * hooks applyRootState and applyStackedState, and registered PaneListeners are notified when the
 * detail collapses.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;
import java.util.Iterator;

import app.util.DimenUtils;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public abstract class MultiPaneActivity extends AbstractActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Notified at the start of each collapseDetail, before any constraint changes.
     */
    public interface PaneListener {
        void onPaneChanged();
    }

    /**
     * Pane modes, passed to subclasses and to onPaneStateChanged as a plain int.
     */
    private static final int STATE_ROOT = 0;
    private static final int STATE_STACKED = 1;
    private static final int STATE_SPLIT = 2;

    /**
     * Depth at the previous back-stack change, used to detect the step from 0 to 1.
     */
    private int lastBackStackCount = 0;
    /**
     * Current mode; applyLayout returns early while it stays the same, unless forced.
     */
    private int paneState = STATE_ROOT;

    /**
     * Created on the first addPaneListener; because it is a set, adding the same listener twice
     * registers it once.
     */
    private HashSet<PaneListener> listeners = null;

    /**
     * Chooses the mode, then rebuilds the constraints. Portrait always gives ROOT. In landscape, a
     * large screen gives SPLIT. In multi-window, a width-to-height ratio under 1.2 gives ROOT,
     * e.g. 700 by 640 dp is about 1.09, while 800 by 600 dp is about 1.33 and gives STACKED. Any
     * other landscape case gives STACKED. The ratio uses float math, so a height of 0 throws no
     * exception and yields STACKED.
     */
    private void applyLayout(Configuration config, boolean force, int duration) {
        int newPaneState = STATE_ROOT;

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DimenUtils.isLargeScreen(config)) {
                newPaneState = STATE_SPLIT;
            } else if (isInMultiWindow()) {
                float screenWidthDp = (float) config.screenWidthDp;
                float screenHeightDp = (float) config.screenHeightDp;
                boolean isNarrow = (screenWidthDp * 1.0F / screenHeightDp) < 1.2F;
                if (isNarrow) {
                    newPaneState = STATE_ROOT;
                } else {
                    newPaneState = STATE_STACKED;
                }
            } else {
                newPaneState = STATE_STACKED;
            }
        }

        if (!force && newPaneState == paneState) {
            return;
        }

        paneState = newPaneState;
        // Subclasses hear about the new mode before the constraints are built and before
        // applyRootState or applyStackedState runs.
        onPaneStateChanged(paneState);

        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        if (paneState == STATE_SPLIT) {
            constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            float percent = DimenUtils.getPaneWidthPercent(getBaseContext());
            constraintSet.constrainPercentWidth(contentId, percent);
            constraintSet.constrainPercentHeight(contentId, 1.0F);
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // !force doubles as the animated flag: the forced passes from onPostCreate and
                // onActivityResult ask the subclass to switch without animation.
                applyRootState(STATE_SPLIT, !force);
                // Empty stack in split mode: the secondary pane fills the width, and the primary
                // pane is pushed past the right edge and hidden.
                constraintSet.constrainPercentWidth(detailId, 1.0F);
                constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.END, -1, ConstraintSet.END);
                constraintSet.setVisibility(contentId, View.INVISIBLE);
            } else {
                applyStackedState(STATE_SPLIT, !force);
                // With entries on the stack, the secondary pane gets the remaining width, e.g. a
                // percent of 0.4 leaves 0.6, and it sits to the left of the primary pane.
                constraintSet.constrainPercentWidth(detailId, 1.0F - percent);
                constraintSet.connect(detailId, ConstraintSet.END, contentId, ConstraintSet.START);
                constraintSet.connect(contentId, ConstraintSet.START, detailId, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
                constraintSet.setVisibility(contentId, View.VISIBLE);
            }
        } else if (paneState == STATE_STACKED) {
            constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.constrainPercentWidth(detailId, 1.0F);
            constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.constrainPercentWidth(contentId, 1.0F);
            constraintSet.constrainPercentHeight(contentId, 1.0F);
            // Sets the primary pane's width to the display height in pixels, e.g. 1080 on a 2400
            // by 1080 landscape display. Its bottom is left unconnected, so only the top edge
            // positions it.
            constraintSet.constrainWidth(contentId, getResources().getDisplayMetrics().heightPixels);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, -1, ConstraintSet.BOTTOM);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                applyRootState(STATE_STACKED, !force);
                // Connecting the top to the parent's bottom parks the pane just below the screen;
                // expandDetail reconnects it to the parent top.
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
                constraintSet.setVisibility(contentId, View.INVISIBLE);
            } else {
                applyStackedState(STATE_STACKED, !force);
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                constraintSet.setVisibility(contentId, View.VISIBLE);
            }
        } else {
            constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.constrainPercentWidth(detailId, 1.0F);
            constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.constrainPercentWidth(contentId, 1.0F);
            constraintSet.constrainPercentHeight(contentId, 1.0F);
            // A width of 0 is ConstraintLayout's match-constraint, and it replaces any fixed width
            // that stacked mode left in the cloned constraints.
            constraintSet.constrainWidth(contentId, 0);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                applyRootState(STATE_ROOT, !force);
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
                constraintSet.connect(contentId, ConstraintSet.BOTTOM, -1, ConstraintSet.BOTTOM);
                constraintSet.setVisibility(contentId, View.INVISIBLE);
            } else {
                applyStackedState(STATE_ROOT, !force);
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                constraintSet.setVisibility(contentId, View.VISIBLE);
            }
        }

        // The change is animated only with a positive duration; this method is private and every
        // call in this class passes 0.
        if (duration > 0) {
            Transition autoTransition = new AutoTransition();
            autoTransition.setDuration(duration);
            TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        }

        constraintSet.applyTo(rootLayout);
    }

    /**
     * Creates the set lazily on the first call.
     */
    public void addPaneListener(PaneListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Re-evaluates the mode for the new window size; if the mode is unchanged, nothing is
        // rebuilt.
        applyLayout(newConfig, false, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A forced pass with the current resource configuration rebuilds the constraints and
        // subclass state after another activity returns, even if the mode did not change.
        applyLayout(getResources().getConfiguration(), true, 0);
    }

    public int getPaneState() {
        return paneState;
    }


    @Override
    public void onBackStackChanged() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Only the step from an empty stack to one entry expands, so deeper pushes while expanded
        // do not replay it. The hook receives the old depth because lastBackStackCount is updated
        // afterwards.
        if (backStackCount == 1 && lastBackStackCount == 0) {
            expandDetail();
        }
        onBackStackDepthChanged(lastBackStackCount, backStackCount);
        lastBackStackCount = backStackCount;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // At zero entries the activity's default handling runs. At one entry an animated collapse
        // empties the stack after the transition. With more entries one level is popped.
        if (backStackCount == 0) {
            super.onBackPressed();
        } else if (backStackCount == 1) {
            collapseDetail();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayout(newConfig, false, 0);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forced, so the constraints and subclass state are set up on creation. The count is
        // recorded before the listener is registered, so an existing stack is not taken as a new 0
        // to 1 step.
        applyLayout(getResources().getConfiguration(), true, 0);
        FragmentManager fm = getSupportFragmentManager();
        lastBackStackCount = fm.getBackStackEntryCount();
        fm.addOnBackStackChangedListener(this);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public void removePaneListener(PaneListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies the listeners, tells the subclass to enter the root state without animation, then
     * animates the primary pane out. The stack is emptied only when the transition ends or is
     * cancelled, so the outgoing fragment stays on screen while it slides; afterwards the detail
     * view is hidden and the menu is refreshed.
     */
    protected void collapseDetail() {
        PaneListener listener;
        HashSet<PaneListener> hashSet = listeners;
        // The null check covers the case where the set was never created.
        if (hashSet != null && hashSet.size() > 0) {
            Iterator<PaneListener> it = listeners.iterator();
            while (it.hasNext()) {
                listener = it.next();
                listener.onPaneChanged();
            }
        }

        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        applyRootState(paneState, false);

        // here we do with transitions
        Transition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListener() {
            @Override public void onTransitionEnd(Transition transition) {
                FragmentManager fm = getSupportFragmentManager();
                // Pops every entry, even if the stack is deeper than one; popBackStackImmediate
                // runs synchronously, so the count drops on each iteration.
                while (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }

                getDetailView().setVisibility(View.INVISIBLE);
                invalidateOptionsMenu();
            }

            @Override public void onTransitionCancel(Transition transition) {
                FragmentManager fm = getSupportFragmentManager();
                while (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }

                getDetailView().setVisibility(View.INVISIBLE);
                invalidateOptionsMenu();
            }

            @Override public void onTransitionStart(Transition transition) {}
            @Override public void onTransitionPause(Transition transition) {}
            @Override public void onTransitionResume(Transition transition) {}
        });

        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // Split mode slides the primary pane off to the right; stacked and root modes drop it
        // below the screen with its bottom unset.
        if (paneState == STATE_SPLIT) {
            constraintSet.constrainPercentWidth(detailId, 1.0F);
            constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.END, -1, ConstraintSet.END);
        } else {
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, -1, ConstraintSet.BOTTOM);
        }

        TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Shows the detail view and asks the subclass to enter its stacked state with animation before
     * the expanded constraints are built, then animates from the collapsed position.
     */
    protected void expandDetail() {
        getDetailView().setVisibility(View.VISIBLE);
        applyStackedState(paneState, true);

        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // here we do with transitions
        Transition autoTransition = new AutoTransition();

        // Same split arrangement as applyLayout with a non-empty stack: the secondary pane gets 1
        // minus the percent and the primary pane is held at the right edge.
        if (paneState == STATE_SPLIT) {
            float percent = DimenUtils.getPaneWidthPercent(getBaseContext());
            constraintSet.constrainPercentWidth(detailId, 1.0F - percent);
            constraintSet.connect(detailId, ConstraintSet.END, contentId, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.START, detailId, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        } else {
            // In stacked and root modes the top, start and end are pinned to the parent; the
            // bottom connection stays as it was in the cloned constraints.
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
        }

        TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Subclasses use this to go back within the panes; at one entry it collapses with an animation
     * instead of popping.
     */
    protected void popOrCollapse() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            collapseDetail();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Called on every back-stack change with the old and new depth; it does nothing by default.
     */
    protected void onBackStackDepthChanged(int oldValue, int newValue) {

    }

    /**
     * Called from applyLayout with the new mode whenever the mode changes or a forced pass runs.
     */
    protected void onPaneStateChanged(int newState) {

    }

    protected abstract void applyRootState(int newState, boolean animated);

    protected abstract void applyStackedState(int newState, boolean animated);

    protected abstract ConstraintLayout getRootLayout();

    protected abstract int getPrimaryPaneId();

    protected abstract int getSecondaryPaneId();

    protected abstract View getDetailView();
}
