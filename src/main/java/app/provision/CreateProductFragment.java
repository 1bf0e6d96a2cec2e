/*
 * Screen that takes a product name, turns it into a Product and asks the server to create it in
 * the user's selected organization. The name input is required and limited to 3 to 50 symbols, and
 * the button does nothing while the input shows an error. When the current user has a host, a
 * formatted sentence naming it is shown with the host turned into a tappable https link. A
 * ProductResponse carrying a product passes the new id to a ProvisionListener activity; one
 * without a product has its server message shown in a dialog.
 */
package app.provision;

import cc.zenbefen.widget.ThemeUtils;

import android.app.Application;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.BoardType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CreateProductAction;
import com.zenbefen.android.model.protocol.response.organization.ProductResponse;

import app.res2.ProductLookup;
import app.res2.StringRes;

import app.base.BaseApplication;

import app.ui.binding3.ButtonInputScrollBinding;

import app.util.ProductFactory;
import app.util.ResponseMessages;

import app.dialog2.MessageDialogFragment;
import app.dialog2.ServerAwareFragment;
import com.zenbefen.android.model.protocol.Action;

public class CreateProductFragment extends ServerAwareFragment {

    private ButtonInputScrollBinding binding;

    public CreateProductFragment() {
    }

    private void createProduct(View v) {
        // A non-null error on the input stops the request before any product is built.
        if (binding.inputLayout.getError() != null) {
            return;
        }

        Application application = requireActivity().getApplication();
        Product product;
        // An Application implementing ProductLookup resolves the typed name itself; otherwise
        // ProductFactory builds a product from the name and the BoardType.Other label.
        if (application instanceof ProductLookup) {
            product = ((ProductLookup) application).findProduct(binding.inputLayout.getText());
        } else {
            product = new ProductFactory().createProduct(binding.inputLayout.getText(), BoardType.Other.label);
        }

        // The organization is read from the UserProfile singleton at click time, so the selection
        // active then decides where the product is created.
        sendAction(new CreateProductAction(UserProfile.INSTANCE.getSelectedOrganizationId(), product));
    }

    private static WindowInsets applyBottomInset(View v, WindowInsets insets) {
        v.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static CreateProductFragment newInstance(boolean addBackButton) {
        CreateProductFragment fragment = new CreateProductFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("main", addBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ButtonInputScrollBinding.inflate(inflater, container, false);
        binding.inputLayout.setTitleVisible(false);
        binding.inputLayout.setRequired(true);
        // Limits of 3 to 50 symbols for the name; createProduct checks only the input's error, not
        // these numbers directly.
        binding.inputLayout.setMinSymbols(3);
        binding.inputLayout.setMaxSymbols(50);

        binding.actionButton.setOnClickListener(v -> createProduct(v));
        binding.getRoot().setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // Cast without a type check, unlike createProduct: any Application that is not a
        // BaseApplication throws ClassCastException here.
        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        String host = application.getCurrentUser().host;
        if (!TextUtils.isEmpty(host)) {
            String content = getResources().getString(StringRes.hostInfoFormat, host);
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            // Finds the host inside the formatted text and links only that range. For example,
            // host "box" in "Host: box" gives start 6 and end 9.
            final int startIndex = content.indexOf(host);
            // If the formatted text does not contain the host verbatim, the text is still shown,
            // just without a link.
            if (startIndex >= 0) {
                sb.setSpan(new LinkUtils.NoUnderlineUrlSpan("https://" + host), startIndex, startIndex + host.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            binding.firstTextView.setText(sb);
            binding.firstTextView.setLinksClickable(true);
            // LinkMovementMethod is what lets taps on the URL span open it.
            binding.firstTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // 112: product creation
        if (response.getActionId() == Action.CREATE_PRODUCT
                && response instanceof ProductResponse) {
            Product product = ((ProductResponse) response).getObjectBody();
            // A product body means success; the activity is told only if it implements
            // ProvisionListener.
            if (product != null) {
                if (getActivity() instanceof ProvisionListener) {
                    ((ProvisionListener) getActivity()).onProductCreated(product.getId());
                }
            } else {
                MessageDialogFragment.newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                        .showMessage(getChildFragmentManager());
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, @NonNull AppTheme appTheme) {
        ProvisioningStyle style = appTheme.provisioning;
        // The heading takes the provisioning title style and the host sentence takes the message
        // style.
        ThemeUtils.applyTextStyle(binding.secondTextView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(binding.firstTextView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

}
