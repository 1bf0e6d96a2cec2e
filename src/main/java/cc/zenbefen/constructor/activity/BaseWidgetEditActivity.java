/*
 * Widget editor screen that hosts one settings fragment, built by the app settings object, in the
 * main container. createIntent packs the widget with its dashboard, template and page context into
 * extras, and setupWidgetEditor creates the editor fragment or closes the screen if none can be
 * made.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;

import app.res2.ViewIds;

import app.widget.action.WidgetActionFactory;

public class BaseWidgetEditActivity extends TemplateWidgetEditActivity {

    public static Intent createIntent(Context context, Widget widget, DashBoardType dashboardType, int templateId, int pageId, PageType pageType) {
        Intent intent = new Intent(context, BaseWidgetEditActivity.class);
        // The widget is sent whole as well as by id and type; the enum values travel as
        // Serializable extras.
        intent.putExtra("widgetId", widget.getId());
        intent.putExtra("widgetType", widget.getType());
        intent.putExtra("widget", widget);

        intent.putExtra("dashboardType", dashboardType);
        intent.putExtra("templateId", templateId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("pageType", pageType);

        return intent;
    }

    @Override
    protected void setupWidgetEditor() {
        FragmentManager fm = getSupportFragmentManager();
        // Skipped when fragments already exist, as after recreation, so the restored editor is not
        // replaced.
        if (fm.getFragments().isEmpty()) {
            if (getAppSettings() instanceof WidgetActionFactory) {
                Fragment settingsFragment = ((WidgetActionFactory) getAppSettings()).createFragment(this, widget, dashboardType, templateId, pageId, pageType);
                if (settingsFragment != null) {
                    fm.beginTransaction().replace(ViewIds.container, settingsFragment, "WidgetEditor").commit();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
