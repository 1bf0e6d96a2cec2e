/*
 * Immutable value holding one integer action id; equality, hash code and text form all depend only
 * on that id.
 */
package cc.zenbefen.dashboard;

public final class WidgetAction {

    private final int actionId;

    public WidgetAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so two instances are equal only when both are WidgetActions
        // with the same id.
        if (o == null || WidgetAction.class != o.getClass()) return false;

        WidgetAction that = (WidgetAction) o;

        return actionId == that.actionId;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which stays consistent with equals.
        return actionId;
    }

    @Override
    public String toString() {
        return "WidgetAction{" +
                "actionId=" + actionId +
                '}';
    }
}
