/*
 * Lets callers ask a host about template mode, widget support and editability, and get an intent
 * that opens its widget list for a page.
 */
package app.res2;

import android.content.Context;
import android.content.Intent;

public interface WidgetListHost {

    boolean isTemplateMode();

    boolean hasWidgetSupport();

    boolean isEditable();

    Intent createWidgetListIntent(Context context, int pageId);

}
