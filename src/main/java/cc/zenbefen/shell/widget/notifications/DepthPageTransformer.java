package cc.zenbefen.shell.widget.notifications;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Position is relative to the current page: 0 is centred, -1 is one page left and 1 is one page
 * right.
 */
public class DepthPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { //[-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 0) { //[-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1f);
            // Reset here because a reused page can still carry values from the (0,1] branch.
            page.setTranslationX(0f);
            page.setTranslationZ(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1) { //(0,1]
            // Fade out the page while moving to the next page
            page.setAlpha(1f - position);
            //Move it to the left
            page.setTranslationX(page.getWidth() * -position);
            //Draw it beneath the next page
            page.setTranslationZ(-1f);
            //Scale it
            float scaleFactor = 0.75f + (1f - Math.abs(position)) * (1f - 0.75f);
            // Shrinks from 1 at position 0 to 0.75 at position 1. Position 0.5 gives 0.875.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { //(1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }
    }
}
