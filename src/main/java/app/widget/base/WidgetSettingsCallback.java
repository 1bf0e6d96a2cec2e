/*
 * Declares callbacks for a changed setting selection and for refresh requests.
 */
package app.widget.base;

public interface WidgetSettingsCallback {

    void onSettingChanged(int selectedId, String dataStream, boolean isOutputSetting);

    void onRefresh();

}
