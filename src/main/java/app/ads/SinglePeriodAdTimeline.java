package app.ads;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.util.Assertions;

/**
 * {@link Timeline} with a single period and a single window that carries an ad playback state.
 */
public final class SinglePeriodAdTimeline extends ForwardingTimeline {

    private final AdPlaybackState adPlaybackState;

    public SinglePeriodAdTimeline(Timeline contentTimeline,
                                  AdPlaybackState adPlaybackState) {
        super(contentTimeline);
        // Construction requires the wrapped timeline to report exactly 1 from both getPeriodCount() and getWindowCount();
        // any other value is refused before the state is stored.
        Assertions.checkState(contentTimeline.getPeriodCount() == 1);
        Assertions.checkState(contentTimeline.getWindowCount() == 1);
        this.adPlaybackState = adPlaybackState;
    }

    @Override
    public Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        // Fill the period from the wrapped timeline first; the duration and fields reused below
        // are read from it.
        timeline.getPeriod(periodIndex, period, setIds);
        long durationUs;
        // An unset period duration falls back to the duration held by the ad playback state.
        if (period.durationUs == -9223372036854775807L) {
            durationUs = adPlaybackState.contentDurationUs;
        } else {
            durationUs = period.durationUs;
        }
        // Keep the period's other fields and attach this adPlaybackState.
        period.set(period.id, period.uid, period.windowIndex, durationUs, period.getPositionInWindowUs(),
                adPlaybackState, period.isPlaceholder);
        return period;
    }

}
