/*
 * Binds a scrolling form layout with an app bar, toolbar, title and subtitle texts, an input
 * block, an icon and a content area inside an edged scroll view, all under a ConstraintLayout
 * root. inflate builds the tree from the layout resource and passes it to bind, which is the only
 * place views are found. bind makes nine id lookups in a fixed order, including a guideline and
 * the scroll view, and throws a NullPointerException naming the first missing id. The root is also
 * cast mid-block to serve as the toolbar container, so a wrong root type surfaces as
 * ClassCastException there.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollToolbarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ThemedAppBarLayout appBar;

  public final ThemedTextView titleText;

  public final InputLayout inputLayout;

  public final IconView iconView;

  public final ConstraintLayout contentLayout;

  public final ZenbefenEdgedScrollView scrollView;

  public final ThemedTextView subtitleText;

  public final ThemedToolbar toolbar;

  /**
   * All views arrive already checked non-null by bind, the only caller of this private
   * constructor, so the public fields are never null.
   */
  private ScrollToolbarBinding(ConstraintLayout rootView, ThemedAppBarLayout appBar,
      ThemedTextView titleText, InputLayout inputLayout, Guideline guideline, IconView iconView,
      ConstraintLayout contentLayout, ZenbefenEdgedScrollView scrollView,
      ConstraintLayout scrollToolbar, ThemedTextView subtitleText, ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.titleText = titleText;
    this.inputLayout = inputLayout;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false and a parent given, the parent only supplies layout params, so the
   * caller can add the root later; with it true, parent must be non-null.
   */
  public static ScrollToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.scroll_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Callers holding a tree inflated elsewhere can call this directly, as long as the view passed
   * is the layout's root and not one of its children.
   */
  public static ScrollToolbarBinding bind(View rootView) {
    int id;
    // Nine checks run in order app_bar, title_text, input_layout, guideline, icon_view,
    // content_layout, scroll_view, subtitle_text, toolbar; a break at any of them skips the rest,
    // so one missing view is reported even if later ones are missing too.
    missingId: {
      id = IdRes.app_bar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.title_text;
      ThemedTextView titleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.input_layout;
      InputLayout inputLayout = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // A Guideline is a view, so it must exist in the tree like any other child or binding fails
      // here.
      id = IdRes.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = IdRes.icon_view;
      IconView iconView = (IconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.content_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ZenbefenEdgedScrollView scrollView = (ZenbefenEdgedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This cast of the root runs only after the first seven lookups succeed, so a missing id
      // among them is reported before a root of the wrong type.
      ConstraintLayout scrollToolbar = (ConstraintLayout) rootView;

      id = IdRes.subtitle_text;
      ThemedTextView subtitleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for the first constructor argument; both casts target the same
      // object.
      return new ScrollToolbarBinding((ConstraintLayout) rootView, appBar, titleText, inputLayout,
          guideline, iconView, contentLayout, scrollView, scrollToolbar, subtitleText, toolbar);
    }
    // The message names the failed id in qualified form, for example ending in id/subtitle_text
    // when only the subtitle is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
