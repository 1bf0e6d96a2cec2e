/*
 * Shows a list of items as themed text in a RecyclerView, turning each item into a String with the
 * caller's TextFormatter. The constructor reads the current theme once through applyTheme, storing
 * the text style and two colours. onCreateViewHolder inflates getItemLayoutId, finds the label
 * with findTextView and styles it, and onBindViewHolder writes the text through bindText.
 * Subclasses can override those protected methods to change the layout, label lookup, binding or
 * theme handling.
 */
package app.ui.adapter2;

import cc.zenbefen.widget.ThemeUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.themed.ThemedTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemedTextAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TextFormatter<T> {
        String format(T item);
    }

    private final ArrayList<T> items = new ArrayList<>();
    private final TextFormatter<T> formatter;
    private TextStyle textStyle;
    private int primaryColor;
    private int textColor;

    public ThemedTextAdapter(TextFormatter<T> formatter) {
        this.formatter = formatter;
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        // Must run before any holder is created, since onCreateViewHolder reads textStyle and the
        // colour methods read the stored colours.
        applyTheme(appTheme);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);

        ItemViewHolder vh = new ItemViewHolder(v);
        // By default the inflated root itself must be a TextView, or the cast in findTextView
        // throws ClassCastException.
        vh.label = findTextView(v);

        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.findCurrentTheme();
        // The theme is looked up again for each holder, but the style comes from construction
        // time.
        ThemeUtils.applyTextStyle(vh.label, appTheme, textStyle);
        return vh;
    }

    public void add(T text) {
        items.add(text);
        // Reports the new last position; for example, adding to a two-item list notifies position
        // 2.
        notifyItemInserted(items.size() - 1);
    }

    public void applyTextColor(View view) {
        TextView label = findTextView(view);
        label.setTextColor(textColor);
    }

    public void setItems(List<T> items) {
        // Passing the list returned by getItems clears it before the copy, leaving the adapter
        // empty.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void setItemsArray(T... items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    protected int getItemLayoutId() {
        return LayoutRes.textItem;
    }

    protected TextView findTextView(View itemView) {
        return (TextView) itemView;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int getPosition(T item) {
        // A missing item has indexOf -1, clamped to 0, so it reports the same position as the
        // first item.
        return Math.max(items.indexOf(item), 0);
    }

    protected void applyTheme(AppTheme appTheme) {
        Picker pickerSettings = appTheme.widgetSettings.picker;

        textStyle = new TextStyle(appTheme.getTextStyle(pickerSettings.getPinTypeTextStyle()));
        primaryColor = appTheme.getPrimaryColor();
        // The text colour combines the style's colour and alpha through the theme's parseColor.
        textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public void applySelectedColor(View itemView, int position, boolean isSelected) {
        TextView label = findTextView(itemView);
        label.setTextColor(isSelected ? primaryColor : textColor);
    }

    protected void bindText(View holderView, TextView label, T item) {
        label.setText(formatter.format(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            bindText(holder.itemView, vh.label, items.get(position));
        }
    }
}
