/*
 * Shows a title, a message and a tappable link, with a confirm button that calls onSkip on the
 * host's ProvisioningListener. onCreateView fills the link view from an HTML string resource and
 * enables taps on it. The message keeps its layout text and is linkified. applyExtraTheme gives
 * the title its own style and gives the message and the link the same message text style.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;

public class LinkInfoFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;
    private ThemedTextView linkText;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the confirm id is handled. With no activity, or with a host that is not a
            // ProvisioningListener, the click is ignored.
            if (v.getId() == ViewIds.button_confirm) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onSkip();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_info_comp_connect, container, false);

        this.titleText = view.findViewById(ViewIds.title);
        this.messageText = view.findViewById(ViewIds.message);
        this.linkText = view.findViewById(ViewIds.link);

        // Html.fromHtml turns anchor markup into URL spans, but those spans respond to taps only
        // once LinkMovementMethod is set below. Without it the link shows but does nothing.
        linkText.setText(Html.fromHtml(getString(StringIds.prov_connect_link)));
        LinkUtils.linkify(messageText, 15);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());

        View confirmButton = view.findViewById(ViewIds.button_confirm);
        confirmButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        TextStyle messageStyle = appTheme.getTextStyle(style.getMessageTextStyle());
        ThemeUtils.applyTextStyle(messageText, appTheme, messageStyle);
        ThemeUtils.applyTextStyle(linkText, appTheme, messageStyle);
    }
}
