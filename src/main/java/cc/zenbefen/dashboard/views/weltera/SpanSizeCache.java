/*
 * Stores a span size for each position and notifies listeners about the span at one current
 * position. A position with no stored span falls back to a default span, 12 unless changed.
 * addListener calls the new listener at once with the current span. setSpanSize notifies only when
 * the changed position is the current one, and setPosition notifies nobody.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.util.SparseIntArray;

import java.util.HashSet;

/**
 * Span size cache.
 */
class SpanSizeCache {

    public interface SpanSizeListener {

        void onSpanChanged(int spanSize);

    }

    private final SparseIntArray spanSizes = new SparseIntArray();

    /**
     * Current position, 1 by default. getCurrentSpan reads the span stored for it.
     */
    private int position = 1;
    private int defaultSpan = 12;

    /**
     * Created lazily. A HashSet ignores adding the same listener twice, though addListener still
     * calls it again.
     */
    private HashSet<SpanSizeListener> listeners;

    private int getSpanOrDefault(SparseIntArray sparseIntArray, int key) {
        // -1 marks a missing entry, so a stored span of -1 also yields the default.
        int span = sparseIntArray.get(key, -1);
        if (span == -1) {
            span = defaultSpan;
        }
        return span;
    }

    void addListener(SpanSizeListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.add(listener);
        // The new listener gets the current span immediately, for example 12 when nothing has been
        // stored for position 1.
        listener.onSpanChanged(getCurrentSpan());
    }

    int getPosition() {
        return position;
    }

    int getCurrentSpan() {
        return getSpanOrDefault(spanSizes, position);
    }

    void removeListener(SpanSizeListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.remove(listener);
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setDefaultSpan(int span) {
        this.defaultSpan = span;
    }

    /**
     * Listeners get the new span only when the position is the current one.
     */
    void setSpanSize(int position, int span) {
        // Missing entries read as 0 here, so storing 0 at an unset position does nothing, and that
        // position keeps the default span.
        if (spanSizes.get(position, 0) == span) {
            return;
        }

        spanSizes.put(position, span);
        if (listeners != null && position == this.position) {
            for (SpanSizeListener listener : listeners) {
                listener.onSpanChanged(span);
            }
        }
    }

}
