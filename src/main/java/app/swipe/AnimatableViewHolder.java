package app.swipe;

public interface AnimatableViewHolder {

    /**
     * SwipeCallback passes the raw swipe dX here instead of fading the view.
     */
    void onSwipe(float offsetX);

    void resetSwipe();
}
