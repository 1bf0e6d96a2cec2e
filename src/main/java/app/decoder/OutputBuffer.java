package app.decoder;

/**
 * Subclasses define what release does. SimpleDecoder calls it on flushed, decode-only and
 * discarded queued outputs.
 */
public abstract class OutputBuffer extends Flags {

    public long timeUs;

    /**
     * Releases the buffer.
     */
    public abstract void release();

    /**
     * Interface definition for an object that manages output buffers.
     *
     * @param <S> The buffer's type.
     */
    public interface Owner<S extends OutputBuffer> {

        /**
         * Called when the buffer is no longer in use.
         *
         * @param outputBuffer The buffer that is being released.
         */
        void release(S outputBuffer);
    }
}
