/*
 * Binds the icon_text layout. inflate builds the view tree, and bind finds the required icon and
 * text children under its root, which must be a ConstraintLayout, and holds them in final fields.
 * The first child that is not found stops binding with a NullPointerException naming its resource
 * ID.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class IconTextBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final IconView icon;

	@NonNull
	public final ThemedTextView text;

	private IconTextBinding(@NonNull ConstraintLayout rootView, @NonNull IconView icon,
			@NonNull ThemedTextView text) {
		this.root = rootView;
		this.icon = icon;
		this.text = text;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static IconTextBinding bind(@NonNull View rootView) {
		int id;
		id = R.id.row_icon;
		// findChildViewById searches the root's descendants but not the root itself, and returns
		// null if the root is not a ViewGroup or no view has that ID.
		IconView icon = ViewBindings.findChildViewById(rootView, id);
		if (icon != null) {
			id = R.id.row_text;
			ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
			if (text != null) {
				return new IconTextBinding((ConstraintLayout) rootView, icon, text);
			}
		}
		// id still holds the ID of the lookup that failed, so the message names the first missing
		// view in search order: row_icon before row_text.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static IconTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		final View root = inflater.inflate(R.layout.icon_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
