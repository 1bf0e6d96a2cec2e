/*
 * Clears a terminal widget each time it starts. Only this start hook is overridden, so nothing is
 * requested for the widget here.
 */
package app.widgets;

import app.widget.BaseWidgetWorker;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;

public final class TerminalWidget extends BaseWidgetWorker {

    public TerminalWidget(DashBoardType dashBoardType, int mDashId, int mTargetId, PageType mPageType, int mPageId) {
        super(WidgetType.TERMINAL, dashBoardType, mDashId, mTargetId, mPageType, mPageId);
    }

    /**
     * Assumes the widget handed in is a Terminal; any other type fails on this cast.
     */
    @Override
    public void onWidgetStart(CommunicationService communicationService, Widget widget) {
        Terminal terminal = (Terminal) widget;
        terminal.clear();
    }
}
