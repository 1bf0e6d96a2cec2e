/*
 * Binds the phone_number_form layout under a ConstraintLayout root. bind requires seven child
 * views in a fixed order: app bar, guideline, icon, phone number block, section, scroll view and
 * toolbar. It throws a NullPointerException naming the first one that is absent. The app bar,
 * phone number block, scroll view and toolbar are exposed as public fields, and the root is
 * returned by getRoot.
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
import cc.zenbefen.widget.block.PhoneNumberLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class PhoneNumberFormBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final ThemedAppBarLayout appBar;

	@NonNull
	public final PhoneNumberLayout phoneNumber;

	@NonNull
	public final ZenbefenEdgedScrollView scrollView;

	@NonNull
	public final ThemedToolbar toolbar;

	/**
	 * rootView and rootLayout receive the same cast object from bind. Arguments must follow bind's
	 * lookup order.
	 */
	private PhoneNumberFormBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ThemedAppBarLayout appBar,
			@NonNull Guideline guideline,
			@NonNull IconView icon,
			@NonNull PhoneNumberLayout phoneNumber,
			@NonNull ConstraintLayout section,
			@NonNull ZenbefenEdgedScrollView scrollView,
			@NonNull ConstraintLayout rootLayout,
			@NonNull ThemedToolbar toolbar
	) {
		this.root = rootView;
		this.appBar = appBar;
		this.phoneNumber = phoneNumber;
		this.scrollView = scrollView;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}

	@NonNull
	public static PhoneNumberFormBinding bind(@NonNull View rootView) {
		// Each step stores its ID in id before searching. When any check fails and control falls
		// through to the throw, id therefore still names the missing view.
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
					id = R.id.phoneNumber;
					PhoneNumberLayout phoneNumber = ViewBindings.findChildViewById(rootView, id);
					if (phoneNumber != null) {
						id = R.id.section;
						ConstraintLayout section = ViewBindings.findChildViewById(rootView, id);
						if (section != null) {
							id = R.id.scrollView;
							ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
							if (scrollView != null) {
								// The cast runs only after the first six lookups succeed. A root
								// that is not a ViewGroup never reaches it, because
								// findChildViewById then returns null and appBar is reported
								// missing instead.
								ConstraintLayout rootLayout = (ConstraintLayout) rootView;
								id = R.id.toolbar;
								ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
								if (toolbar != null) {
									return new PhoneNumberFormBinding(rootLayout, appBar, guideline, icon, phoneNumber, section, scrollView, rootLayout, toolbar);
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the int ID into its package:type/entry form for the message. It
		// throws Resources.NotFoundException if the ID is not a known resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PhoneNumberFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// attachToRoot is false so that inflate returns the inflated root rather than the parent.
		// A true attachToParent then adds it by hand and requires a non-null parent.
		final View root = inflater.inflate(R.layout.phone_number_form, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
