/*
 * Edit screen for a video widget with a URL field and a force-TCP switch; bindWidget loads both
 * from the widget and onSaveValues stores them back, trimming the URL.
 */
package app.ui.lcd;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.Video;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

public final class VideoSettings extends BaseWidgetEditFragment<Video> {

    private ThemedEditText urlEdit;
    private SwitchTextLayout forceTcpSwitch;

    public VideoSettings() {
        super(LayoutIds.edit_video, DataType.STRING);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        TextView titleTextView = rootView.findViewById(ViewIds.title_url);
        titleTextView.setText(StringRes.title_video_url);

        urlEdit = rootView.findViewById(ViewIds.edit_url);
        urlEdit.setHint(StringRes.hint_url);
        // Text input with the URI variation, so the keyboard is suited to typing addresses.
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        forceTcpSwitch = rootView.findViewById(ViewIds.switcher);
        TextView textView = rootView.findViewById(ViewIds.switch_title);
        // Title and prompts are applied only when the title view exists; otherwise the switch gets
        // no prompts either.
        if (textView != null) {
            textView.setText(StringRes.title_force_tcp);
            forceTcpSwitch.setPromptLeft(StringRes.switch_prompt_left);
            forceTcpSwitch.setPromptRight(StringRes.switch_prompt_right);
        }
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // Leading and trailing spaces are removed; an empty field saves an empty string, not null.
        String url = urlEdit.getText().toString().trim();

        widget.setUrl(url);
        widget.setForceTCP(forceTcpSwitch.isChecked());
    }

    @Override
    public void bindWidget(Video appWidget) {
        super.bindWidget(appWidget);

        // A null URL is shown as an empty field, so a later save stores an empty string.
        urlEdit.setText(appWidget.getUrl() == null ? "" : appWidget.getUrl());
        forceTcpSwitch.setChecked(appWidget.isForceTCP());
    }

}
