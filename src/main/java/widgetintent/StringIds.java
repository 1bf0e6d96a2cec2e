package widgetintent;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StringIds {
    public static final int scanTitle = R.string.scanTitle;
    public static final int sunrise = R.string.sunrise;
    public static final int sunset = R.string.sunset;
    public static final int timeInputTitle = R.string.timeInputTitle;
    public static final int urlHint = R.string.urlHint;
    public static final int videoTitle = R.string.videoTitle;
}
