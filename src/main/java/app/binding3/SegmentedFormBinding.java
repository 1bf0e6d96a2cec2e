/*
 * Binds the segmented_form layout: a ConstraintLayout with an action button, app bar, two input
 * blocks, a section, a nested scroll view, a recycler view, a text view, a segmented switch and a
 * toolbar. bind searches these ten children in that order, each nested inside the previous
 * success. It casts the root after the scroll view and throws a NullPointerException naming the
 * first absent ID. Every found view is exposed as a public field, and the root through getRoot.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class SegmentedFormBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	/**
	 * Bound from R.id.actionButton, not R.id.button, and typed ThemedButton, unlike the
	 * ThemedTextButton in PickerFormBinding.
	 */
	@NonNull
	public final ThemedButton button;

	@NonNull
	public final ThemedAppBarLayout appBar;

	@NonNull
	public final InputLayout firstInput;

	@NonNull
	public final InputLayout secondInput;

	/**
	 * Bound from R.id.section, which here must be a LinearLayout; other bindings in this package
	 * treat a section as a ConstraintLayout.
	 */
	@NonNull
	public final LinearLayout container;

	/**
	 * A nested scroll view type, not the ZenbefenEdgedScrollView used by the picker and phone forms.
	 */
	@NonNull
	public final ZenbefenEdgedNestedScrollView scrollView;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final ThemedTextView textView;

	@NonNull
	public final SegmentedTextSwitch segmentedSwitch;

	@NonNull
	public final ThemedToolbar toolbar;

	/**
	 * Arguments follow bind's lookup order. firstInput and secondInput share a type, so swapping
	 * them would still compile but would bind the wrong views.
	 */
	private SegmentedFormBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ThemedButton button,
			@NonNull ThemedAppBarLayout appBar,
			@NonNull InputLayout firstInput,
			@NonNull InputLayout secondInput,
			@NonNull LinearLayout layoutRoot,
			@NonNull ZenbefenEdgedNestedScrollView scrollView,
			@NonNull ConstraintLayout rootLayout,
			@NonNull RecyclerView recyclerView,
			@NonNull ThemedTextView textView,
			@NonNull SegmentedTextSwitch segmentedSwitch,
			@NonNull ThemedToolbar toolbar
	) {
		this.root = rootView;
		this.button = button;
		this.appBar = appBar;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		// The layoutRoot parameter is stored as container.
		this.container = layoutRoot;
		this.scrollView = scrollView;
		this.recyclerView = recyclerView;
		this.textView = textView;
		this.segmentedSwitch = segmentedSwitch;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static SegmentedFormBinding bind(@NonNull View rootView) {
		// id is set before every search so that, after any failed null check, it still holds the
		// ID to report.
		int id;
		id = R.id.actionButton;
		ThemedButton button = ViewBindings.findChildViewById(rootView, id);
		if (button != null) {
			id = R.id.appBar;
			ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
			if (appBar != null) {
				// The inputs use first_field and second_field, not the first_input style IDs of
				// PickerFormBinding.
				id = R.id.first_field;
				InputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
				if (firstInput != null) {
					id = R.id.second_field;
					InputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
					if (secondInput != null) {
						id = R.id.section;
						// The typed assignment casts the found view. If section is not a
						// LinearLayout, this throws ClassCastException instead of reporting a
						// missing view.
						LinearLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
						if (layoutRoot != null) {
							id = R.id.scrollView;
							ZenbefenEdgedNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
							if (scrollView != null) {
								// Runs only after six lookups succeed. A ViewGroup root of another
								// type fails here with ClassCastException.
								ConstraintLayout rootLayout = (ConstraintLayout) rootView;
								id = R.id.recyclerView;
								RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
								if (recyclerView != null) {
									id = R.id.textView;
									ThemedTextView textView = ViewBindings.findChildViewById(rootView, id);
									if (textView != null) {
										id = R.id.segmentedSwitch;
										SegmentedTextSwitch segmentedSwitch = ViewBindings.findChildViewById(rootView, id);
										if (segmentedSwitch != null) {
											id = R.id.toolbar;
											ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
											if (toolbar != null) {
												return new SegmentedFormBinding(rootLayout, button, appBar, firstInput, secondInput, layoutRoot, scrollView, rootLayout, recyclerView, textView, segmentedSwitch, toolbar);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Example: with everything present except the switch and the toolbar, id is
		// R.id.segmentedSwitch, so only the switch is named.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static SegmentedFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflation is detached so bind receives the inflated root. Attaching afterwards requires
		// a non-null parent.
		final View root = inflater.inflate(R.layout.segmented_form, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
