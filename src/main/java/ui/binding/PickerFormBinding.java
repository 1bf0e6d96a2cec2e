/*
 * View binding for the picker form layout. inflate loads Layouts.pickerForm, and bind resolves
 * each required child by id, keeping the picker, both buttons, six InputLayouts, the label and the
 * scroll view as public fields. Lookups run inside one labeled block in a fixed order. The first
 * missing view breaks out with its id, and bind throws a NullPointerException carrying that id's
 * resource name. The root itself is never looked up, only cast.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import resources.Ids;
import resources.Layouts;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PickerFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PickerLayout picker;

  @NonNull
  public final ThemedButton nextButton;

  @NonNull
  public final ThemedTextButton backButton;

  /**
   * The six inputs are fixed slots in the layout; bind fails unless every one of them is present.
   */
  @NonNull
  public final InputLayout firstInput;

  @NonNull
  public final InputLayout secondInput;

  @NonNull
  public final InputLayout thirdInput;

  @NonNull
  public final InputLayout fourthInput;

  @NonNull
  public final InputLayout fifthInput;

  @NonNull
  public final InputLayout sixthInput;

  @NonNull
  public final LabelTextView labelTextView;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  /**
   * Parameter order must match the call in bind. Most arguments are InputLayouts or
   * ConstraintLayouts of the same type, so a swapped pair would still compile and quietly put
   * views into the wrong fields.
   */
  private PickerFormBinding(@NonNull ConstraintLayout rootView, @NonNull PickerLayout picker,
      @NonNull ThemedButton nextButton, @NonNull ThemedTextButton backButton,
      @NonNull ThemedAppBarLayout appBar, @NonNull InputLayout firstInput,
      @NonNull InputLayout secondInput, @NonNull InputLayout thirdInput,
      @NonNull InputLayout fourthInput, @NonNull InputLayout fifthInput,
      @NonNull InputLayout sixthInput, @NonNull Guideline center, @NonNull IconView iconView,
      @NonNull LabelTextView labelTextView, @NonNull ConstraintLayout layout,
      @NonNull ZenbefenEdgedScrollView scrollView, @NonNull ConstraintLayout scrollViewLayout,
      @NonNull Space space, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.picker = picker;
    this.nextButton = nextButton;
    this.backButton = backButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.fifthInput = fifthInput;
    this.sixthInput = sixthInput;
    this.labelTextView = labelTextView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand when asked, so bind always receives the inflated root
    // rather than parent.
    View root = inflater.inflate(Layouts.pickerForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerFormBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: picker, the two buttons, app bar, the six inputs, guideline, icon,
    // label, form layout, scroll view, space, toolbar. For example, with both thirdInput and
    // toolbar missing, the error names thirdInput.
    missingId: {
      id = Ids.picker;
      PickerLayout picker = (PickerLayout) ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = Ids.nextButton;
      ThemedButton nextButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = Ids.backButton;
      ThemedTextButton backButton = (ThemedTextButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = Ids.appBar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = Ids.firstInput;
      InputLayout firstInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = Ids.secondInput;
      InputLayout secondInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = Ids.thirdInput;
      InputLayout thirdInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = Ids.fourthInput;
      InputLayout fourthInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      id = Ids.fifthInput;
      InputLayout fifthInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthInput == null) {
        break missingId;
      }

      id = Ids.sixthInput;
      InputLayout sixthInput = (InputLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixthInput == null) {
        break missingId;
      }

      id = Ids.center;
      Guideline center = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = Ids.iconView;
      IconView iconView = (IconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = Ids.labelTextView;
      LabelTextView labelTextView = (LabelTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      // Looked up under Ids.formLayout and passed to the constructor as the layout argument.
      id = Ids.formLayout;
      ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = Ids.scrollView;
      ZenbefenEdgedScrollView scrollView = (ZenbefenEdgedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // scrollViewLayout is the root itself rather than a looked-up child, so it can never be
      // missing and has no id to report.
      ConstraintLayout scrollViewLayout = (ConstraintLayout) rootView;

      id = Ids.space;
      Space space = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = Ids.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root was already cast at the scrollViewLayout step, so a root that is not a
      // ConstraintLayout has thrown ClassCastException before this point.
      return new PickerFormBinding((ConstraintLayout) rootView, picker, nextButton, backButton,
          appBar, firstInput, secondInput, thirdInput, fourthInput, fifthInput, sixthInput, center,
          iconView, labelTextView, layout, scrollView, scrollViewLayout, space, toolbar);
    }
    // id holds the first id whose lookup returned null; getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
