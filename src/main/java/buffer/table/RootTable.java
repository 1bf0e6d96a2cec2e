/*
 * Entry point for reading the buffer. initRoot switches the buffer to little-endian and adds the
 * int stored at its current position to that position to find the root table. For example,
 * position 0 holding 12 puts the root at 12. Slot 6 holds a vector of Record offsets and slot 4 an
 * int.
 */
package buffer.table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends Table {
  public static RootTable getRootAs(ByteBuffer _bb) {
    return initRoot(_bb, new RootTable());
  }

  public static RootTable initRoot(ByteBuffer _bb, RootTable obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return obj.initWith(_bb.getInt(_bb.position()) + _bb.position(), _bb);
  }

  public RootTable initWith(int _i, ByteBuffer _bb) {
    setBuffer(_i, _bb);
    return this;
  }

  public void setBuffer(int _i, ByteBuffer _bb) {
    pos = _i;
    buf = _bb;
  }

  /**
   * Reuses the caller's Record and follows element j's relative offset via indirect.
   */
  public Record getRecord(Record obj, int j) {
    int o = getOffset(6);
    return (o != 0) ? obj.initWith(indirect(vectorData(o) + j * 4), buf) : null;
  }

  public int getTotal() {
    int o = getOffset(6);
    return (o != 0) ? readIndirectInt(o) : 0;
  }

  public int getVersion() {
    int o = getOffset(4);
    return (o != 0) ? buf.getInt(o + pos) : 0;
  }
}
