// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry;
// this type is from the fork the app was built with): a sub-renderer that draws one data set at a
// time, so a combined renderer can draw the sets of all its renderers in its own order.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

public interface CombinedOrderedRenderer {

    void drawDataSet(Canvas c, int dataSetIndex);
}
