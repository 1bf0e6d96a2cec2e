/*
 * Binds the picker_scroll layout, a ConstraintLayout screen with an app bar, guideline, icon,
 * section, scroll view, picker block and toolbar. bind checks those seven children in that order,
 * each only after the previous one is found. It casts the root after the scroll view succeeds. A
 * failure at any step throws a NullPointerException naming the ID being searched. The app bar,
 * scroll view, picker and toolbar are exposed as fields, and the root through getRoot.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class PickerScrollBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ThemedAppBarLayout appBar;

	@NonNull
	public final ZenbefenEdgedScrollView scrollView;

	@NonNull
	public final PickerLayout picker;

	@NonNull
	public final ThemedToolbar toolbar;

	/**
	 * Arguments arrive in bind's lookup order. The picker comes after the scroll view and the
	 * root, not where it is declared among the fields.
	 */
	private PickerScrollBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ThemedAppBarLayout appBar,
			@NonNull Guideline guideline,
			@NonNull IconView icon,
			@NonNull ConstraintLayout section,
			@NonNull ZenbefenEdgedScrollView scrollView,
			@NonNull ConstraintLayout rootLayout,
			@NonNull PickerLayout picker,
			@NonNull ThemedToolbar toolbar
	) {
		this.root = rootView;
		this.appBar = appBar;
		this.scrollView = scrollView;
		this.picker = picker;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static PickerScrollBinding bind(@NonNull View rootView) {
		// id is reassigned before each search so that the throw below can report which lookup
		// failed.
		int id;
		id = R.id.appBar;
		ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
		if (appBar != null) {
			id = R.id.guide;
			Guideline guideline = ViewBindings.findChildViewById(rootView, id);
			if (guideline != null) {
				id = R.id.icon;
				IconView icon = ViewBindings.findChildViewById(rootView, id);
				if (icon != null) {
					id = R.id.section;
					ConstraintLayout section = ViewBindings.findChildViewById(rootView, id);
					if (section != null) {
						id = R.id.scrollView;
						ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
						if (scrollView != null) {
							// Reached only when the first five lookups succeed. A root that is a
							// ViewGroup but not a ConstraintLayout fails here with
							// ClassCastException.
							ConstraintLayout rootLayout = (ConstraintLayout) rootView;
							// The picker field is found under R.id.pickerLayout, whereas the
							// picker in PickerFormBinding uses R.id.picker.
							id = R.id.pickerLayout;
							PickerLayout picker = ViewBindings.findChildViewById(rootView, id);
							if (picker != null) {
								id = R.id.toolbar;
								ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
								if (toolbar != null) {
									return new PickerScrollBinding(rootLayout, appBar, guideline, icon, section, scrollView, rootLayout, picker, toolbar);
								}
							}
						}
					}
				}
			}
		}
		// Example: if the guideline is absent, id is R.id.guide, and the icon, section and later
		// views are never searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PickerScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The view is inflated detached and then added manually, so bind always sees the inflated
		// root. A true attachToParent requires a non-null parent.
		final View root = inflater.inflate(R.layout.picker_scroll, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
