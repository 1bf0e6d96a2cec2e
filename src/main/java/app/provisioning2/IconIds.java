/*
 * Provisioning drawables under short names: a progress animation, active and done step markers,
 * and five wifi signal images.
 */
package app.provisioning2;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class IconIds {
    public static final int progressAnimation = R.drawable.progress_animation;
    public static final int stepActive = R.drawable.step_active;
    public static final int stepDone = R.drawable.step_done;
    /**
     * wifiSignal0 to wifiSignal4 are five separate ids with nothing here ordering them, so code
     * choosing one by signal level must map each level itself.
     */
    public static final int wifiSignal0 = R.drawable.wifi_signal0;
    public static final int wifiSignal1 = R.drawable.wifi_signal1;
    public static final int wifiSignal2 = R.drawable.wifi_signal2;
    public static final int wifiSignal3 = R.drawable.wifi_signal3;
    public static final int wifiSignal4 = R.drawable.wifi_signal4;
}
