/*
 * Gives typed access to the views of the icon_input layout: the app bar, icon, input, content
 * layout, scroll view and toolbar. A caller gets an instance from inflate, which builds the view
 * tree and hands it to bind, or from bind directly on an existing tree. Both paths end in the
 * private constructor, so every public field is set before the object escapes. The root must be a
 * ConstraintLayout, and getRoot returns that same view.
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

import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class IconInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final IconView iconView;

  @NonNull
  public final InputLayout inputLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenEdgedNestedScrollView scrollView;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Takes every view bind located but stores only the exposed ones; rootIconInput is the same
   * object as rootView, cast a second time.
   */
  private IconInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull Guideline centerGuide,
      @NonNull IconView iconView, @NonNull InputLayout inputLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ZenbefenEdgedNestedScrollView scrollView,
      @NonNull ConstraintLayout rootIconInput, @NonNull Separator headerSeparator,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.iconView = iconView;
    this.inputLayout = inputLayout;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconInputBinding bind(@NonNull View rootView) {
    // Records the id being searched so that, after a break, the error names the exact view that
    // was absent.
    int id;
    missingId: {
      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The guideline and header separator have no field, yet bind still demands them; a layout
      // without either makes bind throw.
      id = ViewIds.center_guide;
      Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerGuide == null) {
        break missingId;
      }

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
      ZenbefenEdgedNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This cast runs after the scroll view check, so a missing earlier child is reported before
      // a wrong root type can raise ClassCastException.
      ConstraintLayout rootIconInput = (ConstraintLayout) rootView;

      id = ViewIds.header_separator;
      Separator headerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new IconInputBinding((ConstraintLayout) rootView, appBar, centerGuide, iconView,
          inputLayout, contentLayout, scrollView, rootIconInput, headerSeparator, toolbar);
    }
    // Reached only by break. With the icon view absent, id still equals ViewIds.icon_view and the
    // message ends in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IconInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false lets the inflater take layout params from parent without
    // adding the view; addView then attaches only on request, and bind always runs on the new
    // root.
    View root = inflater.inflate(LayoutIds.icon_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
