/*
 * Collects the views of the LayoutIds.taggedForm layout: an app bar and toolbar, a scroll view,
 * two containers, three input blocks, three separators, primary and secondary buttons, an image,
 * three text views, three labels and a tag label. inflate builds the tree from the layout and
 * passes its root to bind, which can also wrap a tree inflated elsewhere. bind looks up twenty-one
 * child views by id in a fixed order, starting with the secondary button and ending with the
 * toolbar. It returns a binding only when all of them are found, and otherwise throws
 * NullPointerException naming the first missing id. The two buttons and the second container are
 * filled from ids named differently from their fields.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class TaggedFormBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final InputLayout firstInput;

  @NonNull
  public final Separator firstSeparator;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  /**
   * Filled from IdRes.container, not from an id named after this field.
   */
  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final InputLayout secondInput;

  @NonNull
  public final Separator secondSeparator;

  @NonNull
  public final InputLayout thirdInput;

  @NonNull
  public final Separator thirdSeparator;

  @NonNull
  public final ThemedToolbar toolbar;

  @NonNull
  public final LabelTextView footerLabel;

  @NonNull
  public final LabelTextView titleLabel;

  /**
   * Filled from the view with id IdRes.mainButton.
   */
  @NonNull
  public final ThemedButton primaryButton;

  @NonNull
  public final ThemedTextView titleText;

  /**
   * Filled from the view with id IdRes.textButton; it is a ThemedTextButton, while primaryButton
   * is a ThemedButton.
   */
  @NonNull
  public final ThemedTextButton secondaryButton;

  @NonNull
  public final ThemedTextView valueText;

  @NonNull
  public final ThemedTextView subtitleText;

  /**
   * Of type TagLabelTextView, distinct from the LabelTextView used by the other three labels, and
   * found under IdRes.tagLabel.
   */
  @NonNull
  public final TagLabelTextView tagLabel;

  @NonNull
  public final LabelTextView descriptionLabel;

  @NonNull
  public final ImageView imageView;

  /**
   * Twenty-two positional parameters with many shared types (three InputLayout, three Separator,
   * three LabelTextView, three ThemedTextView, two LinearLayout). The call in bind must keep this
   * exact order, because a swap between equal types compiles silently.
   */
  private TaggedFormBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedAppBarLayout appBar,
      @NonNull LinearLayout firstContainer,
      @NonNull InputLayout firstInput, @NonNull Separator firstSeparator,
      @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull LinearLayout secondContainer, @NonNull InputLayout secondInput,
      @NonNull Separator secondSeparator, @NonNull InputLayout thirdInput,
      @NonNull Separator thirdSeparator, @NonNull ThemedToolbar toolbar,
      @NonNull LabelTextView footerLabel, @NonNull LabelTextView titleLabel,
      @NonNull ThemedButton primaryButton, @NonNull ThemedTextView titleText,
      @NonNull ThemedTextButton secondaryButton, @NonNull ThemedTextView valueText,
      @NonNull ThemedTextView subtitleText, @NonNull TagLabelTextView tagLabel,
      @NonNull LabelTextView descriptionLabel, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.firstContainer = firstContainer;
    this.firstInput = firstInput;
    this.firstSeparator = firstSeparator;
    this.scrollView = scrollView;
    this.secondContainer = secondContainer;
    this.secondInput = secondInput;
    this.secondSeparator = secondSeparator;
    this.thirdInput = thirdInput;
    this.thirdSeparator = thirdSeparator;
    this.toolbar = toolbar;
    this.footerLabel = footerLabel;
    this.titleLabel = titleLabel;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.secondaryButton = secondaryButton;
    this.valueText = valueText;
    this.subtitleText = subtitleText;
    this.tagLabel = tagLabel;
    this.descriptionLabel = descriptionLabel;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaggedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching, if requested, is done by addView below.
    View root = inflater.inflate(LayoutIds.taggedForm, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaggedFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup assigns id first, so after a break id identifies the first view that was
    // missing, and the remaining lookups never run.
    missingId: {
      // The lookup order affects only which id the error names when several views are absent; it
      // does not affect the fields.
      id = IdRes.textButton;
      ThemedTextButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.mainButton;
      ThemedButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = IdRes.titleLabel;
      LabelTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = IdRes.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.titleText;
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.image;
      // The image is looked up under IdRes.image and stored in the imageView field.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.valueText;
      ThemedTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IdRes.subtitleText;
      ThemedTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes.tagLabel;
      TagLabelTextView tagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagLabel == null) {
        break missingId;
      }

      id = IdRes.descriptionLabel;
      LabelTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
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

      id = IdRes.firstContainer;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = IdRes.container;
      // The second container is resolved from the general IdRes.container id.
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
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

      id = IdRes.firstSeparator;
      Separator firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = IdRes.secondSeparator;
      Separator secondSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondSeparator == null) {
        break missingId;
      }

      id = IdRes.thirdSeparator;
      Separator thirdSeparator = ViewBindings.findChildViewById(rootView, id);
      if (thirdSeparator == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups return non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new TaggedFormBinding((ConstraintLayout) rootView, appBar, firstContainer,
          firstInput, firstSeparator, scrollView, secondContainer, secondInput, secondSeparator,
          thirdInput, thirdSeparator, toolbar, footerLabel, titleLabel, primaryButton, titleText,
          secondaryButton, valueText, subtitleText, tagLabel, descriptionLabel, imageView);
    }
    // Runs only after a break. For example, a layout that has everything but the tag label reports
    // IdRes.tagLabel in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
