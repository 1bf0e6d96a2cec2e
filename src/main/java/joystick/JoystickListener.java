/*
 * Callbacks for a JoystickView's press, its moves with integer x and y, and its release.
 */
package joystick;

import cc.zenbefen.dashboard.views.joystick.JoystickView;

public interface JoystickListener {

    void onPress(JoystickView joystickView);

    void onMove(JoystickView joystickView, int x, int y);

    void onRelease(JoystickView joystickView);
}
