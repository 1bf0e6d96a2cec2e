/*
 * Abstract flexbox row of legend entries, one per graph stream; subclasses build, bind and theme
 * each entry's view. setStreams compares the new stream list with the current items and updates,
 * removes or appends entries so that position i holds both the LegendItem in items and the child
 * view at index i, with that view tagged by i. Tapping an entry toggles its visibility, dims it to
 * half alpha and reports the change to the LegendClickListener, and theme changes restyle every
 * child. Each entry's flex grow comes from its title length relative to the shortest title.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public abstract class LegendLayout extends FlexboxLayout implements ThemeCallback {

    /**
     * Keyed by position; the key matches both the child view index and the tag set on that view,
     * so items and views must be added and removed together.
     */
    private final SparseArray<LegendItem> items = new SparseArray<>();
    private LegendClickListener legendClickListener;
    /**
     * Ignores taps while the layout is disabled, on untagged views and on entries not marked live.
     * Otherwise it flips the entry's visible flag, sets alpha 1 or 0.5 to match, and then passes
     * the new state to the listener if one is set.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isEnabled()) {
                return;
            }
            Object tagObj = view.getTag();
            if (tagObj == null) {
                return;
            }
            int itemIndex = (Integer) tagObj;

            LegendItem item = items.get(itemIndex);
            if (!item.liveSupported) {
                return;
            }

            item.visible = !item.visible;

            float alpha = item.visible ? 1 : 0.5f;
            view.setAlpha(alpha);

            if (legendClickListener == null) {
                return;
            }
            legendClickListener.onLegendClick(LegendLayout.this, itemIndex, item.visible);
        }
    };

    protected TextStyle legendTextStyle;
    private String themeName;
    /**
     * Set by setStreams; while it is 0, calcItemWeight gives every entry a weight of 1.
     */
    private int minTitleLength = 0;
    private int titleLengthRatio = 1;

    /**
     * Per-entry state: visible drives dimming and the state sent on click, and liveSupported set
     * to false blocks toggling by tap.
     */
    static class LegendItem {
        String title;
        int iconResId;
        int color;
        boolean visible = true;
        boolean liveSupported = true;

        LegendItem(String title, int iconResId, int streamColor) {
            this.title = title;
            this.iconResId = iconResId;
            this.color = streamColor;
        }
    }

    public interface LegendClickListener {
        void onLegendClick(LegendLayout legend, int itemIndex, boolean checked);
    }

    /**
     * Flex defaults are applied first and then the current theme, so legendTextStyle is already
     * set before any entry view is created.
     */
    public LegendLayout(Context context) {
        super(context);

        applyDefaults();
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public LegendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaults();
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * Copies the title, icon resource and color from the stream and starts with the stream's
     * visibility; liveSupported keeps its default true unless setStreams overrides it.
     */
    protected LegendItem createItem(GraphDataStream stream) {
        LegendItem item = new LegendItem(stream.getTitle(), stream.getGraphType().getIconResId(), stream.getColor());
        item.visible = stream.isVisible();
        return item;
    }

    /**
     * Returns null when the resource cannot be loaded. The icon is a square 1.5 times the font
     * size, e.g. 28 px text gives 42 px; mutate() gives this drawable its own state, so the color
     * filter does not tint other drawables loaded from the same resource.
     */
    protected static Drawable createIconDrawable(Context context, int iconResId, GraphDataStream stream, int fontSizePx) {
        Drawable defaultIcon = ContextCompat.getDrawable(context, iconResId);
        if (defaultIcon == null) {
            return null;
        }

        int color = stream.getColor();
        int size = fontSizePx * 3 / 2;

        defaultIcon = defaultIcon.mutate();
        defaultIcon.setBounds(0, 0, size, size);
        defaultIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return defaultIcon;
    }

    protected abstract View createItemView(Context context, AppTheme appTheme, GraphDataStream stream, LegendItem item, int index);

    protected abstract void bindItemView(View root, GraphDataStream stream, LegendItem item);

    protected abstract void applyItemTheme(View root, AppTheme appTheme);

    private void applyDefaults() {
        setAlignItems(AlignItems.BASELINE);
        setFlexWrap(FlexWrap.NOWRAP);
        setFlexDirection(FlexDirection.ROW);

        int defaultPadding = DimenUtils.dpToPx(8.0f, getContext());
        setPaddingRelative(defaultPadding, 0, defaultPadding, 0);
    }

    /**
     * Refreshes the first count positions in place; items and child views must already exist at
     * those indices, and streams must hold at least count entries. Entries whose data stream is an
     * empty pin are hidden with GONE; the rest are shown and dimmed unless they are both visible
     * and live.
     */
    private void updateItems(List<GraphDataStream> streams, boolean updateLiveSupport, int count) {
        for (int i = 0; i < count; ++i) {
            LegendItem item = items.get(i);
            GraphDataStream stream = streams.get(i);

            item.visible = stream.isVisible();
            if (updateLiveSupport) {
                item.liveSupported = stream.isLiveSupported();
            }

            View view = getChildAt(i);
            if (view != null) {
                bindItemView(view, stream, item);

                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setFlexGrow(calcItemWeight(item));

                if (BaseDataStream.isEmptyPin(stream.getDataStream())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setLayoutParams(layoutParams);

                    view.setAlpha((item.visible && item.liveSupported) ? 1.0f : 0.5f);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!isInLayout()) {
            requestLayout();
        }
    }

    /**
     * Returns the flex grow. It is 1 when no minimum is known or the title is empty. A title of
     * exactly the minimum length gets 0 when titleLengthRatio exceeds 1, and 1 otherwise. Any
     * other title gets its length over the minimum, e.g. a 10-character title with minimum 4 gives
     * 2.5.
     */
    private float calcItemWeight(LegendItem item) {
        if (minTitleLength == 0 || TextUtils.isEmpty(item.title)) {
            return 1.0f;
        }

        if (item.title.length() == minTitleLength) {
            return titleLengthRatio > 1 ? 0.0f : 1.0f;
        }
        return (item.title.length() * 1.0f) / minTitleLength;
    }

    public void clearItems() {
        items.clear();
        removeAllViews();
    }

    protected LegendItem getItem(int itemIndex) {
        return items.get(itemIndex);
    }

    public View getItemView(int itemIndex) {
        return getChildAt(itemIndex);
    }

    public boolean isItemLive(int itemIndex) {
        return items.get(itemIndex).liveSupported;
    }

    /**
     * Assumes an item and a child view exist at the index; the alpha here follows only the new
     * visible flag, not liveSupported.
     */
    public void setItemVisible(int itemIndex, boolean visible) {
        LegendItem item = items.get(itemIndex);
        item.visible = visible;

        View view = getChildAt(itemIndex);
        float alpha = visible ? 1 : 0.5f;
        view.setAlpha(alpha);
    }

    /**
     * Assumes an item and a child view exist at the index; the alpha here follows only the live
     * flag, not visible.
     */
    public void setItemLive(int itemIndex, boolean live) {
        LegendItem item = items.get(itemIndex);
        item.liveSupported = live;
        float alpha = live ? 1 : 0.5f;
        getChildAt(itemIndex).setAlpha(alpha);
    }

    /**
     * Recomputes the title statistics, then grows, shrinks or updates the entries so they match
     * streams by position. updateLiveSupport decides whether each item's liveSupported is copied
     * from its stream.
     */
    public void setStreams(List<GraphDataStream> streams, boolean updateLiveSupport) {
        // Starts at 100 and takes the shortest title length, counting a null title as 12; e.g.
        // titles of 3 and 8 characters give 3, and an empty list leaves 100.
        minTitleLength = 100;
        for (GraphDataStream stream : streams) {
            String title = stream.getTitle();
            if (title != null) {
                minTitleLength = Math.min(title.length(), minTitleLength);
            } else {
                minTitleLength = Math.min(12, minTitleLength);
            }
        }

        titleLengthRatio = 1;
        // Each non-null title overwrites the ratio, so it ends as the integer quotient for the
        // last such title, e.g. a length of 8 over a minimum of 3 gives 2. A minimum of 0 skips
        // the loop, which avoids dividing by zero.
        if (minTitleLength > 0) {
            for (GraphDataStream stream : streams) {
                String title = stream.getTitle();
                if (title != null) {
                    titleLengthRatio = title.length() / minTitleLength;
                }
            }
        }

        final Context context = getContext();

        int oldCount = items.size();
        int newCount = streams.size();

        if (newCount < oldCount) {
            updateItems(streams, updateLiveSupport, newCount);
            //remove old items
            for (int i = newCount; i < oldCount; ++i) {
                // Each pass removes the view now at newCount, since later views shift down, and
                // the child-count check stops once no views are left beyond the kept entries.
                items.remove(i);
                if (getChildCount() > newCount) {
                    removeViewAt(newCount);
                }
            }
        } else if (newCount > oldCount) {
            updateItems(streams, updateLiveSupport, oldCount);

            // New entries use the theme last applied to this layout, looked up by its name.
            AppTheme appTheme = ThemesManager.getInstance().findTheme(themeName);
            //add new items
            for (int i = oldCount; i < newCount; ++i) {
                GraphDataStream stream = streams.get(i);
                LegendItem item = createItem(stream);
                if (updateLiveSupport) {
                    item.liveSupported = stream.isLiveSupported();
                }
                items.put(i, item);

                View itemView = createItemView(context, appTheme, stream, item, i);
                FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                flexParams.setFlexGrow(calcItemWeight(item));
                addView(itemView, flexParams);

                if (BaseDataStream.isEmptyPin(stream.getDataStream())) {
                    itemView.setVisibility(View.GONE);
                }

                itemView.setAlpha((item.visible && item.liveSupported) ? 1.0f : 0.5f);
                // The tag is the position that the click listener uses to find the item.
                itemView.setTag(i);
                itemView.setOnClickListener(itemClickListener);
            }
        } else {
            //update only
            updateItems(streams, updateLiveSupport, newCount);
        }
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // Returns early when the same theme is already applied. Otherwise it copies the theme's
        // legend text style, restyles every existing child and schedules a redraw.
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();
        legendTextStyle = new TextStyle(appTheme.getTextStyle(appTheme.widget.superGraph.getLegendTextStyle()));

        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View itemView = getChildAt(i);
            applyItemTheme(itemView, appTheme);
        }

        postInvalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    public void setLegendsAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        switch (alignment) {
            // LEFT and any other alignment place entries at the leading edge.
            default:
                setJustifyContent(JustifyContent.FLEX_START);
                break;

            case RIGHT:
                setJustifyContent(JustifyContent.FLEX_END);
                break;

            case MIDDLE:
                setJustifyContent(JustifyContent.CENTER);
                break;
        }
    }

    public void applyTheme(AppTheme appTheme) {
        onThemeLoaded(appTheme);
    }

    public void setOnLegendClickListener(LegendClickListener listener) {
        this.legendClickListener = listener;
    }
}
