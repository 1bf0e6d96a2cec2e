/*
 * Builds themed TimePickerDialog instances from the material date-time picker library. Each call
 * first installs a shared, lazily built typeface provider into PickerTypefaces. It then creates
 * the dialog in version 2 style with the given title. When ThemesManager has a current theme, the
 * accent, OK and cancel colours and the button texts come from it. The provider looks up the
 * current theme on every font request, so a later theme change affects fonts without rebuilding
 * the provider.
 */
package app.menu;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import app.base.AppStrings;
import app.core.FontManager;
import app.core.ThemesManager;
import cc.zenbefen.themes.AppTheme;
import picker.PickerTypefaces;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

public final class TimePickerFactory {

    private static PickerTypefaces.Provider typefaceProvider;

    /**
     * PickerTypefaces.setProvider is a static call, so every dialog built here makes this provider
     * the one PickerTypefaces holds, replacing any set elsewhere.
     */
    public static TimePickerDialog createTimePicker(
            TimePickerDialog.OnTimeSetListener timePickerCallback,
            String title,
            int hours,
            int minutes,
            boolean is24HourMode) {
        //set typeface for picker
        PickerTypefaces.setProvider(getTypefaceProvider());
        //create and configure
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                timePickerCallback,
                hours,
                minutes,
                is24HourMode
        );
        dialog.setVersion(TimePickerDialog.Version.VERSION_2);
        dialog.setTitle(title);
        //apply theme
        AppTheme currentTheme = ThemesManager.getInstance().findCurrentTheme();
        // Without a current theme, the dialog keeps the library's default colours and OK/Cancel
        // labels.
        if (currentTheme != null) {
            dialog.setThemeDark(currentTheme.isStatusBarLight());
            dialog.setAccentColor(currentTheme.getPrimaryColor());
            dialog.setOkColor(currentTheme.getPrimaryColor());
            dialog.setOkText(AppStrings.OK_TEXT);
            dialog.setCancelColor(currentTheme.getCriticalColor());
            dialog.setCancelText(AppStrings.CANCEL_TEXT);
        }

        return dialog;
    }

    /**
     * Provides default implementation for typeface provider.
     *
     * @return typeface provider.
     */
    public static PickerTypefaces.Provider getTypefaceProvider() {
        // Created on first use and cached in the static field; later calls return the same
        // instance.
        if (typefaceProvider == null) {
            typefaceProvider = new PickerTypefaces.Provider() {
                @Override
                public Typeface getPrimaryTypeface(@NonNull Context context) {
                    AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
                    // Each getter falls back to Typeface.DEFAULT when no theme is active;
                    // otherwise it resolves a font from the theme through FontManager.
                    if (theme == null) return Typeface.DEFAULT;
                    return FontManager.getInstance().getTypeface(context, theme.getFont("primary"));
                }

                @Override
                public Typeface getSecondaryTypeface(@NonNull Context context) {
                    AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontManager.getInstance().getTypeface(context, theme.getFont("primary"));
                }

                @Override
                public Typeface getHeaderTypeface(@NonNull Context context) {
                    AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    // The header font comes from the text style named in the theme's picker
                    // settings, resolved to a font for that theme, rather than from a named font
                    // entry.
                    return FontManager.getInstance().getTypeface( context, theme.getTextStyle(theme.widgetSettings.picker.getHeaderTextStyle()).getFont(theme));
                }

                @Override
                public Typeface getRegularTypeface(@NonNull Context context) {
                    AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
                    if (theme == null) return Typeface.DEFAULT;
                    return FontManager.getInstance().getTypeface(context, theme.getFont("regular"));
                }
            };
        }

        return typefaceProvider;
    }

}
