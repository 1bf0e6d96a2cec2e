/*
 * Collects the views of the LayoutIds.buttonPairForm layout: an app bar and toolbar, a scroll view
 * and container, three input blocks with two separators, two text views, two labels and a primary
 * and a secondary button. inflate turns the layout into a view tree and hands its root to bind,
 * which can also be used on a tree inflated elsewhere. bind resolves all fifteen child views by id
 * in a fixed order. It returns a fully filled binding only if every lookup succeeds, and otherwise
 * throws NullPointerException naming the first missing id. Several fields are filled from ids
 * whose names differ from the field names, so check the lookups in bind before relying on a field
 * name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class ButtonPairFormBinding implements ViewBinding {
  /**
   * Private root of the tree; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final InputLayout firstInput;

  /**
   * Filled from IdRes.secondSeparator, and secondSeparator from IdRes.thirdSeparator.
   */
  @NonNull
  public final Separator firstSeparator;

  @NonNull
  public final LabelTextView footerLabel;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  @NonNull
  public final InputLayout secondInput;

  @NonNull
  public final Separator secondSeparator;

  @NonNull
  public final InputLayout thirdInput;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Filled from the view with id IdRes.descriptionLabel.
   */
  @NonNull
  public final LabelTextView labelView;

  @NonNull
  public final ThemedButton primaryButton;

  /**
   * Filled from IdRes.valueText, while the valueText field below is filled from
   * IdRes.subtitleText; keep both in mind when setting text on either.
   */
  @NonNull
  public final ThemedTextView titleText;

  @NonNull
  public final ThemedTextButton secondaryButton;

  @NonNull
  public final ThemedTextView valueText;

  /**
   * Sixteen positional parameters, several of them sharing a type (three InputLayout, two
   * Separator, two LabelTextView, two ThemedTextView). A reordering at the call in bind would
   * compile but bind views to the wrong fields.
   */
  private ButtonPairFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull LinearLayout container,
      @NonNull InputLayout firstInput, @NonNull Separator firstSeparator,
      @NonNull LabelTextView footerLabel, @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull InputLayout secondInput, @NonNull Separator secondSeparator,
      @NonNull InputLayout thirdInput, @NonNull ThemedToolbar toolbar,
      @NonNull LabelTextView labelView, @NonNull ThemedButton primaryButton,
      @NonNull ThemedTextView titleText, @NonNull ThemedTextButton secondaryButton,
      @NonNull ThemedTextView valueText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.firstInput = firstInput;
    this.firstSeparator = firstSeparator;
    this.footerLabel = footerLabel;
    this.scrollView = scrollView;
    this.secondInput = secondInput;
    this.secondSeparator = secondSeparator;
    this.thirdInput = thirdInput;
    this.toolbar = toolbar;
    this.labelView = labelView;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.secondaryButton = secondaryButton;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPairFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflated root gets layout params suited to it; nothing is
    // attached at this point.
    View root = inflater.inflate(LayoutIds.buttonPairForm, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPairFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Every step assigns id before it searches, so on a break id names exactly the lookup that
    // returned null; later lookups are skipped.
    missingId: {
      id = IdRes.primaryButton;
      ThemedButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = IdRes.secondaryButton;
      ThemedTextButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.valueText;
      // The local titleText receives the view with id IdRes.valueText.
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.subtitleText;
      // The local valueText receives the view with id IdRes.subtitleText.
      ThemedTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IdRes.descriptionLabel;
      LabelTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = IdRes.firstInput;
      InputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = IdRes.secondInput;
      InputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = IdRes.thirdInput;
      InputLayout thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = IdRes.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.scrollView;
      ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.footerLabel;
      LabelTextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = IdRes.secondSeparator;
      // The separator ids are shifted by one: firstSeparator comes from IdRes.secondSeparator
      // here, and secondSeparator from IdRes.thirdSeparator below.
      Separator firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = IdRes.thirdSeparator;
      Separator secondSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondSeparator == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups return non-null; the cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new ButtonPairFormBinding((ConstraintLayout) rootView, appBar, container,
          firstInput, firstSeparator, footerLabel, scrollView, secondInput, secondSeparator,
          thirdInput, toolbar, labelView, primaryButton, titleText, secondaryButton, valueText);
    }
    // Reached only by a break. The resource name of the failed id goes into the message, so a
    // layout lacking only the footer label reports IdRes.footerLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
