/*
 * Binds the tree from LayoutIds.iconTag: an icon view, three text views, a tag label and a footer
 * text under a ConstraintLayout root. inflate builds the tree and hands it to bind. bind looks up
 * six IDs in order and throws, naming the first that is missing. Some fields are bound to IDs
 * whose names differ from the field names, so the ID a field reads is set in bind rather than by
 * its name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class IconTagBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final IconView icon;
    public final ThemedTextView firstText;
    public final ThemedTextView secondText;
    public final ThemedTextView thirdText;
    public final TagLabelTextView tagLabel;
    public final ThemedTextView footerText;

    /**
     * Private and called only from bind after every lookup succeeded, so all six public fields are
     * non-null.
     */
    private IconTagBinding(@NonNull ConstraintLayout root, @NonNull IconView icon,
            @NonNull ThemedTextView firstText, @NonNull ThemedTextView secondText,
            @NonNull ThemedTextView thirdText, @NonNull TagLabelTextView tagLabel,
            @NonNull ThemedTextView footerText) {
        this.root = root;
        this.icon = icon;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.tagLabel = tagLabel;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IconTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the inflated view as the return value instead of the parent.
        final var root = inflater.inflate(LayoutIds.iconTag, parent, false);
        // In this branch parent cannot be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconTagBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked first, so a layout missing the icon reports IdRes.tagIcon even if
        // later views are also absent.
        missingId: {
            id = IdRes.tagIcon;
            final IconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) break missingId;
            id = IdRes.tagFirst;
            final ThemedTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;
            id = IdRes.tagSecond;
            final ThemedTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;
            // thirdText is read from IdRes.labelOne, not from an ID named after the field.
            id = IdRes.labelOne;
            final ThemedTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;
            id = IdRes.tagLabel;
            final TagLabelTextView tagLabel = ViewBindings.findChildViewById(rootView, id);
            if (tagLabel == null) break missingId;
            // footerText is read from IdRes.labelThree, so a layout lacking that ID fails here
            // with labelThree named in the message.
            id = IdRes.labelThree;
            final ThemedTextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) break missingId;

            // The cast expects a ConstraintLayout at the layout root and throws ClassCastException
            // otherwise.
            return new IconTagBinding(((ConstraintLayout)rootView), icon, firstText, secondText,
                    thirdText, tagLabel, footerText);
        }
        // Turns the failed ID into its resource name for the exception message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
