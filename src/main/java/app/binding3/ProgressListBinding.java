/*
 * Binds the progress_list layout, a ConstraintLayout with an app bar, a progress bar, a recycler
 * view and a toolbar. bind finds the four children in that order, building the binding only when
 * all are present, and otherwise throws a NullPointerException naming the first missing ID.
 * inflate inflates detached, optionally attaches to the parent, and delegates to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class ProgressListBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ThemedAppBarLayout appBar;

	@NonNull
	public final ThemedProgressBar progressBar;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final ThemedToolbar toolbar;

	/**
	 * rootView and rootLayout receive the same cast root from bind.
	 */
	private ProgressListBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ThemedAppBarLayout appBar,
			@NonNull ConstraintLayout rootLayout,
			@NonNull ThemedProgressBar progressBar,
			@NonNull RecyclerView recyclerView,
			@NonNull ThemedToolbar toolbar
	) {
		this.root = rootView;
		this.appBar = appBar;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static ProgressListBinding bind(@NonNull View rootView) {
		int id;
		id = R.id.appBar;
		ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
		if (appBar != null) {
			// The cast comes right after the app bar lookup, so a ViewGroup root of another type
			// fails with ClassCastException before the progress bar is searched.
			ConstraintLayout rootLayout = (ConstraintLayout) rootView;
			id = R.id.progressBar;
			ThemedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar != null) {
				// The recyclerView field is bound from R.id.itemList.
				id = R.id.itemList;
				RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
				if (recyclerView != null) {
					id = R.id.toolbar;
					ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
					if (toolbar != null) {
						return new ProgressListBinding(rootLayout, appBar, rootLayout, progressBar, recyclerView, toolbar);
					}
				}
			}
		}
		// Example: if the progress bar is present but the list is missing, id is R.id.itemList
		// here and the message names it.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ProgressListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// attachToRoot is false so that bind gets the layout root and not the parent.
		// attachToParent true requires a non-null parent.
		final View root = inflater.inflate(R.layout.progress_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
