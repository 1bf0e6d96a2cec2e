/*
 * Arranges a primary and a secondary pane inside a ConstraintLayout that a subclass supplies, and
 * animates the primary pane in and out as the fragment back stack goes from zero to one entry and
 * back. applyLayout picks a side-by-side arrangement on wide screens or a full-screen overlay
 * otherwise, and it runs again on configuration and multi-window changes. showDetail and
 * hideDetail animate between the same collapsed and expanded constraints. The wideLayout flag and
 * lastBackStackCount are shared by these paths. The back-stack listener is registered only in
 * onPostCreate, after the first forced layout pass.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import app.util.DimenUtils;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public abstract class DualPaneActivity extends AbstractActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Depth seen at the previous back-stack change, so onBackStackChanged can spot the step from 0
     * to 1 and hand the old depth to subclasses.
     */
    private int lastBackStackCount = 0;
    /**
     * Last result of DimenUtils.isWideScreen; applyLayout skips rebuilding while it is unchanged,
     * and showDetail and hideDetail choose their branch from it.
     */
    private boolean wideLayout;

    /**
     * Rebuilds both panes' constraints from the current root layout and applies them in one step.
     * force bypasses the unchanged-width check, and a positive duration animates the change in
     * milliseconds; this method is private and every call in this class passes 0, so changes here
     * are not animated. The collapsed arrangement is used whenever the back stack is empty or
     * isDetailAllowed returns false, so an entry can sit on the stack while the primary pane stays
     * off screen.
     */
    private void applyLayout(boolean force, int duration) {
        boolean newWideLayout = DimenUtils.isWideScreen(getBaseContext());

        // Without this early return, repeated configuration callbacks would reset constraints that
        // showDetail or hideDetail had set.
        if (!force && newWideLayout == wideLayout) {
            return;
        }

        wideLayout = newWideLayout;

        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        if (wideLayout) {
            constraintSet = new ConstraintSet();
            // Cloning copies the layout's current constraints, so only the connections set below
            // change.
            constraintSet.clone(rootLayout);
            float percent = DimenUtils.getPaneWidthPercent(getBaseContext());
            // The primary pane takes this fraction of the width; when expanded the secondary pane
            // gets the rest, e.g. 0.4 leaves 0.6.
            constraintSet.constrainPercentWidth(contentId, percent);
            constraintSet.constrainPercentHeight(contentId, 1.0F);
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 || !isDetailAllowed()) {
                // Collapsed wide state: the secondary pane fills the width, and the primary pane's
                // start is pinned to the parent's end, which places it just past the right edge
                // where it is also made invisible.
                applyStackedState();
                constraintSet.constrainPercentWidth(detailId, 1.0F);
                constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.END, -1, ConstraintSet.END);
                constraintSet.setVisibility(contentId, View.INVISIBLE);
            } else {
                // Expanded wide state: the panes are linked start to end, so the secondary pane
                // sits to the left of the primary pane, which is held at the right edge.
                applyRootState();
                constraintSet.constrainPercentWidth(detailId, 1.0F - percent);
                constraintSet.connect(detailId, ConstraintSet.END, contentId, ConstraintSet.START);
                constraintSet.connect(contentId, ConstraintSet.START, detailId, ConstraintSet.END);
                constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
                constraintSet.setVisibility(contentId, View.VISIBLE);
            }
        } else {
            // Narrow screens stack the panes: both span the full width, and when expanded the
            // primary pane covers the secondary one.
            applyRootState();
            constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.constrainPercentWidth(detailId, 1.0F);
            constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.constrainPercentWidth(contentId, 1.0F);
            constraintSet.constrainPercentHeight(contentId, 1.0F);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 || !isDetailAllowed()) {
                // Connecting the top to the parent's bottom parks the primary pane just below the
                // visible area; hideDetail uses the same top connection, and showDetail reconnects
                // it to the parent top.
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
                constraintSet.connect(contentId, ConstraintSet.BOTTOM, -1, ConstraintSet.BOTTOM);
                constraintSet.setVisibility(contentId, View.INVISIBLE);
            } else {
                constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
                constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                constraintSet.setVisibility(contentId, View.VISIBLE);
            }
        }

        // beginDelayedTransition has to run before applyTo, so that the transition captures both
        // the old bounds and the new ones.
        if (duration > 0) {
            Transition autoTransition = new AutoTransition();
            autoTransition.setDuration(duration);
            TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        }

        constraintSet.applyTo(rootLayout);
    }

    /**
     * Expands only on the step from an empty stack to one entry, so deeper pushes do not replay
     * the animation. The hook runs before lastBackStackCount is updated, so it receives the old
     * depth.
     */
    @Override
    public void onBackStackChanged() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 1 && lastBackStackCount == 0 && isDetailAllowed()) {
            showDetail();
        }
        onBackStackDepthChanged(lastBackStackCount, backStackCount);
        lastBackStackCount = backStackCount;
    }

    /**
     * With one entry the pane is open on its first fragment, so back collapses it with an
     * animation instead of popping at once. Deeper stacks pop one level and stay expanded, and an
     * empty stack falls through to the activity's default handling.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount == 0) {
            super.onBackPressed();
        } else if (backStackCount == 1) {
            hideDetail();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // force=false means a rotation that stays on the same side of the wide threshold keeps the
        // current arrangement.
        applyLayout(false, 0);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        applyLayout(false, 0);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // wideLayout is primed here, so the forced call is what builds the first constraints. The
        // back-stack count is read after that and before the listener is added, so a stack already
        // present at this point is not taken as a new 0 to 1 step.
        wideLayout = DimenUtils.isWideScreen(getBaseContext());
        applyLayout(true, 0);
        FragmentManager fm = getSupportFragmentManager();
        lastBackStackCount = fm.getBackStackEntryCount();
        fm.addOnBackStackChangedListener(this);
    }

    /**
     * Animates the primary pane off screen and pops the back stack only when the transition ends
     * or is cancelled, so the outgoing fragment stays visible while it slides.
     * shouldPopAllOnCollapse decides between popping every entry and popping only the top one.
     * Afterwards the detail view is hidden and the options menu is refreshed.
     */
    protected void hideDetail() {
        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        // Runs before the layout starts to move.
        DimenUtils.hideKeyboard(this);

        // here we do with transitions
        Transition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListener() {
            @Override public void onTransitionEnd(Transition transition) {
                // The end and cancel callbacks do the same work, so a cancelled transition still
                // leaves the stack and the view collapsed. popBackStackImmediate is synchronous,
                // so the loop's count check sees each pop.
                if (shouldPopAllOnCollapse()) {
                    FragmentManager fm = getSupportFragmentManager();
                    while (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                    }
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                invalidateOptionsMenu();
                getDetailView().setVisibility(View.INVISIBLE);
            }


            @Override public void onTransitionCancel(Transition transition) {
                if (shouldPopAllOnCollapse()) {
                    FragmentManager fm = getSupportFragmentManager();
                    while (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                    }
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }

                invalidateOptionsMenu();
                getDetailView().setVisibility(View.INVISIBLE);
            }

            @Override public void onTransitionStart(Transition transition) {}
            @Override public void onTransitionPause(Transition transition) {}
            @Override public void onTransitionResume(Transition transition) {}
        });

        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // The narrow branch moves only the top edge below the parent; the bottom connection keeps
        // whatever the cloned layout had.
        if (wideLayout) {
            applyStackedState();
            constraintSet.constrainPercentWidth(detailId, 1.0F);
            constraintSet.connect(detailId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.END, -1, ConstraintSet.END);
        } else {
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
        }

        TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        constraintSet.applyTo(rootLayout);
    }

    public boolean isWideLayout() {
        return wideLayout;
    }

    /**
     * Subclasses use this to go back within the panes. At one entry it collapses with an
     * animation; otherwise it calls popBackStack, including at zero entries, rather than the
     * activity's default back handling.
     */
    protected void popOrCollapse() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            hideDetail();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * By default a collapse clears the whole stack; overriding this to return false pops only the
     * top entry.
     */
    protected boolean shouldPopAllOnCollapse() {
        return true;
    }

    /**
     * The detail view is made visible before the transition starts, so it is drawn while the panes
     * move. In the wide case the secondary pane gets 1 minus the pane percent, e.g. 0.35 gives
     * 0.65, and is linked to the primary pane.
     */
    protected void showDetail() {
        getDetailView().setVisibility(View.VISIBLE);

        ConstraintSet constraintSet;

        ConstraintLayout rootLayout = getRootLayout();
        int contentId = getPrimaryPaneId();
        int detailId = getSecondaryPaneId();

        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // here we do with transitions
        Transition autoTransition = new AutoTransition();

        if (wideLayout) {
            applyRootState();
            float wPercent = 1.0F - DimenUtils.getPaneWidthPercent(getBaseContext());
            constraintSet.constrainPercentWidth(detailId, wPercent);
            constraintSet.connect(detailId, ConstraintSet.END, contentId, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.START, detailId, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(contentId, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            constraintSet.connect(contentId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            constraintSet.connect(contentId, ConstraintSet.START, 0, ConstraintSet.START);
            constraintSet.connect(contentId, ConstraintSet.END, 0, ConstraintSet.END);
        }

        TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        constraintSet.applyTo(rootLayout);
        invalidateOptionsMenu();
    }

    /**
     * Called on every back-stack change with the depth before and after it; it does nothing by
     * default.
     */
    protected void onBackStackDepthChanged(int oldValue, int newValue) {

    }

    protected abstract void applyRootState();

    protected abstract void applyStackedState();

    protected abstract ConstraintLayout getRootLayout();

    protected abstract int getPrimaryPaneId();

    protected abstract int getSecondaryPaneId();

    protected abstract View getDetailView();

    /**
     * Returning false keeps applyLayout in the collapsed arrangement and stops onBackStackChanged
     * from expanding, whatever the stack depth.
     */
    protected boolean isDetailAllowed() {
        return true;
    }

}
