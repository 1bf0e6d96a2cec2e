/*
 * Callback contract for player analytics. Each method reports one event with an EventTime
 * recording wall-clock, timeline, window and position values, plus the event's own data. EventTime
 * is an immutable value with field-by-field equality and hashing. EventTimes bundles the times of
 * several events raised together, keyed by event flag. onEvents alone takes a Player and an
 * EventTimes instead of one EventTime. Deprecated callbacks sit beside newer ones that carry more
 * data, such as a DecoderReuseEvaluation, old and new positions, or an initialization timestamp.
 */
package analytics;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.common.base.Objects;

import java.io.IOException;
import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;

import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Every callback is abstract with no default body, so an implementing class must define all of
 * them, deprecated ones included. Adding a callback here breaks each implementation until it adds
 * the method.
 */
public interface AnalyticsListener {

  /**
   * Immutable snapshot: every field is final and set once by the constructor. Timeline, window
   * index, media period id and playback position each appear twice, once plain and once with a
   * current prefix, and both groups take part in equality.
   */
  final class EventTime {
    public final long realtimeMs;
    public final Timeline timeline;
    public final int windowIndex;
    /**
     * Nullable, as is currentMediaPeriodId. equals uses Objects.equal, so two null ids compare
     * equal instead of throwing.
     */
    @Nullable public final MediaSource.MediaPeriodId windowMediaPeriodId;
    public final long eventPlaybackPositionMs;
    public final Timeline currentTimeline;
    public final int currentWindowIndex;
    @Nullable public final MediaSource.MediaPeriodId currentMediaPeriodId;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    /**
     * Stores each argument as given, with no validation or copying, so the Timeline objects are
     * shared by reference with the caller. The order is the plain group, then the current group,
     * then the buffered duration.
     */
    public EventTime(
        long realtimeMs,
        Timeline timeline,
        int windowIndex,
        MediaSource.MediaPeriodId windowMediaPeriodId,
        long eventPlaybackPositionMs,
        Timeline currentTimeline,
        int currentWindowIndex,
        MediaSource.MediaPeriodId currentMediaPeriodId,
        long currentPlaybackPositionMs,
        long totalBufferedDurationMs) {
      this.realtimeMs = realtimeMs;
      this.timeline = timeline;
      this.windowIndex = windowIndex;
      this.windowMediaPeriodId = windowMediaPeriodId;
      this.eventPlaybackPositionMs = eventPlaybackPositionMs;
      this.currentTimeline = currentTimeline;
      this.currentWindowIndex = currentWindowIndex;
      this.currentMediaPeriodId = currentMediaPeriodId;
      this.currentPlaybackPositionMs = currentPlaybackPositionMs;
      this.totalBufferedDurationMs = totalBufferedDurationMs;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Uses getClass rather than instanceof. Because EventTime is final the two tests agree, and
      // a null argument gives false.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      EventTime eventTime = (EventTime) o;
      // All ten fields must match: primitives are compared first with ==, then the object fields
      // with Objects.equal. For example, two times alike except for realtimeMs 1000 versus 1001
      // are unequal.
      return realtimeMs == eventTime.realtimeMs
          && windowIndex == eventTime.windowIndex
          && eventPlaybackPositionMs == eventTime.eventPlaybackPositionMs
          && currentWindowIndex == eventTime.currentWindowIndex
          && currentPlaybackPositionMs == eventTime.currentPlaybackPositionMs
          && totalBufferedDurationMs == eventTime.totalBufferedDurationMs
          && Objects.equal(timeline, eventTime.timeline)
          && Objects.equal(windowMediaPeriodId, eventTime.windowMediaPeriodId)
          && Objects.equal(currentTimeline, eventTime.currentTimeline)
          && Objects.equal(currentMediaPeriodId, eventTime.currentMediaPeriodId);
    }

    @Override
    public int hashCode() {
      // Hashes the same ten fields that equals compares, so equal EventTimes produce equal hashes
      // and can serve as map keys.
      return Objects.hashCode(
          realtimeMs,
          timeline,
          windowIndex,
          windowMediaPeriodId,
          eventPlaybackPositionMs,
          currentTimeline,
          currentWindowIndex,
          currentMediaPeriodId,
          currentPlaybackPositionMs,
          totalBufferedDurationMs);
    }
  }

  /**
   * Pairs a FlagSet of event flags raised together with the EventTime for each flag, keyed by
   * flag.
   */
  final class EventTimes {
    public final FlagSet flags;
    public final SparseArray<EventTime> eventTimes;

    /**
     * Rebuilds the array from flags instead of keeping the one passed in: in index order it copies
     * each flag's EventTime and drops entries for other keys. For example, flags {3, 7} with an
     * input holding 3, 5 and 7 stores only 3 and 7. A flag with no time is guarded by
     * checkNotNull.
     */
    public EventTimes(FlagSet flags, SparseArray<EventTime> eventTimes) {
      this.flags = flags;
      // The initial capacity equals the flag count, which is exactly the number of entries
      // appended.
      SparseArray<EventTime> filteredEventTimes = new SparseArray<>(flags.size());
      for (int i = 0; i < flags.size(); i++) {
        int eventFlag = flags.get(i);
        // append is quickest when keys arrive in ascending order and otherwise falls back to an
        // ordered insert, so the result is correct either way.
        filteredEventTimes.append(
            eventFlag, Assertions.checkNotNull(eventTimes.get(eventFlag)));
      }
      this.eventTimes = filteredEventTimes;
    }
  }

  @Deprecated
  void onAudioInputFormatChanged(EventTime eventTime, Format format);

  @Deprecated
  void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters);

  /**
   * onLoadStarted, onLoadCompleted, onLoadCanceled and onLoadError all take a LoadEventInfo and a
   * MediaLoadData. Only this one adds the IOException and the wasCanceled flag.
   */
  void onLoadError(
      EventTime eventTime,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData,
      IOException error,
      boolean wasCanceled);

  void onDrmKeysLoaded(EventTime eventTime);

  void onMetadata(EventTime eventTime, Metadata metadata);

  void onAudioSinkError(EventTime eventTime, Exception audioSinkError);

  void onIsLoadingChanged(EventTime eventTime, boolean isLoading);

  void onTimelineChanged(EventTime eventTime, int reason);

  @Deprecated
  void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters);

  /**
   * Newer discontinuity callback carrying both the old and the new Player.PositionInfo. The
   * deprecated form further down has only the reason.
   */
  void onPositionDiscontinuity(
      EventTime eventTime,
      Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition,
      int reason);

  /**
   * The two longs come timestamp first, then duration. Swapping them compiles, so callers must
   * keep this order.
   */
  void onAudioDecoderInitialized(
      EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs);

  void onPlaybackStateChanged(EventTime eventTime, int state);

  void onAudioDecoderReleased(EventTime eventTime, String decoderName);

  void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

  @Deprecated
  void onSeekProcessed(EventTime eventTime);

  void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs);

  @Deprecated
  void onStaticMetadataChanged(EventTime eventTime, List<Metadata> metadataList);

  /**
   * Deprecated four-value size report. The onVideoSizeChanged taking a VideoSize is the newer form
   * of the same callback name.
   */
  @Deprecated
  void onVideoSizeChanged(
      EventTime eventTime,
      int width,
      int height,
      int unappliedRotationDegrees,
      float pixelWidthHeightRatio);

  void onSurfaceSizeChanged(EventTime eventTime, int width, int height);

  void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason);

  void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason);

  void onVideoDecoderInitialized(
      EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs);

  @Deprecated
  void onPositionDiscontinuity(EventTime eventTime, int reason);

  void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters);

  void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands);

  void onAudioUnderrun(
      EventTime eventTime,
      int bufferSize,
      long bufferSizeMs,
      long elapsedSinceLastFeedMs);

  void onAudioInputFormatChanged(
      EventTime eventTime,
      Format format,
      DecoderReuseEvaluation decoderReuseEvaluation);

  void onDrmKeysRestored(EventTime eventTime);

  @Deprecated
  void onDecoderInitialized(
      EventTime eventTime,
      int trackType,
      String decoderName,
      long initializationDurationMs);

  /**
   * Deprecated duplicate of onIsLoadingChanged. Both receive the same single boolean besides the
   * event time.
   */
  @Deprecated
  void onLoadingChanged(EventTime eventTime, boolean isLoading);

  void onRepeatModeChanged(EventTime eventTime, int repeatMode);

  void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters);

  void onIsPlayingChanged(EventTime eventTime, boolean isPlaying);

  void onDrmKeysRemoved(EventTime eventTime);

  void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs);

  void onAudioCodecError(EventTime eventTime, Exception audioCodecError);

  void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

  @Deprecated
  void onAudioDecoderInitialized(
      EventTime eventTime, String decoderName, long initializationDurationMs);

  void onEvents(Player player, EventTimes eventTimes);

  @Deprecated
  void onVideoDecoderInitialized(
      EventTime eventTime, String decoderName, long initializationDurationMs);

  void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId);

  void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters);

  @Deprecated
  void onSeekStarted(EventTime eventTime);

  void onDrmSessionReleased(EventTime eventTime);

  void onPlayerReleased(EventTime eventTime);

  void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled);

  void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize);

  @Deprecated
  void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format);

  @Deprecated
  void onDrmSessionAcquired(EventTime eventTime);

  void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled);

  void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

  void onMediaItemTransition(EventTime eventTime, @Nullable MediaItem mediaItem, int reason);

  void onPlayerError(EventTime eventTime, PlaybackException error);

  void onVideoInputFormatChanged(
      EventTime eventTime,
      Format format,
      DecoderReuseEvaluation decoderReuseEvaluation);

  void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

  @Deprecated
  void onVideoInputFormatChanged(EventTime eventTime, Format format);

  void onVideoDecoderReleased(EventTime eventTime, String decoderName);

  void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters);

  void onVideoCodecError(EventTime eventTime, Exception videoCodecError);

  void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata);

  void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters);

  void onBandwidthEstimate(
      EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

  void onDrmSessionManagerError(EventTime eventTime, Exception error);

  /**
   * Deprecated combined report. onPlayWhenReadyChanged and onPlaybackStateChanged carry
   * playWhenReady and the state separately.
   */
  @Deprecated
  void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState);

  void onVideoFrameProcessingOffset(
      EventTime eventTime, long totalProcessingOffsetUs, int frameCount);

  /**
   * output is an Object, so an implementation has to check its runtime type before using it as any
   * particular target.
   */
  void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs);

  void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData);

  void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData);
}
