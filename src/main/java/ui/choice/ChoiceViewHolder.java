/*
 * One cell of the choice list: an icon loaded from the value's URL and a selection layer. The
 * constructor fixes the colours once from the current theme. bind loads the icon and shows or
 * hides the selection, and a click passes the bound value to the listener the adapter set. recycle
 * clears the value and the listener, so the next bind starts afresh.
 */
package ui.choice;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.IdRes;

import app.util.ImageLoader;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

import colors.ColorUtils;

import app.core.ThemesManager;

class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private GradientDrawable gradient;
    private String value;
    private int primaryColor;
    private ChoiceAdapter.SelectionListener listener;

    private ImageView icon;
    private ImageView background;

    ChoiceViewHolder(View itemView) {
        super(itemView);

        this.icon = itemView.findViewById(IdRes.icon);
        this.background = itemView.findViewById(IdRes.selection);

        itemView.setOnClickListener(this);

        applyTheme(itemView, ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * The state drawable is held in its selected state; the gradient is set separately as the
     * view's background in bind.
     */
    private void applyTheme(View itemView, AppTheme theme) {
        this.primaryColor = theme.getPrimaryColor();

        Drawable selectorDrawable = ThemeUtils.createSecondaryStateDrawable(background.getContext(), theme, AlertLevel.SECONDARY, true);
        background.setImageDrawable(selectorDrawable);
        background.setSelected(true);
    }

    void recycle() {
        Picasso.get().cancelRequest(icon);
        value = null;
        listener = null;
    }

    void setListener(ChoiceAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    void bind(String value, boolean isSelected) {
        // The icon is reloaded only when the value changes; the pending Picasso request for this
        // view is cancelled first so an older image does not land after the new one.
        if (!TextUtils.equals(value, this.value)) {
            Picasso.get().cancelRequest(icon);
            ImageLoader.load(icon.getContext(), IconManager.getInstance().getIconUrl(value))
                    .into(icon);
            this.value = value;
        }

        if (isSelected) {
            // The gradient runs from primaryColor at the top to the same colour at alpha 0; it is
            // built once per holder and reused across binds.
            if (background.getBackground() == null) {
                if (gradient == null) {
                    gradient = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{
                                    primaryColor,
                                    ColorUtils.withAlpha(primaryColor, 0)
                            }
                    );
                }
                background.setBackground(gradient);
            }

            background.setVisibility(View.VISIBLE);
        } else {
            background.setBackground(null);
            background.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ChoiceAdapter.SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onSelected(value);
        }
    }

}
