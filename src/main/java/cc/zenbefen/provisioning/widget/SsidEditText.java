package cc.zenbefen.provisioning.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The network name field of the Wi-Fi credentials screen. A tap on it is reported to the given
 * listener, which opens the network list.
 */
public class SsidEditText extends AppCompatEditText {

    public SsidEditText(Context context) {
        super(context);
    }

    public SsidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSsid(String ssid) {
        setText(ssid);
        if (ssid != null) {
            setSelection(ssid.length());
        }
    }

    public void setSsidOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
