/*
 * Builds a horizontal tab bar from IconTextView children created in code. Each tab has weight 1
 * and width 0, so all tabs share the width equally. A tap goes through onItemClicked, which
 * selects that tab by id before telling the listener. setSelection called from code changes the
 * selection without notifying. Theming colours the bar and passes the theme to every tab present
 * at that moment.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Row of equally wide IconTextView tabs, each identified by its view id. One tab is selected at a
 * time; the listener hears the id of a tab the user selects.
 */
public class BottomBar extends LinearLayout implements ThemeCallback {

    public interface OnBottomBarItemSelectionListener {
        void onBottomBarItemSelected(int itemId);
    }

    private OnBottomBarItemSelectionListener selectionListener;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The theme may be null at construction time, in which case onThemeLoaded returns without
        // styling.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(theme.header.getBackgroundColor(theme));
        // Every child is assumed to be an IconTextView, as createItem makes them; the cast fails
        // for any other child.
        for (int i = 0; i < getChildCount(); i++) {
            ((IconTextView) getChildAt(i)).onThemeLoaded(theme);
        }
    }

    private IconTextView createItem(int id, int titleRes, boolean badged, int index) {
        IconTextView item = new IconTextView(getContext(), badged);
        item.setId(id);
        item.setText(titleRes);
        item.setOnClickListener(this::onItemClicked);
        // Width 0 with weight 1 splits the bar evenly, so four tabs each take a quarter.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // An out-of-range index appends. With 3 tabs, index -1 or 5 both give position 3.
        addView(item, index < 0 || index > getChildCount() ? getChildCount() : index, lp);
        return item;
    }

    public void addItem(int id, int titleRes, int iconRes) {
        addItemAt(id, titleRes, iconRes, -1);
    }

    public void addItem(int id, int titleRes, IconManager.Icon2 icon) {
        createItem(id, titleRes, false, -1).setIcon(icon);
    }

    public void addItemAt(int id, int titleRes, int iconRes, int index) {
        createItem(id, titleRes, false, index).setIcon(getResources().getString(iconRes));
    }

    public void addBadgedItem(int id, int titleRes, int iconRes) {
        addBadgedItemAt(id, titleRes, iconRes, -1);
    }

    public void addBadgedItemAt(int id, int titleRes, int iconRes, int index) {
        createItem(id, titleRes, true, index).setIcon(getResources().getString(iconRes));
    }

    public boolean hasItem(int id) {
        // findViewById also matches the bar itself and nested views, not only tabs.
        return findViewById(id) != null;
    }

    public void removeItem(int id) {
        View item = findViewById(id);
        if (item != null) {
            removeView(item);
        }
    }

    public void setBadgeVisible(int id, boolean visible) {
        View item = findViewById(id);
        // An id that is unknown or not an IconTextView is ignored.
        if (item instanceof IconTextView) {
            ((IconTextView) item).setBadgeVisibility(visible);
        }
    }

    public void setSelection(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An id that matches no tab leaves every tab deselected.
            child.setSelected(child.getId() == id);
        }
    }

    public void setOnBottomBarItemSelectionListener(OnBottomBarItemSelectionListener listener) {
        this.selectionListener = listener;
    }

    private void onItemClicked(View view) {
        // The selection is updated first, so the listener already sees the tapped tab as selected.
        setSelection(view.getId());
        if (selectionListener != null) {
            selectionListener.onBottomBarItemSelected(view.getId());
        }
    }
}
