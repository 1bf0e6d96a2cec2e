/*
 * Publishes four easing names in NAMES; each instance's toString returns its name field, preset to
 * "identity".
 */
package animation.easing;

public class Easing {

    public static String[] NAMES = new String[]{
            "standard",
            "accelerate",
            "decelerate",
            "linear"
    };

    static {
        new Easing();
    }

    String name = "identity";
    @Override
    public String toString() {
        return name;
    }
}
