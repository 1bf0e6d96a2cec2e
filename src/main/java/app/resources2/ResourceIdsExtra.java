/*
 * Exposes one int constant whose value is fixed when the class first loads.
 */
package app.resources2;

public final class ResourceIdsExtra {
  public static final int ad_styleId;
  static {
    ad_styleId = 2131755017;
  }
}
