/*
 * Header layout for a group, built on BaseTileLayout. After inflation it looks up a spacer and the
 * group name view, and keeps the name to a single line. onThemeApplied restyles the name with the
 * template title text style. setColumns passes a column count to the onColumnsChanged hook only
 * when the count differs from the last one.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

public class BaseGroupLayout extends BaseTileLayout {

    private Space space;
    private ThemedTextView groupNameView;

    /**
     * Starts at -1, so the first setColumns call with a real count always reaches
     * onColumnsChanged.
     */
    private int columns = -1;

    public BaseGroupLayout(Context context) {
        super(context);
    }

    public BaseGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty hook for subclasses that lay out differently by column count.
     */
    protected void onColumnsChanged(int columns) {

    }

    public ThemedTextView getGroupNameView() {
        return groupNameView;
    }

    Space getSpace() {
        return space;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        space = findViewById(R.id.base_tile_space);

        groupNameView = findViewById(R.id.group_name_view);
        // Min and max lines of one fix the name to a single line, so a long group name cannot grow
        // the header.
        groupNameView.setMinLines(1);
        groupNameView.setMaxLines(1);
    }

    @Override
    protected void onThemeApplied(@NonNull AppTheme theme, WelteRaStyle style) {
        super.onThemeApplied(theme, style);

        // The style names a title text style, and the name view resolves it against the theme.
        groupNameView.applyTextStyle(theme, style.getTemplateTitleTextStyle());
    }

    public void setColumns(int columns) {
        if (this.columns == columns) {
            return;
        }

        this.columns = columns;
        onColumnsChanged(columns);
    }

}
