/*
 * Holds a single int resource constant, assigned once in a static initializer.
 */
package app.resources2;

public final class ResourceIds {
  public static final int ad_about;
  static {
    ad_about = 2131623946;
  }
}
