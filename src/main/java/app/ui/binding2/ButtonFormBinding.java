/*
 * Collects the views of the LayoutIds.buttonForm layout into one object: an app bar with its
 * toolbar, a scroll view, a container, four input blocks and an action button. inflate builds the
 * view tree and passes its root to bind, and bind can also be called on its own with a tree
 * inflated elsewhere. bind looks up each required view by id and either returns a binding with
 * every field set or throws, naming the first id it could not find. All fields are final, so a
 * binding keeps the views it found when it was bound.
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
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class ButtonFormBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final ThemedButton actionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final InputLayout firstInput;

  /**
   * Filled from the view with id IdRes.thirdInput, not from an id matching the field's name.
   */
  @NonNull
  public final InputLayout fourthInput;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  /**
   * Filled from IdRes.additionalInput, and thirdInput is filled from IdRes.secondInput, so three
   * of the four input fields are named one step ahead of their ids.
   */
  @NonNull
  public final InputLayout secondInput;

  @NonNull
  public final InputLayout thirdInput;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Arguments are positional and four of them are InputLayout, so a swapped order at the call in
   * bind would still compile but put views in the wrong fields.
   */
  private ButtonFormBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedAppBarLayout appBar,
      @NonNull ThemedButton actionButton, @NonNull LinearLayout container,
      @NonNull InputLayout firstInput, @NonNull InputLayout fourthInput,
      @NonNull ZenbefenEdgedScrollView scrollView, @NonNull InputLayout secondInput,
      @NonNull InputLayout thirdInput, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.actionButton = actionButton;
    this.container = container;
    this.firstInput = firstInput;
    this.fourthInput = fourthInput;
    this.scrollView = scrollView;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so parent only supplies layout params for the
    // root; attaching, if requested, happens on the next line. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.buttonForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the one that failed; the
    // lookup order only decides which id is reported when several views are missing.
    missingId: {
      id = IdRes.actionButton;
      ThemedButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.firstInput;
      InputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = IdRes.additionalInput;
      InputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = IdRes.secondInput;
      InputLayout thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = IdRes.thirdInput;
      InputLayout fourthInput = ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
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

      id = IdRes.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the root
      // of the tree is not a ConstraintLayout.
      return new ButtonFormBinding((ConstraintLayout) rootView, appBar, actionButton, container,
          firstInput, fourthInput, scrollView, secondInput, thirdInput, toolbar);
    }
    // Runs only after a break. For example, a tree that holds every view except the toolbar ends
    // here with id equal to IdRes.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
