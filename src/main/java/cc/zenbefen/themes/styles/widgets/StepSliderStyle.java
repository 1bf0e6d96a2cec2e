/*
 * Step slider look; it adds nothing, so it holds exactly the inherited slider values.
 */
package cc.zenbefen.themes.styles.widgets;

public class StepSliderStyle extends AbstractSliderStyle {


}
