package app.ads;

import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.source.e_2;

/**
 * {@link a1_2} with a single period and a single window that carries an ad playback state.
 */
public final class SinglePeriodAdTimeline extends e_2 {

    private final com.google.android.exoplayer2.source.ads.a_2 adPlaybackState;

    public SinglePeriodAdTimeline(a1_2 contentTimeline,
                                  com.google.android.exoplayer2.source.ads.a_2 adPlaybackState) {
        super(contentTimeline);
        // Construction requires the wrapped timeline to report exactly 1 from both i() and p();
        // any other value is refused before the state is stored.
        com.google.android.exoplayer2.util.a_2.g(contentTimeline.i() == 1);
        com.google.android.exoplayer2.util.a_2.g(contentTimeline.p() == 1);
        this.adPlaybackState = adPlaybackState;
    }

    @Override
    public a1_2.b_2 g(int periodIndex, a1_2.b_2 period, boolean setIds) {
        // Fill the period from the wrapped timeline first; the duration and fields reused below
        // are read from it.
        b.g(periodIndex, period, setIds);
        long durationUs;
        // An unset period duration falls back to the duration held by the ad playback state.
        if (period.d == -9223372036854775807L) {
            durationUs = adPlaybackState.d;
        } else {
            durationUs = period.d;
        }
        // Keep the period's other fields and attach this adPlaybackState.
        period.r(period.a, period.b, period.c, durationUs, period.m(),
                adPlaybackState, period.f);
        return period;
    }

}
