package app.resources;

/**
 * Generated attribute ids. Each decimal value must equal the hex noted above it.
 */
public final class AttrIds {
  // aapt resource value: 0x7f04002e
  public static final int idFirst = 2130968622;

  // aapt resource value: 0x7f04030c
  public static final int idSecond = 2130969356;
}
