/*
 * Exposes the input_scroll layout's app bar, input, scroll view and toolbar as typed fields over a
 * ConstraintLayout root. inflate builds the tree and forwards it to bind. bind checks seven
 * children in a fixed order and, when all are present, passes them to the private constructor,
 * which keeps four of them.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class InputScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final InputLayout inputLayout;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * The guideline, icon view and content layout arrive here but are not stored; rootInputScroll is
   * rootView again.
   */
  private InputScrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull Guideline centerGuide,
      @NonNull IconView iconView, @NonNull InputLayout inputLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull ConstraintLayout rootInputScroll, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.inputLayout = inputLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputScrollBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup, so at a break it still names the child that returned null.
    int id;
    missingId: {
      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.center_guide;
      Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerGuide == null) {
        break missingId;
      }

      // The icon view and content layout are required even though callers cannot reach them
      // through this binding; dropping either from the layout makes bind fail.
      id = ViewIds.icon_view;
      IconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.input_layout;
      InputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      // The local is typed as ZenbefenEdgedScrollView, so the view with this id must be that class
      // or a subclass, or a ClassCastException is thrown at this assignment.
      ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      ConstraintLayout rootInputScroll = (ConstraintLayout) rootView;

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new InputScrollBinding((ConstraintLayout) rootView, appBar, centerGuide, iconView,
          inputLayout, contentLayout, scrollView, rootInputScroll, toolbar);
    }
    // Only the break path arrives here; getResourceName turns the recorded id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InputScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so it can be added explicitly below; either way the
    // returned binding wraps the inflated root, never parent.
    View root = inflater.inflate(LayoutIds.input_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
