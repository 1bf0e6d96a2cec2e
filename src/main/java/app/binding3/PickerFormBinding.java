/*
 * Binds the picker_form layout, a ConstraintLayout screen with a picker, a text button, an app bar
 * and toolbar, four input blocks and a scroll view. bind walks eleven lookups in a fixed order,
 * each nested inside the previous success. It casts the root just before the toolbar lookup and
 * builds the binding only when every view is present. Otherwise it throws a NullPointerException
 * whose message names the first absent ID. inflate always inflates detached, optionally attaches,
 * then delegates to bind.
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
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class PickerFormBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ThemedAppBarLayout appBar;

	@NonNull
	public final InputLayout firstInput;

	@NonNull
	public final InputLayout fourthInput;

	@NonNull
	public final PickerLayout picker;

	@NonNull
	public final ZenbefenEdgedScrollView scrollView;

	@NonNull
	public final InputLayout secondInput;

	@NonNull
	public final InputLayout thirdInput;

	@NonNull
	public final ThemedTextButton button;

	@NonNull
	public final ThemedToolbar toolbar;

	/**
	 * Parameter order follows bind's lookup order, not the field declaration order. Because the
	 * four inputs share the InputLayout type, swapping two of those arguments would still compile
	 * but would bind the wrong views.
	 */
	private PickerFormBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull PickerLayout picker,
			@NonNull ThemedTextButton button,
			@NonNull ThemedAppBarLayout appBar,
			@NonNull InputLayout firstInput,
			@NonNull InputLayout secondInput,
			@NonNull InputLayout thirdInput,
			@NonNull InputLayout fourthInput,
			@NonNull Guideline guideline,
			@NonNull IconView icon,
			@NonNull ConstraintLayout section,
			@NonNull ZenbefenEdgedScrollView scrollView,
			@NonNull ConstraintLayout rootLayout,
			@NonNull ThemedToolbar toolbar
	) {
		this.root = rootView;
		this.appBar = appBar;
		this.firstInput = firstInput;
		this.fourthInput = fourthInput;
		this.picker = picker;
		this.scrollView = scrollView;
		this.secondInput = secondInput;
		this.thirdInput = thirdInput;
		this.button = button;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static PickerFormBinding bind(@NonNull View rootView) {
		// Search order decides the error. If both the button and the toolbar are missing, the
		// button check fails first, id is R.id.button, and the toolbar is never searched.
		int id;
		id = R.id.picker;
		PickerLayout picker = ViewBindings.findChildViewById(rootView, id);
		if (picker != null) {
			id = R.id.button;
			ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
			if (button != null) {
				id = R.id.appBar;
				ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
				if (appBar != null) {
					// The four InputLayout fields are told apart only by these IDs, first_input
					// through fourth_input.
					id = R.id.first_input;
					InputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
					if (firstInput != null) {
						id = R.id.second_input;
						InputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
						if (secondInput != null) {
							id = R.id.third_input;
							InputLayout thirdInput = ViewBindings.findChildViewById(rootView, id);
							if (thirdInput != null) {
								id = R.id.fourth_input;
								InputLayout fourthInput = ViewBindings.findChildViewById(rootView, id);
								if (fourthInput != null) {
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
													// Example: a LinearLayout root whose children all
													// match passes every lookup up to here and then
													// fails with ClassCastException, not the
													// missing-view NullPointerException.
													ConstraintLayout rootLayout = (ConstraintLayout) rootView;
													id = R.id.toolbar;
													ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
													if (toolbar != null) {
														// root and rootLayout receive the same object.
														return new PickerFormBinding(rootLayout, picker, button, appBar, firstInput, secondInput, thirdInput, fourthInput, guideline, icon, section, scrollView, rootLayout, toolbar);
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
			}
		}
		// Only the first failure is ever reported. After adding the missing view, a later one may
		// fail on the next run.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PickerFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflation is detached so bind receives the layout root and not the parent.
		// attachToParent true with a null parent fails at addView.
		final View root = inflater.inflate(R.layout.picker_form, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
