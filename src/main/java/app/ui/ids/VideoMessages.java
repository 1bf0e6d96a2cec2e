package app.ui.ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class VideoMessages {
    public static final int PLAYBACK_ERROR = R.string.PLAYBACK_ERROR;
}
