/*
 * Int resource ID constants: four fixed literals plus the video_widget layout reference from the
 * generated R class.
 */
package app.ui.ids;

import app.R;

public final class ResourceIds {
    public static final int firstId = 2131558498;
    public static final int secondId = 2131558499;
    public static final int thirdId = 2131558500;
    public static final int fourthId = 2131558560;

    public static final int videoWidget = R.layout.video_widget;
}
