package app.decoder;

import com.google.android.exoplayer2.decoder.DecoderException;

/**
 * Callers hold at most one input buffer at a time, between dequeueInputBuffer and
 * queueInputBuffer. Null from either dequeue method means no buffer is free right now.
 */
public interface Decoder<I, O, E extends DecoderException> {

  /**
   * Dequeues the next decoder input buffer. Only one input buffer may be held at a time, so this
   * method should only be called after any previous {@link #queueInputBuffer} call.
   *
   * @return The input buffer, which can be populated, or {@code null} if a buffer isn't available.
   */
  I dequeueInputBuffer();

  /**
   * Queues an input buffer to be decoded.
   *
   * @param inputBuffer The input buffer.
   */
  void queueInputBuffer(I inputBuffer);

  /**
   * Dequeues the next decoded output buffer, if available.
   *
   * @return The output buffer, or {@code null} if an output buffer isn't available.
   */
  O dequeueOutputBuffer();

  /**
   * Flushes the decoder. Any queued input and decoded output is discarded.
   */
  void flush();

  /**
   * Releases the decoder.
   */
  void release();
}
