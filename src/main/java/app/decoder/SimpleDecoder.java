/*
 * Decodes on its own background thread using fixed pools of input and output buffers. The caller
 * takes an input with dequeueInputBuffer, fills it and returns it with queueInputBuffer; the
 * thread takes queued inputs in order, pairs each with a free output, calls the subclass decode
 * and queues the result for dequeueOutputBuffer. Pools, queues and flags are guarded by lock,
 * which the thread waits on and callers notify. A decode failure is stored and rethrown from the
 * next caller-side call, and release stops the thread and waits for it.
 */
package app.decoder;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayDeque;

public abstract class SimpleDecoder<
        I extends DecoderInputBuffer, O extends OutputBuffer, E extends DecoderException>
        implements Decoder<I, O, E> {

    /**
     * Used as a stack: slots below availableInputBufferCount hold free buffers; dequeue pops,
     * recycle pushes.
     */
    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;
    private final Object lock = new Object();

    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();

    private I inputBuffer;
    private E exception;

    private boolean flushed;
    private boolean released;
    private int skippedOutputBufferCount;

    private final Thread decodeThread;

    /**
     * The passed arrays become the pools. The factory methods run inside this constructor, before
     * any subclass constructor body or field initializer, and the thread starts before it returns.
     */
    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }

        decodeThread =
                new Thread("ExoPlayer:SimpleDecoder") {
                    @Override
                    public void run() {
                        SimpleDecoder.this.run();
                    }
                };
        decodeThread.start();
    }

    protected final void setInitialInputBufferSize(int size) {
        // Valid only while every input buffer is back in the pool, none held or queued.
        Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.ensureSpaceForWrite(size);
        }
    }

    @Override
    public final I dequeueInputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            // Only one input buffer may be held; a second dequeue without queueing throws.
            Assertions.checkState(inputBuffer == null);
            // Returns null when the pool is empty, e.g. two pool buffers both queued and not yet
            // decoded.
            inputBuffer = availableInputBufferCount == 0
                    ? null : availableInputBuffers[--availableInputBufferCount];
            return inputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkArgument(inputBuffer == this.inputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    @Override
    public final O dequeueOutputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            // Makes the next decode pass reset true and makes an in-flight decode drop its output.
            flushed = true;
            skippedOutputBufferCount = 0;
            if (inputBuffer != null) {
                recycleInputBuffer(inputBuffer);
                inputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                recycleInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Set under lock and notified so a waiting decode thread wakes, sees released and
            // exits; join then blocks until it has.
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // Restore the interrupted flag.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Puts the buffer back in the pool and wakes the thread if an input was waiting for a free
     * output.
     */
    protected void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    /**
     * Creates a new input buffer to be used by {@link #dequeueInputBuffer}.
     */
    protected abstract I createInputBuffer();

    /**
     * Creates a new output buffer to be used by {@link #decode}.
     */
    protected abstract O createOutputBuffer();

    /**
     * Decodes the input buffer into the output buffer, returning an exception on failure.
     */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    protected abstract E createUnexpectedDecodeException(Throwable error);

    private boolean canDecode() {
        // Needs both a queued input and a free output; three queued inputs with zero free outputs
        // still wait.
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    private void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            lock.notify();
        }
    }

    private void maybeThrowException() {
        E exception = this.exception;
        if (exception != null) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Returns false to end the loop, on release or after storing an exception.
     */
    private boolean decode() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            while (!released && !canDecode()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // Consumes the flag, so only the first decode after a flush sees reset true.
            resetDecoder = flushed;
            flushed = false;
        }

        // Decoding runs outside the lock so callers can queue and dequeue meanwhile.
        E exception = null;

        // End-of-stream inputs skip decode and only carry the flag to the output.
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            try {
                exception = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                // Runtime exceptions and out-of-memory errors are wrapped and stored like any
                // other decode failure.
                exception = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedDecodeException(e);
            }
            if (exception != null) {
                synchronized (lock) {
                    this.exception = exception;
                }
                return false;
            }
        }

        synchronized (lock) {
            // A flush during decoding makes this output stale, so it is released instead of
            // queued.
            if (flushed) {
                outputBuffer.release();
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBufferCount++;
                outputBuffer.release();
            } else {
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            recycleInputBuffer(inputBuffer);
        }
        return true;
    }

    private void run() {
        try {
            while (decode()) {
                // Do nothing.
            }
        } catch (InterruptedException e) {
            // An interrupt of the decode thread becomes an unchecked exception on that thread.
            throw new IllegalStateException(e);
        }
    }

    private void recycleInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    private void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }

    // Throws the given exception without requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
