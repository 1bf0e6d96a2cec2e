/*
 * Color helpers for darkening, tinting, blending, brightness tests, picking a color along a
 * gradient palette by position, and filling bitmaps with a vertical gradient. resolveStopColor
 * turns sentinel tile colors into gradient colors through pickStopColor and interpolateStops,
 * which blends with blendColors.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import app.theme2.ColorPalette;


public class ColorUtils {

    private static final float DARKEN_FRACTION = 0.7f;

    private static final float TINT_FRACTION = 0.2f;

    /**
     * HSVToColor without an alpha argument yields an opaque color, so any input alpha is dropped,
     * and an HSV value of 1.0 becomes 0.7.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= DARKEN_FRACTION;
        return Color.HSVToColor(hsv);
    }

    public static int tintColor(int color) {
        // Moves each ARGB channel 20 percent of the way toward opaque dark gray.
        return androidx.core.graphics.ColorUtils.blendARGB(color, 0xFF444444/*DARK_GRAY*/, TINT_FRACTION);
    }

    /**
     * When isWarm is false, the only value pickStopColor passes, stops are read from last to
     * first. The range 0..size is cut into len equal bands. The first band returns an end stop
     * unblended, the last two bands return the other end, and the middle bands blend adjacent
     * stops. Example with size 100 and four stops: step is 25, and offset 60 gives index 2 and
     * ratio 0.4, blending stops[2] toward stops[1]. Offset 10 returns stops[3] and offset 80
     * returns stops[0]. An empty array throws at stops[0].
     */
    private static int interpolateStops(int size, float offset, @NonNull int[] stops, boolean isWarm) {
        if (size < 0) {
            throw new IllegalArgumentException("size should be 0 or larger");
        }

        int len = stops.length;
        if (len < 2) {
            return stops[0];
        }

        if (offset <= 0) {
            return isWarm ? stops[0] : stops[len - 1];
        } else if (offset >= size) {
            return isWarm ? stops[len - 1] : stops[0];
        }

        float step = size / (float) len;
        if (step == 0) {
            return isWarm ? stops[0] : stops[len - 1];
        }

        int index = (int) Math.abs(offset / step);
        if (index == 0) {
            return isWarm ? stops[0] : stops[len - 1];
        }

        if (index >= len - 1) {
            return isWarm ? stops[len - 1] : stops[0];
        }

        float mod = offset % step;
        float colorBasePosition = mod / step;

        if (isWarm) {
            return blendColors(stops[index], stops[index + 1], colorBasePosition);
        } else {
            return blendColors(stops[len - index], stops[len - index - 1], colorBasePosition);
        }
    }

    /**
     * Only Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE + 1 and Integer.MAX_VALUE - 1
     * are replaced, picking the warm, cold, reversed cold and reversed warm gradients. Any other
     * tile color is returned unchanged, and so is every sentinel when the palette has no
     * gradients.
     */
    public static int resolveStopColor(int minX, int maxX, float currentX, int tileColor, ColorPalette paletteData) {
        if (paletteData.hasGradients()) {
            if (tileColor == Integer.MAX_VALUE) {
                tileColor = pickStopColor(minX, maxX, currentX, paletteData.getWarmGradient());
            } else if (tileColor == Integer.MIN_VALUE) {
                tileColor = pickStopColor(minX, maxX, currentX, paletteData.getColdGradient());
            } else if (tileColor == -2147483647) {
                tileColor = pickStopColor(minX, maxX, currentX, paletteData.getColdGradientReversed());
            } else if (tileColor == 2147483646) {
                tileColor = pickStopColor(minX, maxX, currentX, paletteData.getWarmGradientReversed());
            }
        }

        return tileColor;
    }

    private static int pickStopColor(int minX, int maxX, float currentX, @NonNull int[] stops) {
        // Both distances are absolute values, so a maxX below minX still gives a nonnegative size
        // and offset.
        return interpolateStops(Math.abs(maxX - minX), Math.abs(currentX - minX), stops, false);
    }


    /**
     * Creates a gradient-filled bitmap from a drawable resource.
     *
     * @param context       the context
     * @param drawableResId the drawable resource ID
     * @param colors        the colors of the linear gradient
     * @return the gradient-filled bitmap
     */
    public static Bitmap createGradientBitmapFromResource(Context context, int drawableResId, int[] colors) {
        Bitmap srcImage = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        Bitmap gradientImage = applyGradient(srcImage, colors);
        srcImage.recycle();
        return gradientImage;
    }

    /**
     * Apply a gradient to a bitmap.
     *
     * @param srcImage original bitmap to apply  the gradient to
     * @param colors   the colors of the linear gradient
     * @return the gradient-filled bitmap
     */
    public static Bitmap applyGradient(Bitmap srcImage, int[] colors) {
        return createGradientBitmap(srcImage, srcImage.getWidth(), srcImage.getHeight(), colors);
    }


    public static Bitmap createGradientBitmap(
            Bitmap bitmap,
            int width,
            int height,
            int[] colors) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        Shader shader = new LinearGradient(
                0, 0, 0, height, colors,
                null, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        // SRC_IN keeps the gradient only where the drawn source has alpha, so the result is the
        // source's shape filled top to bottom with the gradient. The colors are spread evenly
        // because positions are null.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap outputBitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);
        Rect canvasRect = new Rect(0, 0, width, height);

        // The source is scaled to fill width by height before the gradient is masked onto it.
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                canvasRect,
                null);

        canvas.drawRect(0, 0, width, height, paint);

        return outputBitmap;
    }

    /**
     * Blend between two colors.
     *
     * @param color1 the first color.
     * @param color2 the second color.
     * @return the result color
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is dropped and each channel truncated, so red values 200 and 100 at ratio 0.25
        // give 175.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    public static boolean isLightColor(int color) {
        // Weights the channels 299, 587 and 114 per thousand and returns true when that brightness
        // is below half of 255, so black gives true and white gives false.
        float darkness = 1 - (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000f / 255;
        return darkness > 0.5f;
    }
}
