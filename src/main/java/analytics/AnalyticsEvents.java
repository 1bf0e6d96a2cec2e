/*
 * Static hooks, one per player analytics event. Each takes an AnalyticsListener, the EventTime of
 * the event and the event's own data. Every body is empty, so a call returns at once without
 * touching the listener or any argument. No state is held, so calls may come in any order.
 * Parameter types follow the matching AnalyticsListener callback, with the listener put first, and
 * deprecated overloads sit beside newer forms that carry more data. Load start, completion, cancel
 * and error, timeline, shuffle-mode and player-error callbacks, and the VideoSize form of video
 * size, have no hook here.
 */
package analytics;

import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;

public final class AnalyticsEvents {

  /**
   * The codec exception is only received. This hook neither rethrows nor logs it, so a caller that
   * wants the failure surfaced must do that itself.
   */
  public static void onAudioCodecError(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Exception audioCodecError) {}

  /**
   * Deprecated form without initializedTimestampMs. A call with one long after the name binds
   * here, and a call with two longs binds to the overload below.
   */
  @Deprecated
  public static void onAudioDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializationDurationMs) {}

  /**
   * Argument order matches the listener's onAudioDecoderInitialized, with the timestamp before the
   * duration. Both are long, so swapping them still compiles.
   */
  public static void onAudioDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs) {}

  public static void onAudioDecoderReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, String decoderName) {}

  /**
   * The DecoderCounters object is neither read nor kept here, so the caller stays its only holder
   * and may keep updating it.
   */
  public static void onAudioDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      DecoderCounters decoderCounters) {}

  public static void onAudioEnabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      DecoderCounters decoderCounters) {}

  /**
   * Deprecated one-argument form. The overload below adds a DecoderReuseEvaluation, so whether a
   * fourth argument is present decides which one a call reaches.
   */
  @Deprecated
  public static void onAudioInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format audioFormat) {}

  public static void onAudioInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format format,
      DecoderReuseEvaluation
              decoderReuseEvaluation) {}

  public static void onAudioPositionAdvancing(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      long audioPositionMs) {}

  public static void onAudioSinkError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception audioSinkError) {}

  /**
   * Parameter order matches the listener's onAudioUnderrun: an int buffer size, then two long
   * millisecond values.
   */
  public static void onAudioUnderrun(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int bufferSize,
      long bufferSizeMs,
      long elapsedSinceLastFeedMs) {}

  public static void onAvailableCommandsChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Player.Commands availableCommands) {}

  /**
   * totalLoadTimeMs is an int, while the byte total and the estimate are both long, so the
   * compiler cannot catch those two being swapped.
   */
  public static void onBandwidthEstimate(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int totalLoadTimeMs,
      long totalBytesLoaded,
      long bitrateEstimate) {}

  /**
   * The deprecated decoder hooks take an int trackType, where the newer hooks are split by kind,
   * here onAudioDisabled and onVideoDisabled.
   */
  @Deprecated
  public static void onDecoderDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      DecoderCounters decoderCounters) {}

  @Deprecated
  public static void onDecoderEnabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      DecoderCounters decoderCounters) {}

  /**
   * Unlike the audio and video initialization hooks, this generic form has no
   * initializedTimestampMs and no newer overload in this class.
   */
  @Deprecated
  public static void onDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      String decoderName,
      long initializationDurationMs) {}

  @Deprecated
  public static void onDecoderInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      Format format) {}

  /**
   * The downstream-format and upstream-discarded hooks both take only a MediaLoadData besides the
   * event time.
   */
  public static void onDownstreamFormatChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

  /**
   * The DRM key hooks, like onDrmSessionAcquired and onDrmSessionReleased, carry no data beyond
   * the event time.
   */
  public static void onDrmKeysLoaded(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onDrmKeysRemoved(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onDrmKeysRestored(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  @Deprecated
  public static void onDrmSessionAcquired(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onAudioSessionIdChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int audioSessionId) {}

  public static void onDrmSessionManagerError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception cause) {}

  public static void onDrmSessionReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  /**
   * droppedBufferCount is a count and elapsedRealtimeMs a millisecond value. The listener names
   * the same two arguments droppedFrames and elapsedMs.
   */
  public static void onDroppedVideoFrames(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int droppedBufferCount,
      long elapsedRealtimeMs) {}

  /**
   * The only hook without an EventTime. It takes the Player and an EventTimes whose eventTimes
   * array holds one entry per flag in its FlagSet.
   */
  public static void onEvents(
      AnalyticsListener listener, Player player, AnalyticsListener.EventTimes eventTimes) {}

  public static void onIsLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean loading) {}

  /**
   * Deprecated twin of onIsLoadingChanged with identical parameter types, so only the method name
   * chooses between them.
   */
  @Deprecated
  public static void onLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isLoading) {}

  /**
   * The listener marks mediaItem as nullable, and since this hook never reads it, a null item
   * passes through without error.
   */
  public static void onMediaItemTransition(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      MediaItem mediaItem,
      int reason) {}

  public static void onMediaMetadataChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      MediaMetadata mediaMetadata) {}

  public static void onMetadata(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Metadata metadata) {}

  public static void onPlayWhenReadyChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int playbackState) {}

  public static void onPlaybackParametersChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {}

  public static void onPlaybackStateChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int playbackState) {}

  public static void onPlayerReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  /**
   * Deprecated combined hook carrying playWhenReady and the playback state together. Newer hooks
   * report these through onPlayWhenReadyChanged and onPlaybackStateChanged.
   */
  @Deprecated
  public static void onPlayerStateChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int playbackState) {}

  /**
   * Deprecated form with only a reason. The overload below also carries the old and new
   * Player.PositionInfo.
   */
  @Deprecated
  public static void onPositionDiscontinuity(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {}

  public static void onPositionDiscontinuity(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition,
      int reason) {}

  /**
   * output is typed as Object, so any rendering target can be passed. renderTimeMs is a long in
   * milliseconds.
   */
  public static void onRenderedFirstFrame(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Object output,
      long renderTimeMs) {}

  public static void onPlaybackSuppressionReasonChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int playbackSuppressionReason) {}

  @Deprecated
  public static void onSeekProcessed(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  @Deprecated
  public static void onSeekStarted(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  public static void onIsPlayingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isPlaying) {}

  public static void onSkipSilenceEnabledChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean skipSilenceEnabled) {}

  /**
   * metadataList is a raw List here, while the listener declares List<Metadata>, so the compiler
   * does not check element types for this hook.
   */
  @Deprecated
  public static void onStaticMetadataChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, List
                  metadataList) {}

  public static void onSurfaceSizeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int width,
      int height) {}

  public static void onRepeatModeChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int repeatMode) {}

  public static void onTracksChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      TrackGroupArray trackGroups,
      TrackSelectionArray trackSelections) {}

  public static void onUpstreamDiscarded(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

  public static void onVideoCodecError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {}

  /**
   * Deprecated video form without initializedTimestampMs. As with the audio pair, the number of
   * long arguments selects the overload.
   */
  @Deprecated
  public static void onVideoDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializationDurationMs) {}

  public static void onVideoDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs) {}

  public static void onVideoDecoderReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, String decoderName) {}

  /**
   * Like their audio counterparts, the video enable and disable hooks receive counters they
   * neither read nor keep.
   */
  public static void onVideoDisabled(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {}

  public static void onVideoEnabled(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {}

  /**
   * totalProcessingOffsetUs is in microseconds, unlike the millisecond values of the other hooks,
   * and frameCount is an int.
   */
  public static void onVideoFrameProcessingOffset(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      long totalProcessingOffsetUs,
      int frameCount) {}

  @Deprecated
  public static void onVideoInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format videoFormat) {}

  public static void onVideoInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Format format,
      DecoderReuseEvaluation
              decoderReuseEvaluation) {}

  /**
   * Deprecated four-value form with rotation and pixel ratio. The listener's VideoSize-based
   * onVideoSizeChanged has no hook in this class.
   */
  @Deprecated
  public static void onVideoSizeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int width,
      int height,
      int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {}
}
