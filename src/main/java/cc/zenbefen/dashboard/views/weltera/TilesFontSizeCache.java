/*
 * Holds one text size for a set of tiles and tells each registered listener whenever setFontSize
 * runs, even with an unchanged value.
 */
package cc.zenbefen.dashboard.views.weltera;

import java.util.ArrayList;

/**
 * Text size shared by the tiles of one list; attached tiles listen for changes.
 */
public class TilesFontSizeCache {

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int cacheSize);
    }

    private final ArrayList<OnFontSizeChangedListener> listeners = new ArrayList<>();
    /**
     * 0 until setFontSize is first called.
     */
    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // Iterates over a copy, so a listener may add or remove listeners during the callback.
        for (OnFontSizeChangedListener listener : new ArrayList<>(listeners)) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    public void addListener(OnFontSizeChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnFontSizeChangedListener listener) {
        listeners.remove(listener);
    }
}
