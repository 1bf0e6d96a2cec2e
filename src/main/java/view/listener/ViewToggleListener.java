/*
 * Callback for a view being toggled, reporting whether it is now minimized.
 */
package view.listener;

import android.view.View;

public interface ViewToggleListener {

    void onViewToggled(View view, boolean minimized);

}
