/*
 * Holds typed references to the screen_with_button layout: a button, app bar and toolbar, four
 * text views, an image, a scroll view and two ConstraintLayouts. bind searches eighteen children
 * in a fixed order and stops at the first one missing. Otherwise it hands all of them, with the
 * cast root, to the private constructor, which keeps twelve. inflate creates the tree and defers
 * to bind, so both entry points share the same checks.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class ScreenWithButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedTextButton button;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final ThemedTextView primaryText;

  @NonNull
  public final ThemedTextView secondaryText;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final ThemedTextView tertiaryText;

  @NonNull
  public final ThemedTextView captionText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenEdgedNestedScrollView scrollView;

  /**
   * Filled from the root cast in bind, so it is the same view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Arguments are positional and several share a type (four ThemedTextViews, four LabelTextViews,
   * four Separators), so a reordering in bind still compiles but wires the wrong views to fields.
   */
  private ScreenWithButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTextButton button, @NonNull LabelTextView titleLabel,
      @NonNull ThemedAppBarLayout appBar, @NonNull ThemedTextView primaryText,
      @NonNull ThemedTextView secondaryText, @NonNull ZenbefenImageView imageView,
      @NonNull ThemedTextView tertiaryText, @NonNull ThemedTextView captionText,
      @NonNull LabelTextView subtitleLabel, @NonNull ConstraintLayout contentLayout,
      @NonNull ZenbefenEdgedNestedScrollView scrollView, @NonNull ConstraintLayout containerLayout,
      @NonNull LabelTextView hintLabel, @NonNull LabelTextView detailLabel,
      @NonNull Separator firstSeparator, @NonNull Separator secondSeparator,
      @NonNull Separator thirdSeparator, @NonNull Separator fourthSeparator,
      @NonNull ThemedToolbar toolbar) {
    // The four labels and four separators are not stored; only the views assigned below are
    // reachable from callers.
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.imageView = imageView;
    this.tertiaryText = tertiaryText;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.containerLayout = containerLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenWithButtonBinding bind(@NonNull View rootView) {
    // Set before every lookup, it always names the last id tried, which is the missing one when
    // control breaks out.
    int id;
    missingId: {
      id = ViewIds.button;
      ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The title label is mandatory for bind even though it has no field; the same holds for the
      // subtitle, hint and detail labels and every separator.
      id = ViewIds.title_label;
      LabelTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      ThemedTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      ThemedTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = ViewIds.image_view;
      ZenbefenImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.tertiary_text;
      ThemedTextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      id = ViewIds.caption_text;
      ThemedTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.subtitle_label;
      LabelTextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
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

      // The root is cast only after the eleven lookups above succeed, so a missing earlier child
      // is reported before a non-ConstraintLayout root triggers ClassCastException.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = ViewIds.hint_label;
      LabelTextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = ViewIds.detail_label;
      LabelTextView detailLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailLabel == null) {
        break missingId;
      }

      // All four separators are checked one after another; a layout with only three fails at the
      // first absent one, naming it in the exception.
      id = ViewIds.first_separator;
      Separator firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = ViewIds.second_separator;
      Separator secondSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondSeparator == null) {
        break missingId;
      }

      id = ViewIds.third_separator;
      Separator thirdSeparator = ViewBindings.findChildViewById(rootView, id);
      if (thirdSeparator == null) {
        break missingId;
      }

      id = ViewIds.fourth_separator;
      Separator fourthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (fourthSeparator == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ScreenWithButtonBinding((ConstraintLayout) rootView, button, titleLabel, appBar,
          primaryText, secondaryText, imageView, tertiaryText, captionText, subtitleLabel,
          contentLayout, scrollView, containerLayout, hintLabel, detailLabel, firstSeparator,
          secondSeparator, thirdSeparator, fourthSeparator, toolbar);
    }
    // Reached solely through break: with the caption missing, id equals ViewIds.caption_text and
    // its full resource name is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ScreenWithButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is created detached, with parent only supplying layout params. It is attached by
    // addView when requested, and bind runs on the root either way.
    View root = inflater.inflate(LayoutIds.screen_with_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
