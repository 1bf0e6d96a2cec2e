package buffer.table;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Base reader for tables in a little-endian byte buffer: pos is the table's absolute start and
 * field offsets are relative to it.
 */
public class Table {
  protected ByteBuffer buf;

  static {
    new ThreadLocal<CharsetDecoder>() {
      @Override
      protected CharsetDecoder initialValue() {
        return Charset.forName("UTF-8").newDecoder();
      }
    };
    new ThreadLocal<Charset>() {
      @Override
      protected Charset initialValue() {
        return Charset.forName("UTF-8");
      }
    };
    new ThreadLocal<>();
  }

  protected int pos;

  /**
   * Turns the relative offset stored at pos into an absolute position: 40 holding 24 gives 64.
   */
  protected int indirect(int pos) {
    return pos + buf.getInt(pos);
  }

  // Looks up a field in the vtable; 0 means the field is absent
  protected int getOffset(int vtableOffset) {
    // The table's first int is the distance back to its vtable; the vtable's first short is its
    // own size in bytes, so slots at or past it read as absent.
    int vtable = pos - buf.getInt(pos);
    return vtableOffset < buf.getShort(vtable) ? buf.getShort(vtable + vtableOffset) : 0;
  }

  // Start of the vector's elements, right after its length
  protected int vectorData(int pos) {
    // Field offset 8 on a table at 100 whose int at 108 is 20: the vector is at 128 and its
    // elements start at 132.
    pos += this.pos;
    pos += buf.getInt(pos);
    return pos + 4;
  }

  // Length stored at the start of the referenced vector
  protected int readIndirectInt(int pos) {
    pos += this.pos;
    pos += buf.getInt(pos);
    int value = buf.getInt(pos);
    return value;
  }
}
