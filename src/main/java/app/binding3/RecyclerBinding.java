/*
 * Binds the recycler layout, a ConstraintLayout root with one recycler view, exposed as
 * recyclerView. bind casts the root first, then looks up the list and throws a
 * NullPointerException naming its ID if it is absent. inflate inflates detached, adds the view to
 * the parent on request, and delegates to bind.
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

public final class RecyclerBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final RecyclerView recyclerView;

	private RecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
			@NonNull RecyclerView recyclerView) {
		this.root = rootView;
		this.recyclerView = recyclerView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static RecyclerBinding bind(@NonNull View rootView) {
		// The cast comes before the lookup, so a root of any other type fails with
		// ClassCastException, not the missing-view message.
		ConstraintLayout root = (ConstraintLayout) rootView;
		// The recyclerView field is bound from R.id.list, not from an ID named after the field.
		int id = R.id.list;
		RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);

		if (recyclerView == null) {
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// The same root is passed twice, as rootView and rootLayout.
		return new RecyclerBinding(root, root, recyclerView);
	}

	@NonNull
	public static RecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflating detached keeps the returned view as the layout root for bind. A true
		// attachToParent then needs a non-null parent for addView.
		final View root = inflater.inflate(R.layout.recycler, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
