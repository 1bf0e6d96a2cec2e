/*
 * Callback pair for a slider: live changes, then the committed final value.
 */
package cc.zenbefen.dashboard.views.slider;

public interface OnSliderChangedListener {

    void onProgressChanged(SliderBase sliderView, float progress);

    void onProgressCommitted(SliderBase sliderView, float progress);

}
