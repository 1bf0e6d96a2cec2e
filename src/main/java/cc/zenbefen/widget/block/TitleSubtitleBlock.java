/*
 * Adds a subtitle line to the title block through its own layout and the onInit and applyColors
 * hooks. The subtitle is looked up after the superclass init. Whenever colours are applied, it is
 * always styled with the theme's device description style, whatever colour is passed. It shows
 * when text is set and hides only through hideSubtitle.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.ThemeUtils;

/**
 * TitleBlock with a subtitle line in the theme's device description style.
 */
public class TitleSubtitleBlock extends TitleBlock {

    private TextView subtitle;

    public TitleSubtitleBlock(Context context) {
        super(context);
    }

    public TitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.titleSubtitleBlock;
    }

    @Override
    protected void onInit() {
        super.onInit();
        subtitle = findViewById(IdRes.subtitle);
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        super.applyColors(theme, color);
        // The color argument is passed only to the superclass. The subtitle takes its colour from
        // the description text style.
        ThemeUtils.applyTextStyle(subtitle, theme, theme.getTextStyle(theme.devices.getDescriptionTextStyle()));
    }

    /**
     * Full width and content height, as a RecyclerView row.
     */
    public void prepareForList() {
        // Replaces any existing layout params, so margins set earlier are lost.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
        // Always made visible, even for null or empty text. Only hideSubtitle hides it.
        subtitle.setVisibility(VISIBLE);
    }

    public void setSubtitle(int stringRes) {
        // getText keeps any styling in the string resource, which getString would drop.
        setSubtitle(getResources().getText(stringRes));
    }

    public void hideSubtitle() {
        subtitle.setVisibility(GONE);
    }

    public void setSubtitleAlpha(float alpha) {
        subtitle.setAlpha(alpha);
    }
}
