/*
 * Reads one table's fields from a ByteBuffer at offset pos, with the table usually handed in by
 * RootTable.getRecord. Each getter asks the base class's vtable lookup for its slot and returns 0
 * or false when that field is absent.
 */
package buffer.table;

import java.nio.ByteBuffer;

public final class Record extends Table {
  public Record initWith(int _i, ByteBuffer _bb) {
    setBuffer(_i, _bb);
    return this;
  }

  public void setBuffer(int _i, ByteBuffer _bb) {
    pos = _i;
    buf = _bb;
  }

  /**
   * Slot 16 is a vector of 4-byte ints, and element j is read at vectorData(o) + j * 4. Callers
   * keep j below getTotal(), which returns that vector's length.
   */
  public int getScoreAt(int j) {
    int o = getOffset(16);
    return (o != 0) ? buf.getInt(vectorData(o) + j * 4) : 0;
  }

  public int getTotal() {
    int o = getOffset(16);
    return (o != 0) ? readIndirectInt(o) : 0;
  }

  public boolean isEnabled() {
    int o = getOffset(6);
    return (o != 0 && 0 != buf.get(o + pos));
  }

  public short getWeight() {
    int o = getOffset(14);
    return (o != 0) ? buf.getShort(o + pos) : 0;
  }

  public int getCount() {
    int o = getOffset(4);
    return (o != 0) ? buf.getInt(o + pos) : 0;
  }

  public short getKind() {
    int o = getOffset(8);
    return (o != 0) ? buf.getShort(o + pos) : 0;
  }

  public short getFlags() {
    int o = getOffset(12);
    return (o != 0) ? buf.getShort(o + pos) : 0;
  }
}
