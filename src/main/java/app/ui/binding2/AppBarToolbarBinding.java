/*
 * Gives typed, non-null access to the views of R.layout.app_bar_toolbar. inflate delegates to
 * inflateAttached with no parent. inflateAttached inflates the layout and hands the root to bind.
 * bind looks up each required child id in a fixed order and throws on the first one that is
 * absent; otherwise it builds the binding through the private constructor. The root must be an
 * InsetsConstraintLayout, because bind casts it to that type. The fields are final and point into
 * the inflated tree.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid2.R;
import cc.zenbefen.widget.InsetsConstraintLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class AppBarToolbarBinding implements ViewBinding {
  @NonNull
  private final InsetsConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final InsetsConstraintLayout footerPermanentLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final ThemedToolbar toolbar;

  @NonNull
  public final FrameLayout footerFrame;

  /**
   * appBar and the root, passed a second time as rootLayout, are required by bind but not stored.
   */
  private AppBarToolbarBinding(@NonNull InsetsConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull View divider,
      @NonNull InsetsConstraintLayout footerPermanentLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull InsetsConstraintLayout rootLayout, @NonNull CoordinatorLayout coordinator,
      @NonNull FrameLayout headerLayout, @NonNull ThemedToolbar toolbar,
      @NonNull FrameLayout footerFrame) {
    this.rootView = rootView;
    this.divider = divider;
    this.footerPermanentLayout = footerPermanentLayout;
    this.fragmentContainer = fragmentContainer;
    this.coordinator = coordinator;
    this.headerLayout = headerLayout;
    this.toolbar = toolbar;
    this.footerFrame = footerFrame;
  }

  @Override
  @NonNull
  public InsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes get no container to build params from;
    // attachToParent is false, so the null parent is never dereferenced.
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static AppBarToolbarBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so bind receives the inflated root itself; inflating with
    // attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.app_bar_toolbar, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id the error names when several views are absent
      // at once.
      id = R.id.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer_permanent_layout;
      InsetsConstraintLayout footerPermanentLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerPermanentLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, because findChildViewById searches below the
      // root and would not match the root itself. A root of another type throws
      // ClassCastException, but only after the four checks above have passed.
      InsetsConstraintLayout rootLayout = (InsetsConstraintLayout) rootView;

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footer_frame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((InsetsConstraintLayout) rootView, appBar, divider, footerPermanentLayout, fragmentContainer, rootLayout, coordinator, headerLayout, toolbar, footerFrame);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a layout
    // without a toolbar yields a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
