/*
 * Declares one call that turns grayscale mode on or off.
 */
package app.textsize;

public interface GrayScalable {
    void setGrayScale(boolean grayscale);
}
