package layout.constraint;

import java.util.ArrayList;

import solver.SolverCache;

/**
 * A widget that holds child widgets.
 */
public class ChildGroup extends LayoutWidget {

    public ArrayList<LayoutWidget> children = new ArrayList<>();

    /**
     * A widget that already has a parent is removed from that group, which also resets it, before
     * its parent is set to this group.
     */
    public void addChild(LayoutWidget widget) {
        children.add(widget);
        if (widget.getParent() != null) {
            // The previous parent must be a ChildGroup; any other type throws ClassCastException.
            ChildGroup group = (ChildGroup) widget.getParent();
            group.removeChild(widget);
        }
        widget.setParent(this);
    }

    public ArrayList<LayoutWidget> getChildren() {
        return children;
    }

    //--------------------------------------------------------------------------------------------------
    // Reset methods
    //--------------------------------------------------------------------------------------------------

    public void resetChildren() {
        // Recurses only into nested groups; plain children are left as they are.
        if (children == null) {
            return;
        }
        int len = children.size();
        for (int i = 0; i < len; i++) {
            LayoutWidget child = children.get(i);
            if (child instanceof ChildGroup) ((ChildGroup) child).resetChildren();
        }
    }

    /**
     * Remove the reference from the children / parent links
     *
     * @param widget the widget we are removing
     */
    public void removeChild(LayoutWidget widget) {
        // Also calls reset on the removed widget.
        children.remove(widget);
        widget.reset();
    }

    /**
     * Remove all children
     */
    public void removeAllChildren() {
        // Unlike removeChild, this does not reset the removed children.
        children.clear();
    }

    @Override
    public void reset() {
        // Children are dropped before the widget's own reset.
        children.clear();
        super.reset();
    }

    //--------------------------------------------------------------------------------------------------

    /**
     * Add this container to the solver, including its children
     *
     * @param system the solver cache we are adding to
     */
    @Override
    public void addToSystem(SolverCache system) {
        // The group is added before its children, which follow in list order.
        super.addToSystem(system);
        int len = children.size();
        for (int i = 0; i < len; i++) {
            LayoutWidget widget = children.get(i);
            widget.addToSystem(system);
        }
    }

}
