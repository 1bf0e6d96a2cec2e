/*
 * Base for single-field edit screens built on a view binding. Subclasses supply the binding, the
 * icon, and how the field's text is read and written, while this class carries that text across
 * recreation under the key "field". onCreateView stores the binding from createBinding.
 * onViewCreated restores the value from saved state, or failing that from the arguments.
 * onSaveInstanceState writes getFieldValue back under the same key. The static factories pick the
 * concrete screen from a field id.
 */
package app.metafield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.IconView;

import app.dialog2.ResponsiveToolbarFragment;
import app.signup.SignUpField;
import androidx.viewbinding.ViewBinding;

public abstract class BaseFieldFragment<T extends ViewBinding> extends ResponsiveToolbarFragment {

    /**
     * Assigned in onCreateView, so any subclass accessor that reads it must not run before the
     * view is created.
     */
    protected T binding;

    protected abstract IconView getIcon();

    public abstract String getFieldValue();

    protected abstract void setFieldValue(String value);

    protected abstract T createBinding(final LayoutInflater inflater, final ViewGroup container);

    public BaseFieldFragment() {
        // Instance fields such as a subclass's metaField are kept across configuration changes,
        // while the view and binding are still rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);
        getIcon().setTextColor(appTheme.parseColor(appTheme.provisioning.getIconColor()));
    }

    /**
     * Id 5 gives LoginFragment, id 6 MetaFieldEditFragment, and every other id InputFieldFragment;
     * no SignUpField is passed, so the screen starts empty unless a value is restored.
     */
    public static BaseFieldFragment<?> createForType(int fieldId) {
        if (fieldId == 5) {
            return LoginFragment.newInstance();
        } else if (fieldId == 6) {
            return MetaFieldEditFragment.newInstance(null);
        } else {
            return InputFieldFragment.newInstance(null);
        }
    }

    /**
     * Same choice as createForType, but metaField is handed to the two editors; for id 5 it is
     * ignored.
     */
    public static BaseFieldFragment<?> createForTypeWith(int fieldId, SignUpField metaField) {
        if (fieldId == 5) {
            return LoginFragment.newInstance();
        } else if (fieldId == 6) {
            return MetaFieldEditFragment.newInstance(metaField);
        } else {
            return InputFieldFragment.newInstance(metaField);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        String fieldValue = getFieldValue();
        outState.putString("field", fieldValue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments, so text typed before recreation replaces the value
        // first passed to newInstance; a missing or null "field" leaves the editor as it is.
        Bundle readFrom = savedInstanceState != null ? savedInstanceState : getArguments();
        if (readFrom != null) {
            String field = readFrom.getString("field");
            if (field != null) {
                setFieldValue(field);
            }
        }
    }
}
