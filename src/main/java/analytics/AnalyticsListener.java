package analytics;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import bb.g_2;
import bb.h_2;
import bb.w_2;

import app.decoder.d_2;
import app.decoder.e_2;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.j0_2;
import com.google.android.exoplayer2.k0_2;
import com.google.android.exoplayer2.source.j_2;
import com.google.android.exoplayer2.t0_2;
import com.google.android.exoplayer2.util.c_2;
import com.google.common.base.Objects;

import java.io.IOException;
import java.util.List;

import sa.a_2;

import vb.l_2;

import z9.k_2;
import z9.n_2;

import zb.a0_2;

public interface AnalyticsListener {

  final class EventTime {
    public final long realtimeMs;
    public final a1_2 timeline;
    public final int windowIndex;
    @Nullable public final j_2.a_2 windowMediaPeriodId;
    public final long eventPlaybackPositionMs;
    public final a1_2 currentTimeline;
    public final int currentWindowIndex;
    @Nullable public final j_2.a_2 currentMediaPeriodId;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    public EventTime(
        long realtimeMs,
        a1_2 timeline,
        int windowIndex,
        j_2.a_2 windowMediaPeriodId,
        long eventPlaybackPositionMs,
        a1_2 currentTimeline,
        int currentWindowIndex,
        j_2.a_2 currentMediaPeriodId,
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
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      EventTime eventTime = (EventTime) o;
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

  final class EventTimes {
    public EventTimes(c_2 flags, SparseArray<EventTime> eventTimes) {
      SparseArray<EventTime> filteredEventTimes = new SparseArray<>(flags.d());
      for (int i = 0; i < flags.d(); i++) {
        int eventFlag = flags.c(i);
        filteredEventTimes.append(
            eventFlag, com.google.android.exoplayer2.util.a_2.e(eventTimes.get(eventFlag)));
      }
    }
  }

  @Deprecated
  void onAudioInputFormatChanged(EventTime eventTime, k_2 format);

  @Deprecated
  void onDecoderEnabled(EventTime eventTime, int trackType, d_2 decoderCounters);

  void onLoadError(
      EventTime eventTime,
      g_2 loadEventInfo,
      h_2 mediaLoadData,
      IOException error,
      boolean wasCanceled);

  void onDrmKeysLoaded(EventTime eventTime);

  void onMetadata(EventTime eventTime, a_2 metadata);

  void onAudioSinkError(EventTime eventTime, Exception audioSinkError);

  void onIsLoadingChanged(EventTime eventTime, boolean isLoading);

  void onTimelineChanged(EventTime eventTime, int reason);

  @Deprecated
  void onDecoderDisabled(EventTime eventTime, int trackType, d_2 decoderCounters);

  void onPositionDiscontinuity(
      EventTime eventTime,
      t0_2.f_2 oldPosition,
      t0_2.f_2 newPosition,
      int reason);

  void onAudioDecoderInitialized(
      EventTime eventTime,
      String decoderName,
      long initializedTimestampMs,
      long initializationDurationMs);

  void onPlaybackStateChanged(EventTime eventTime, int state);

  void onAudioDecoderReleased(EventTime eventTime, String decoderName);

  void onLoadStarted(EventTime eventTime, g_2 loadEventInfo, h_2 mediaLoadData);

  @Deprecated
  void onSeekProcessed(EventTime eventTime);

  void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs);

  @Deprecated
  void onStaticMetadataChanged(EventTime eventTime, List<a_2> metadataList);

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

  void onAudioEnabled(EventTime eventTime, d_2 decoderCounters);

  void onAvailableCommandsChanged(EventTime eventTime, t0_2.b_2 availableCommands);

  void onAudioUnderrun(
      EventTime eventTime,
      int bufferSize,
      long bufferSizeMs,
      long elapsedSinceLastFeedMs);

  void onAudioInputFormatChanged(
      EventTime eventTime,
      k_2 format,
      e_2 decoderReuseEvaluation);

  void onDrmKeysRestored(EventTime eventTime);

  @Deprecated
  void onDecoderInitialized(
      EventTime eventTime,
      int trackType,
      String decoderName,
      long initializationDurationMs);

  @Deprecated
  void onLoadingChanged(EventTime eventTime, boolean isLoading);

  void onRepeatModeChanged(EventTime eventTime, int repeatMode);

  void onAudioDisabled(EventTime eventTime, d_2 decoderCounters);

  void onIsPlayingChanged(EventTime eventTime, boolean isPlaying);

  void onDrmKeysRemoved(EventTime eventTime);

  void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs);

  void onAudioCodecError(EventTime eventTime, Exception audioCodecError);

  void onLoadCompleted(EventTime eventTime, g_2 loadEventInfo, h_2 mediaLoadData);

  @Deprecated
  void onAudioDecoderInitialized(
      EventTime eventTime, String decoderName, long initializationDurationMs);

  void onEvents(t0_2 player, EventTimes eventTimes);

  @Deprecated
  void onVideoDecoderInitialized(
      EventTime eventTime, String decoderName, long initializationDurationMs);

  void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId);

  void onVideoEnabled(EventTime eventTime, d_2 decoderCounters);

  @Deprecated
  void onSeekStarted(EventTime eventTime);

  void onDrmSessionReleased(EventTime eventTime);

  void onPlayerReleased(EventTime eventTime);

  void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled);

  void onVideoSizeChanged(EventTime eventTime, a0_2 videoSize);

  @Deprecated
  void onDecoderInputFormatChanged(EventTime eventTime, int trackType, k_2 format);

  @Deprecated
  void onDrmSessionAcquired(EventTime eventTime);

  void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled);

  void onLoadCanceled(EventTime eventTime, g_2 loadEventInfo, h_2 mediaLoadData);

  void onMediaItemTransition(EventTime eventTime, @Nullable j0_2 mediaItem, int reason);

  void onPlayerError(EventTime eventTime, PlaybackException error);

  void onVideoInputFormatChanged(
      EventTime eventTime,
      k_2 format,
      e_2 decoderReuseEvaluation);

  void onTracksChanged(EventTime eventTime, w_2 trackGroups, l_2 trackSelections);

  @Deprecated
  void onVideoInputFormatChanged(EventTime eventTime, k_2 format);

  void onVideoDecoderReleased(EventTime eventTime, String decoderName);

  void onPlaybackParametersChanged(EventTime eventTime, n_2 playbackParameters);

  void onVideoCodecError(EventTime eventTime, Exception videoCodecError);

  void onMediaMetadataChanged(EventTime eventTime, k0_2 mediaMetadata);

  void onVideoDisabled(EventTime eventTime, d_2 decoderCounters);

  void onBandwidthEstimate(
      EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

  void onDrmSessionManagerError(EventTime eventTime, Exception error);

  @Deprecated
  void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState);

  void onVideoFrameProcessingOffset(
      EventTime eventTime, long totalProcessingOffsetUs, int frameCount);

  void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs);

  void onUpstreamDiscarded(EventTime eventTime, h_2 mediaLoadData);

  void onDownstreamFormatChanged(EventTime eventTime, h_2 mediaLoadData);
}
