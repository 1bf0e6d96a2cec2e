/*
 * Binds the text layout, whose root is itself a themed text view. bind does no child lookup: it
 * casts the root and uses that one object as both the root and the text field. inflate inflates
 * detached, optionally adds the view to the parent, and passes the root to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.R;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class TextBinding implements ViewBinding {
	@NonNull
	private final ThemedTextView root;

	@NonNull
	public final ThemedTextView text;

	private TextBinding(@NonNull ThemedTextView rootView, @NonNull ThemedTextView text) {
		this.root = rootView;
		this.text = text;
	}

	@Override
	@NonNull
	public ThemedTextView getRoot() {
		return this.root;
	}

	@NonNull
	public static TextBinding bind(@NonNull View rootView) {
		// An explicit null check gives a NullPointerException with message rootView before the
		// cast. A non-null root of another type throws ClassCastException.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		ThemedTextView root = (ThemedTextView) rootView;
		// The same object as root. Changing text changes the root view itself.
		ThemedTextView text = (ThemedTextView) rootView;

		return new TextBinding(root, text);
	}

	@NonNull
	public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Detached inflation keeps the text view, not the parent, as the view passed to bind.
		final View root = inflater.inflate(R.layout.text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
