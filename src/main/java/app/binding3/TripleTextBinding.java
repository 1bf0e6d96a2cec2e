/*
 * Binds the triple_text layout, a ConstraintLayout holding three themed text views. bind searches
 * text_1, text_2 and text_3 in that order, building the binding only when all three exist. If any
 * is missing, it throws a NullPointerException naming the first absent ID. inflate inflates
 * detached, optionally attaches, and delegates to bind.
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
import cc.zenbefen.widget.themed.ThemedTextView;

public final class TripleTextBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ThemedTextView textOne;

	@NonNull
	public final ThemedTextView textThree;

	@NonNull
	public final ThemedTextView textTwo;

	/**
	 * Arguments come in ID order, one, two, three. All three share a type, so a swapped argument
	 * would compile but would bind the wrong view.
	 */
	private TripleTextBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ThemedTextView textOne,
			@NonNull ThemedTextView textTwo,
			@NonNull ThemedTextView textThree
	) {
		this.root = rootView;
		this.textOne = textOne;
		this.textTwo = textTwo;
		this.textThree = textThree;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static TripleTextBinding bind(@NonNull View rootView) {
		int id;
		id = R.id.text_1;
		ThemedTextView textOne = ViewBindings.findChildViewById(rootView, id);
		if (textOne != null) {
			id = R.id.text_2;
			ThemedTextView textTwo = ViewBindings.findChildViewById(rootView, id);
			if (textTwo != null) {
				id = R.id.text_3;
				ThemedTextView textThree = ViewBindings.findChildViewById(rootView, id);
				if (textThree != null) {
					// The root is cast only after all three lookups succeed, so a ViewGroup root
					// of another type throws ClassCastException here.
					return new TripleTextBinding((ConstraintLayout) rootView, textOne, textTwo, textThree);
				}
			}
		}
		// Example: if text_1 exists but text_2 does not, id is R.id.text_2 and text_3 is never
		// searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static TripleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflating with attachToRoot false keeps the layout root as the view passed to bind. A
		// true attachToParent requires a non-null parent.
		final View root = inflater.inflate(R.layout.triple_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
