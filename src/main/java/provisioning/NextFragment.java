/*
 * Title and message screen whose single action button asks the host to show settings through
 * ProvisioningListener.showSettings. onCreateView keeps the text views and wires the button.
 * applyExtraTheme styles the text from the provisioning style and relies on those views being set
 * first.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;

public class NextFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other view are ignored. So are clicks while the fragment is
            // detached, because a null activity fails instanceof, and clicks when the host does
            // not implement ProvisioningListener.
            if (v.getId() == ViewIds.button_action) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ProvisioningListener) {
                    ((ProvisioningListener) activity).showSettings();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_info_next, container, false);

        titleText = view.findViewById(ViewIds.title);
        messageText = view.findViewById(ViewIds.message);
        // Linkify runs over the message text supplied by the layout, because this screen never
        // sets that text itself.
        LinkUtils.linkify(messageText, 15);

        View backButton = view.findViewById(ViewIds.button_action);
        backButton.setOnClickListener(clickListener);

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
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

    }

}
