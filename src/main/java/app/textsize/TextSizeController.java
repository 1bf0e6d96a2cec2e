/*
 * Sizes the text of one TextView from a base scale, a FontScale factor lookup and a chosen
 * FontSize. Each setter stores its value and calls update, which does nothing until a non-zero
 * scale and a scaler are both set. AUTO switches the view to uniform auto-sizing between 12dp and
 * the scaled maximum. Any other non-null size becomes a fixed pixel size, which is posted through
 * the Handler when the view is in layout.
 */
package app.textsize;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.zenbefen.android.model.enums.FontSize;

import app.util.DimenUtils;
import app.util.FontScale;

public class TextSizeController {

    private static final int MESSAGE_UPDATE_TEXT_SIZE = 100;

    private final TextView textView;
    private final Handler handler;

    private FontScale scaler;

    private FontSize fontSize = FontSize.MEDIUM;
    private float scale = 0f;

    public TextSizeController(TextView textView) {
        this.textView = textView;
        this.handler = new Handler(message -> handleMessage(message));
    }

    /**
     * Drops any pending size first so that only the latest one applies. A view in layout gets the
     * change on a later Handler turn instead of during that pass.
     */
    private void scheduleTextSize(int size) {
        handler.removeMessages(MESSAGE_UPDATE_TEXT_SIZE);

        if (textView.isInLayout()) {
            handler.sendMessage(handler.obtainMessage(MESSAGE_UPDATE_TEXT_SIZE, size, 0));
        } else {
            applyTextSize(size);
        }
    }

    private boolean handleMessage(Message message) {
        if (message.what == MESSAGE_UPDATE_TEXT_SIZE) {
            applyTextSize(message.arg1);
            return true;
        }

        return false;
    }

    private void applyTextSize(int size) {
        // turn auto-sizing off
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void cancelPending() {
        handler.removeMessages(MESSAGE_UPDATE_TEXT_SIZE);
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void update() {
        if (scale == 0f || scaler == null) return;

        if (fontSize == FontSize.AUTO) {
            handler.removeMessages(MESSAGE_UPDATE_TEXT_SIZE);

            // uniform auto-sizing
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);

            final int min = DimenUtils.dpToPx(12f, textView.getContext());
            // For example, scale 40 with an AUTO factor of 1.5 gives max 60 px. Auto-sizing is
            // configured only when max exceeds the 12dp minimum; otherwise the previous range
            // stays.
            final int max = (int) (scale * scaler.getScale(FontSize.AUTO));

            if (max > min) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max,
                        DimenUtils.dpToPx(1f, textView.getContext()),
                        TypedValue.COMPLEX_UNIT_PX);
            }
        } else if (fontSize != null) {
            // Truncated to int: scale 40 and a factor of 0.9 give 36 px. A null fontSize leaves
            // the current size as it is.
            scheduleTextSize((int) (scale * scaler.getScale(fontSize)));
        }
    }

    public void setScaler(FontScale scale) {
        this.scaler = scale;
        update();
    }

    public void setFontSize(FontSize fontsize) {
        if (this.fontSize == fontsize) return;

        this.fontSize = fontsize;
        update();
    }

    public void setScale(float scale) {
        // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, so only a real change
        // triggers update.
        if (Float.compare(this.scale, scale) == 0) {
            return;
        }
        this.scale = scale;
        update();
    }
}
