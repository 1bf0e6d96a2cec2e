package analytics;

import bb.h_2;
import bb.w_2;

import app.decoder.d_2;
import app.decoder.e_2;

import com.google.android.exoplayer2.j0_2;
import com.google.android.exoplayer2.k0_2;
import com.google.android.exoplayer2.t0_2;

import java.util.List;

import sa.a_2;

import vb.l_2;

import z9.k_2;
import z9.n_2;

public final class AnalyticsEvents {

  public static void onAudioCodecError(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      Exception audioCodecError) {}

  @Deprecated
  public static void onAudioDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializationDurationMs) {}

  public static void onAudioDecoderInitialized(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs) {}

  public static void onAudioDecoderReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, String decoderName) {}

  public static void onAudioDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      d_2 decoderCounters) {}

  public static void onAudioEnabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      d_2 decoderCounters) {}

  @Deprecated
  public static void onAudioInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      k_2 audioFormat) {}

  public static void onAudioInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      k_2 format,
      e_2
              decoderReuseEvaluation) {}

  public static void onAudioPositionAdvancing(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      long audioPositionMs) {}

  public static void onAudioSinkError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception audioSinkError) {}

  public static void onAudioUnderrun(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int bufferSize,
      long bufferSizeMs,
      long elapsedSinceLastFeedMs) {}

  public static void onAvailableCommandsChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      t0_2.b_2 availableCommands) {}

  public static void onBandwidthEstimate(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int totalLoadTimeMs,
      long totalBytesLoaded,
      long bitrateEstimate) {}

  @Deprecated
  public static void onDecoderDisabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      d_2 decoderCounters) {}

  @Deprecated
  public static void onDecoderEnabled(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int trackType,
      d_2 decoderCounters) {}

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
      k_2 format) {}

  public static void onDownstreamFormatChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, h_2 mediaLoadData) {}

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

  public static void onDroppedVideoFrames(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int droppedBufferCount,
      long elapsedRealtimeMs) {}

  public static void onEvents(
      AnalyticsListener listener, t0_2 player, AnalyticsListener.EventTimes eventTimes) {}

  public static void onIsLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean loading) {}

  @Deprecated
  public static void onLoadingChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean isLoading) {}

  public static void onMediaItemTransition(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      j0_2 mediaItem,
      int reason) {}

  public static void onMediaMetadataChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      k0_2 mediaMetadata) {}

  public static void onMetadata(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, a_2 metadata) {}

  public static void onPlayWhenReadyChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int playbackState) {}

  public static void onPlaybackParametersChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, n_2 playbackParameters) {}

  public static void onPlaybackStateChanged(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int playbackState) {}

  public static void onPlayerReleased(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {}

  @Deprecated
  public static void onPlayerStateChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      boolean playWhenReady,
      int playbackState) {}

  @Deprecated
  public static void onPositionDiscontinuity(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {}

  public static void onPositionDiscontinuity(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      t0_2.f_2 oldPosition,
      t0_2.f_2 newPosition,
      int reason) {}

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
      w_2 trackGroups,
      l_2 trackSelections) {}

  public static void onUpstreamDiscarded(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, h_2 mediaLoadData) {}

  public static void onVideoCodecError(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {}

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

  public static void onVideoDisabled(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, d_2 decoderCounters) {}

  public static void onVideoEnabled(
      AnalyticsListener listener, AnalyticsListener.EventTime eventTime, d_2 decoderCounters) {}

  public static void onVideoFrameProcessingOffset(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      long totalProcessingOffsetUs,
      int frameCount) {}

  @Deprecated
  public static void onVideoInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      k_2 videoFormat) {}

  public static void onVideoInputFormatChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      k_2 format,
      e_2
              decoderReuseEvaluation) {}

  @Deprecated
  public static void onVideoSizeChanged(
      AnalyticsListener listener,
      AnalyticsListener.EventTime eventTime,
      int width,
      int height,
      int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {}
}
