/*
 * Base for the screens that each edit one organization info item, with create choosing the
 * subclass from the item's type code. Each subclass puts the item into its arguments and builds
 * its binding in onCreateView. It then receives the item back through setMetaField, called from
 * onViewCreated, so subclass setMetaField code can rely on the binding. The item is also saved in
 * onSaveInstanceState under the same key.
 */
package app.ui.metafield;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.organization.Organization;

import app.dialog2.ResponsiveToolbarFragment;
import app.organization2.OrganizationProvider;
import model.orgsettings.AddressItem;
import model.orgsettings.OrgInfoItem;

public abstract class MetaFieldFragment<T extends OrgInfoItem> extends ResponsiveToolbarFragment {

    protected T metaField;

    public MetaFieldFragment() {
        // Retaining the instance keeps metaField alive across configuration changes while the
        // views are rebuilt.
        setRetainInstance(true);
    }

    public static MetaFieldFragment<?> create(OrgInfoItem metaField) {
        // Type 2 must carry an AddressItem, or the cast throws ClassCastException. Any type other
        // than 1, 2 or 3 goes to MetaFieldTextFragment.
        switch (metaField.getType()) {
            case 2:
                return MetaFieldAddressFragment.newInstance((AddressItem) metaField);
            case 3:
                return MetaFieldPlainTextFragment.newInstance(metaField);
            case 1:
                return MetaFieldTimezoneFragment.newInstance(metaField);
            default:
                return MetaFieldTextFragment.newInstance(metaField);
        }
    }

    private void navigateBack(View actionView) {
        requireActivity().onBackPressed();
    }

    public T getMetaField() {
        return metaField;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    protected final void setupToolbar(final ThemedToolbar toolbar) {
        toolbar.setIconFontNavigationIcon();
        toolbar.setNavigationOnClickListener((v) -> {
            navigateBack(v);
        });
    }

    public void setMetaField(T metaField) {
        this.metaField = metaField;
    }

    protected final void setToolbarTitle(final ThemedToolbar toolbar) {
        Organization organization = null;
        // The title is set only when the host activity supplies a non-null organization; otherwise
        // the toolbar keeps whatever title it had.
        if (requireActivity() instanceof OrganizationProvider) {
            organization = ((OrganizationProvider) requireActivity()).getOrganization();
        }
        if (organization != null) {
            toolbar.setTitle(organization.getName());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //prevent clicks
        view.setOnTouchListener((v, ev) -> {
            // Returning true consumes every touch that reaches the root, so taps do not fall
            // through to views behind this screen.
            return true;
        });

        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Arguments take priority over saved state; savedInstanceState is read only when the
        // fragment was created without arguments.
        Bundle args = getArguments();
        if (args == null) {
            args = savedInstanceState;
        }
        if (args != null) {
            OrgInfoItem metaField = args.getParcelable("metaField");
            if (metaField != null) {
                // Unchecked cast: the stored item is taken to match T, as create and the
                // newInstance methods pass the matching item type.
                setMetaField((T) metaField);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("metaField", metaField);
    }

    public abstract String getValue();


}
