/*
 * Lets a view holder draw its own swipe offset and restore its view.
 */
package app.swipe;

public interface AnimatableViewHolder {

    void onSwipeProgress(float offsetX);

    void resetView();
}
