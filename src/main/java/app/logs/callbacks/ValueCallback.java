/*
 * Callback receiving a changed string value, or a reset instead.
 */
package app.logs.callbacks;

public interface ValueCallback {

  void onValueChanged(String value);

  void onReset();
}
