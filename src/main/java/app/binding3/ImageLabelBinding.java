/*
 * Binds the image_label layout, whose ConstraintLayout root holds an image, a separator, a label
 * and a text view. bind looks the four children up in that order and stops at the first one that
 * is absent. Only when all four are found does it cast the root and build the binding. inflate
 * inflates the layout and hands its root to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class ImageLabelBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ImageView image;

	@NonNull
	public final LabelTextView label;

	@NonNull
	public final Separator separator;

	@NonNull
	public final ThemedTextView text;

	private ImageLabelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
			@NonNull Separator separator, @NonNull LabelTextView label, @NonNull ThemedTextView text) {
		this.root = rootView;
		this.image = image;
		this.separator = separator;
		this.label = label;
		this.text = text;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static ImageLabelBinding bind(@NonNull View rootView) {
		int id;
		id = R.id.image;
		ImageView image = ViewBindings.findChildViewById(rootView, id);
		if (image != null) {
			id = R.id.separator;
			Separator separator = ViewBindings.findChildViewById(rootView, id);
			if (separator != null) {
				id = R.id.label;
				LabelTextView label = ViewBindings.findChildViewById(rootView, id);
				if (label != null) {
					id = R.id.text;
					ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
					if (text != null) {
						return new ImageLabelBinding((ConstraintLayout) rootView, image, separator, label, text);
					}
				}
			}
		}
		// Example: if the image is found but the separator is absent, id is R.id.separator at this
		// point, so the message ends with that ID's full resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ImageLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflating with attachToRoot false lets the parent supply layout params without adding
		// the view. The view is added by hand below so that bind always receives the inflated root
		// and not the parent. attachToParent true needs a non-null parent.
		final View root = inflater.inflate(R.layout.image_label, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
