/*
 * Binds the title_block layout, whose root is a TitleBlock. It exposes no child views, only the
 * root through getRoot.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.R;
import cc.zenbefen.widget.block.TitleBlock;

public final class TitleBlockBinding implements ViewBinding {
	@NonNull
	private final TitleBlock root;

	private TitleBlockBinding(@NonNull TitleBlock rootView) {
		this.root = rootView;
	}

	@Override
	@NonNull
	public TitleBlock getRoot() {
		return this.root;
	}

	@NonNull
	public static TitleBlockBinding bind(@NonNull View rootView) {
		// A null root gives a NullPointerException with message rootView. Any other root type
		// fails the cast below with ClassCastException.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		return new TitleBlockBinding((TitleBlock) rootView);
	}

	@NonNull
	public static TitleBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflated detached so bind casts the TitleBlock itself and not the parent. attachToParent
		// true needs a non-null parent.
		final View root = inflater.inflate(R.layout.title_block, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
