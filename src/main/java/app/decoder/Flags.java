/*
 * Bit set of buffer flags: addFlag ORs bits in, removeFlag clears them, setFlags replaces the
 * whole set.
 */
package app.decoder;

public abstract class Flags {

  private int flags;

  public final void addFlag(int flag) {
    flags |= flag;
  }

  /**
   * Clears all flags.
   */
  public void clear() {
    flags = 0;
  }

  public final void removeFlag(int flag) {
    flags &= ~flag;
  }

  // Flag accessors.

  protected final boolean hasFlags(int flag) {
    // True only when every bit of flag is set, so a multi-bit mask fails if any bit is missing.
    return (flags & flag) == flag;
  }

  public final boolean isFirstSample() {
    return hasFlags(268435456);
  }

  public final boolean isDecodeOnly() {
    return hasFlags(Integer.MIN_VALUE);
  }

  public final boolean isEndOfStream() {
    return hasFlags(4);
  }

  public final boolean isKeyFrame() {
    return hasFlags(1);
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }
}
