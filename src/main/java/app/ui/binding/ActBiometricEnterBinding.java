/*
 * Binds the act_biometric_enter layout: inflate builds the view tree, bind requires the logo
 * child, and the binding keeps the root ConstraintLayout for getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.appexport.zeptosense.R;

public final class ActBiometricEnterBinding implements ViewBinding {
    private final ConstraintLayout root;
    private ActBiometricEnterBinding(ConstraintLayout root, ConstraintLayout constraintLayout, AppCompatImageView view) {
        this.root = root;
    }

    public static ActBiometricEnterBinding bind(View view) {
        int id;
        missingId:
        {
            // The cast assumes the root is a ConstraintLayout; any other root type throws
            // ClassCastException before the child lookup runs.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            id = R.id.logo_product;
            AppCompatImageView logoProduct = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (logoProduct == null) {
                // Leaving the labeled block with id still set to the missing view lets the
                // exception below name that resource.
                break missingId;
            }
             return new ActBiometricEnterBinding((ConstraintLayout) view, constraintLayout, logoProduct);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActBiometricEnterBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater ignores the root's layout_ attributes from the XML.
        return inflateWith(inflater, null, false);
    }

    public static ActBiometricEnterBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView keeps the returned view as the layout root,
        // which bind needs; attachToParent true with a null parent throws in addView.
        View view = inflater.inflate(R.layout.act_biometric_enter, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
         return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
