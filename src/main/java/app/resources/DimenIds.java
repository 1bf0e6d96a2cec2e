package app.resources;

/**
 * Generated dimension ids. Each decimal value must equal the hex noted above it.
 */
public final class DimenIds {
  // aapt resource value: 0x7f070093
  public static final int idFirst = 2131165331;

  // aapt resource value: 0x7f070094
  public static final int idSecond = 2131165332;
}
