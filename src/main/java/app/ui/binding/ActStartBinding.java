/*
 * Binds the act_start layout: bind looks up the login button, logo, progress bar and signup button
 * in that order, fails on the first one missing, and exposes the buttons, progress bar and content
 * layout as public fields. inflate and inflateWith build the tree and hand its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.appexport.zeptosense.R;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedProgressBar;

public final class ActStartBinding implements ViewBinding {
    /**
     * The same object as the root; bind passes the cast root view for both.
     */
    public final ConstraintLayout contentLayout;
    public final ThemedButton loginButton;
    private final ConstraintLayout root;
    public final ThemedProgressBar progressBar;
    public final ThemedButton signupButton;
    private ActStartBinding(ConstraintLayout root, ConstraintLayout contentLayout, ThemedButton loginButton, ImageView logoProduct, ThemedProgressBar progressBar, ThemedButton signupButton) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.loginButton = loginButton;
        this.progressBar = progressBar;
        this.signupButton = signupButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ActStartBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Casting first means a root of another type fails with ClassCastException before any
            // child is searched.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            // Each lookup sets id before searching, so a break leaves the missing view's id for
            // the error; only the first missing view in order is reported.
            id = R.id.login_button;
            ThemedButton loginButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.logo_product;
            // The logo is required like the other children: a layout without it fails here.
            ImageView logoProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoProduct == null) {
                break missingId;
            }
            id = R.id.progress;
            ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.signup_button;
            ThemedButton signupButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
            if (signupButton == null) {
                break missingId;
            }
            return new ActStartBinding((ConstraintLayout) rootView, constraintLayout, loginButton, logoProduct, progressBar, signupButton);
        }
        // getResourceName turns the id into its package:type/entry form for the message and throws
        // Resources.NotFoundException for an unknown id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ActStartBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes from the XML are ignored by the
        // inflater.
        return inflateWith(inflater, null, false);
    }

    public static ActStartBinding inflateWith(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding the view afterwards keeps the returned view as the layout
        // root, which bind expects; attachToParent true with a null parent throws in addView.
        View root = inflater.inflate(R.layout.act_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
