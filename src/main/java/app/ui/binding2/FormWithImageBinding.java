/*
 * Collects the views of the LayoutIds.formWithImage layout: an app bar and toolbar, a scroll view,
 * two linear containers, three input blocks, three separators, an image, three text views and
 * three labels. inflate builds the tree from the layout and delegates to bind, which can also wrap
 * a tree inflated elsewhere. bind checks eighteen child ids one after another, beginning with the
 * title label and ending with the toolbar. The first one it cannot find stops the search and is
 * reported in a NullPointerException. When every lookup succeeds, each view is stored in a final
 * public field, so callers reach views through the binding instead of searching by id themselves.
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
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class FormWithImageBinding implements ViewBinding {
  /**
   * Private root returned by getRoot as a ConstraintLayout instead of a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  /**
   * Filled from the view with id IdRes.firstContainer.
   */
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

  @NonNull
  public final ThemedTextView titleText;

  @NonNull
  public final ThemedTextView subtitleText;

  /**
   * Plain ImageView, found under IdRes.image.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LabelTextView descriptionLabel;

  @NonNull
  public final ThemedTextView valueText;

  /**
   * Nineteen positional parameters with many repeated types (three InputLayout, three Separator,
   * three LabelTextView, three ThemedTextView, two LinearLayout). The argument order at the call
   * in bind must follow this list exactly, because a swap between equal types would still compile.
   */
  private FormWithImageBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedAppBarLayout appBar,
      @NonNull LinearLayout firstContainer,
      @NonNull InputLayout firstInput, @NonNull Separator firstSeparator,
      @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull LinearLayout secondContainer, @NonNull InputLayout secondInput,
      @NonNull Separator secondSeparator, @NonNull InputLayout thirdInput,
      @NonNull Separator thirdSeparator, @NonNull ThemedToolbar toolbar,
      @NonNull LabelTextView footerLabel, @NonNull LabelTextView titleLabel,
      @NonNull ThemedTextView titleText, @NonNull ThemedTextView subtitleText,
      @NonNull ImageView imageView, @NonNull LabelTextView descriptionLabel,
      @NonNull ThemedTextView valueText) {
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
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.imageView = imageView;
    this.descriptionLabel = descriptionLabel;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only as the source of layout params; the tree is attached, if at all,
    // by addView just below.
    View root = inflater.inflate(LayoutIds.formWithImage, parent, false);
    // A true flag requires a non-null parent, because parent.addView is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormWithImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block, id holds the first id
    // that came back null.
    missingId: {
      // The lookup order differs from field order and only affects which id is reported when more
      // than one view is missing.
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
      // Cast to the declared ImageView type by the generic lookup; a view of another class under
      // this id would fail the assignment at runtime.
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
      // The second container comes from the general IdRes.container id.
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

      // Reached only when all eighteen lookups return non-null; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FormWithImageBinding((ConstraintLayout) rootView, appBar,
          firstContainer, firstInput, firstSeparator, scrollView,
          secondContainer, secondInput, secondSeparator, thirdInput, thirdSeparator, toolbar,
          footerLabel, titleLabel, titleText, subtitleText, imageView, descriptionLabel, valueText);
    }
    // Reached only by a break. For example, if the layout lacks only the third separator, the
    // message names IdRes.thirdSeparator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
