package app.widget.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.lcd.LCDView;
import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.LCDStyle;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LCD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LcdWidget extends BaseWidget {

    /**
     * These patterns are case-insensitive, so `/VALUE1/` and `/Value2/` are also replaced.
     */
    private final Pattern value1Pattern = Pattern.compile("/value1/", Pattern.CASE_INSENSITIVE);
    private final Pattern value2Pattern = Pattern.compile("/value2/", Pattern.CASE_INSENSITIVE);

    private LCDView lcdView;
    private ImageView logoView;

    /**
     * These are opaque white and black ARGB defaults, kept until `applyViewTheme` overwrites them
     * with theme colors.
     */
    private int lightColor = 0xFFFFFFFF;
    private int darkColor = 0xFF000000;

    public LcdWidget() {
        super(LayoutIds.lcdWidget);
    }

    // Replaces the first /value1/ and /value2/ placeholders; state says which of them may still be filled
    private int fillTemplate(LCD widget, String template, StringBuilder sb, int state) {
        // A null or empty template appends nothing and returns `state` unchanged. Example trace:
        // with state 0 and a template holding only `/value2/`, value2 is filled and 1 is returned.
        // The next call may then fill `/value1/` but not `/value2/`.
        if (!TextUtils.isEmpty(template)) {
            if (state == 0 || state == 1) {
                String value1 = widget.getValue(0);
                // A missing value is substituted as an empty string, so the placeholder disappears
                // instead of showing "null".
                if (value1 == null) {
                    value1 = "";
                }

                Matcher m = value1Pattern.matcher(template);
                if (m.find()) {
                    // `quoteReplacement` keeps `$` and backslashes in the value literal, so they
                    // are not read as group references.
                    template = m.replaceFirst(Matcher.quoteReplacement(value1));
                    state = state == 0 ? 2 : 0;
                }
            }

            if (state == 0 || state == 2) {
                String value2 = widget.getValue(1);
                if (value2 == null) {
                    value2 = "";
                }

                Matcher m = value2Pattern.matcher(template);
                if (m.find()) {
                    template = m.replaceFirst(Matcher.quoteReplacement(value2));
                    state = state == 0 ? 1 : 0;
                }
            }

            sb.append(template);
        }

        return state;
    }

    @Override
    protected void applyViewTheme(Context context, View widgetContainer, final AppTheme theme, Widget widget) {
        LCDStyle style = theme.widget.lcd;

        // `logoView` is null when the bound layout has no view with the logo id, and then the logo
        // step is skipped.
        if (logoView != null) {
            String logoName = style.getLogoImage();
            if (logoName == null) {
                logoView.setImageResource(DrawableIds.lcdLogo);
            } else {
                // `getIdentifier` returns 0 when the app package has no drawable of that name, so
                // an unknown theme logo falls back to the default one.
                int resId = context.getResources().getIdentifier(logoName, "drawable", context.getPackageName());
                if (resId == 0) {
                    logoView.setImageResource(DrawableIds.lcdLogo);
                } else {
                    logoView.setImageResource(resId);
                }
            }
        }

        this.lightColor = theme.parseColor(style.getLightColor());
        this.darkColor = theme.parseColor(style.getDarkColor());

        LCD lcdWidget = (LCD) widget;
        lcdView.setTextColor(lcdWidget.isTextLight() ? lightColor : darkColor);
    }

    @Override
    protected void bindData(Context context, View widgetContainer, final Widget widget) {
        this.lcdView = widgetContainer.findViewById(DashboardIds.lcd);
        this.logoView = widgetContainer.findViewById(DashboardIds.lcdLogo);
    }

    @Override
    protected void releaseView(View widgetContainer) {
        this.lcdView = null;
        this.logoView = null;
    }

    @Override
    public void updateView(View widgetContainer, Widget w) {
        super.updateView(widgetContainer, w);
        LCD widget = (LCD) w;

        lcdView.setTextColor(widget.isTextLight() ? lightColor : darkColor);

        // The color is only pushed to the view when it differs from the current one.
        if (lcdView.getColor() != widget.getColor()) {
            lcdView.setColor(widget.getColor());
        }

        if (widget.isAdvancedMode()) {
            String value1 = widget.getValue(0);

            //handling clr
            if (widget.isPinEmpty(0) || TextUtils.isEmpty(value1)) {
                lcdView.clear();
                return;
            }

            // The literal command "clr" clears the screen just as an empty pin or value does.
            if ("clr".equals(value1)) {
                lcdView.clear();
                return;
            }

            // Only a command splitting into exactly four parts with "p" first prints anything. It
            // prints `widget.getText()` at the top-left, not the split parts. Any other command
            // leaves the screen as it was.
            String[] cmd = HardwareMessage.split(value1);
            if (cmd.length == 4) {
                if ("p".equals(cmd[0])) {
                    lcdView.print(0, 0, widget.getText());
                }
            }

        } else {
            String format1 = widget.getTextFormatLine1();
            String format2 = widget.getTextFormatLine2();
            if (TextUtils.isEmpty(format1) && TextUtils.isEmpty(format2)) {
                format1 = "/value1/";
                format2 = "/value2/";
            }

            StringBuilder sb = new StringBuilder();

            int state = fillTemplate(widget, format1, sb, 0);
            if (sb.length() >= 16) {
                sb.delete(16, sb.length()); //delete rest
            } else {
                for (int i = sb.length(); i < 16; i++) {
                    sb.append(' ');
                }
            }

            fillTemplate(widget, format2, sb, state);

            lcdView.clear();
            lcdView.print(0, 0, sb.toString());
        }
    }
}
