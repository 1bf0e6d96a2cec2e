/*
 * Reads and writes unsigned bytes and shorts in a ByteBuffer by masking, so a stored 0xFF reads as
 * 255 and writing 300 stores 44. Reads that run past the limit return 0 instead of throwing, which
 * is indistinguishable from a real zero.
 */
package app.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ByteBufferUtils {
    public static short readUnsignedByte(ByteBuffer buffer) {
        try {
            return (short) (buffer.get() & 0xFF);
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static int readUnsignedShort(ByteBuffer buffer) {
        try {
            return 0xFFFF & buffer.getShort();
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static void writeByte(ByteBuffer buffer, short value) {
        buffer.put((byte) value);
    }

    public static void writeUnsignedShort(ByteBuffer buffer, int value) {
        buffer.putShort((short) (value & 0xFFFF));
    }
}
