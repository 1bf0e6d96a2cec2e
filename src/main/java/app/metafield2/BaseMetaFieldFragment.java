/*
 * Base screen for editing one sign-up form field: it holds the field in metaField, restores it
 * once the view exists, and leaves the button and title views to subclasses. bind stores the field
 * and shows its text, and subclasses extend bind to fill their own inputs. When a subclass's
 * isSaveAllowed returns true, the button passes the field to a parent fragment that implements
 * MetaFieldListener. A window insets listener pads the insetContainer child by the bottom system
 * inset so content clears the system bars.
 */
package app.metafield2;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.launcher.ViewIds;

import app.dialog2.ThemedFragment;

import app.model.meta.SignUpFormField;

public abstract class BaseMetaFieldFragment<T extends SignUpFormField> extends ThemedFragment {

    /**
     * Null before the first bind and again after onDestroy; subclass text watchers dereference it,
     * so they should be attached only after bind has run.
     */
    protected T metaField;

    public BaseMetaFieldFragment() {
        // A retained instance is not destroyed on a configuration change, so metaField survives
        // activity recreation without a new bind.
        setRetainInstance(true);
    }

    private static WindowInsets applyBottomInset(View v, WindowInsets insets) {
        View view = v.findViewById(ViewIds.insetContainer);
        if (view != null) {
            // Only the bottom padding follows the inset; start, top and end are set to zero each
            // time.
            view.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        }
        return insets;
    }

    private void submitMetaField(View view) {
        // The base isSaveAllowed returns false, so the button does nothing unless a subclass
        // overrides it; the parent is then told through onMetaFieldReset.
        if (isSaveAllowed() && metaField != null) {
            Fragment parent = getParentFragment();
            if (parent instanceof MetaFieldListener) {
                ((MetaFieldListener) parent).onMetaFieldReset(metaField);
            }
        }
    }

    public void bind(T metaField) {
        this.metaField = metaField;
        getTitleView().setText(metaField.getText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.metaField = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("metaField", metaField);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));

        ViewCompat.requestApplyInsets(view);
        getButton().setOnClickListener(v -> submitMetaField(v));

        // Arguments take priority over saved state. savedInstanceState is read only when no
        // arguments were set, and both sources use the same "metaField" key that
        // onSaveInstanceState writes.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            T meta = bundle.getParcelable("metaField");
            if (meta != null) {
                bind(meta);
            }
        }
    }

    protected boolean isSaveAllowed() {
        return false;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View view, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        getTitleView().applyTextStyle(appTheme, appTheme.login.resetMessageTextStyle);
    }

    abstract ThemedButton getButton();

    abstract ThemedTextView getTitleView();

}
