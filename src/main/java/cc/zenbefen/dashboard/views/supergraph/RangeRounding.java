package cc.zenbefen.dashboard.views.supergraph;

/**
 * Rounds graph axis bounds outwards to a step of the value's own order of magnitude, e.g. 87 up
 * to 90 and 12 down to 10.
 */
final class RangeRounding {

    private RangeRounding() {
    }

    private static double step(float value) {
        double abs = Math.abs(value);
        return abs == 0 ? 1 : Math.pow(10, Math.floor(Math.log10(abs)));
    }

    static float roundUp(float value) {
        double step = step(value);
        return (float) (Math.ceil(value / step) * step);
    }

    static float roundDown(float value) {
        double step = step(value);
        return (float) (Math.floor(value / step) * step);
    }
}
