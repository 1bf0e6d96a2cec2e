/*
 * Callbacks for the start and end of a view slide, each receiving a percentage.
 */
package view.listener;

import android.view.View;

public interface ViewSlideListener {

    void onViewSlideStart(View view, float percentage);

    void onViewSlideEnd(View view, float percentage);

}
