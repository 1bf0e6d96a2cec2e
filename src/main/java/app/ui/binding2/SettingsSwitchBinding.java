/*
 * Binds R.layout.settings_switch, a screen of labelled text rows, small switches and a segmented
 * switch, to typed fields. inflate delegates to inflateAttached with no parent; inflateAttached
 * inflates, attaches on request and calls bind. bind requires nineteen child ids plus a
 * ConstraintLayout root, checked in a fixed order, before the constructor runs. The constructor
 * maps layout ids onto fields whose names do not follow the ids, so the constructor is the place
 * to read which view each field holds.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid2.R;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

/**
 * Typed handles for R.layout.settings_switch. The root is a ConstraintLayout, and main_layout is a
 * ZenbefenEdgedScrollView found below it rather than the root itself.
 */
public final class SettingsSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelTextView labelView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ThemedTextView titleText;

  @NonNull
  public final ThemedTextView valueText;

  @NonNull
  public final ThemedTextView hintText;

  @NonNull
  public final ThemedTextView captionText;

  @NonNull
  public final ThemedTextView descriptionText;

  @NonNull
  public final SmallSwitchButton switchOne;

  @NonNull
  public final SmallSwitchButton switchTwo;

  @NonNull
  public final SmallSwitchButton switchThree;

  @NonNull
  public final SmallSwitchButton switchFour;

  @NonNull
  public final SmallSwitchButton switchFive;

  @NonNull
  public final SegmentedTextSwitch segmentedSwitch;

  private SettingsSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull LabelTextView label1,
      @NonNull LabelTextView label2, @NonNull LabelTextView label3,
      @NonNull LabelTextView label4Hint, @NonNull ConstraintLayout contentLayout,
      @NonNull ZenbefenEdgedScrollView mainLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull ThemedTextView label1Value, @NonNull ThemedTextView label2Descr,
      @NonNull ThemedTextView label3Caption, @NonNull ThemedTextView label4Descr,
      @NonNull ThemedTextView labelDescr, @NonNull SmallSwitchButton switch1,
      @NonNull SmallSwitchButton switch2, @NonNull SmallSwitchButton switch3,
      @NonNull SmallSwitchButton switch4, @NonNull SmallSwitchButton switch5,
      @NonNull SegmentedTextSwitch switch7, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    // labelView holds the view with id label2, not label1.
    this.labelView = label2;
    this.contentLayout = contentLayout;
    // The text fields follow lookup order rather than their names: titleText is label1_value,
    // valueText is label2_descr, hintText is label3_caption, captionText is label4_descr and
    // descriptionText is label_descr.
    this.titleText = label1Value;
    this.valueText = label2Descr;
    this.hintText = label3Caption;
    this.captionText = label4Descr;
    this.descriptionText = labelDescr;
    // switchOne to switchFive hold switch1 to switch5 in order, while segmentedSwitch holds the
    // view with id switch7.
    this.switchOne = switch1;
    this.switchTwo = switch2;
    this.switchThree = switch3;
    this.switchFour = switch4;
    this.switchFive = switch5;
    this.segmentedSwitch = switch7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attachToParent is false, so the null parent is never used for addView.
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static SettingsSwitchBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added separately so that bind
    // receives the root and not the parent.
    View root = inflater.inflate(R.layout.settings_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSwitchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run through the app bar, labels, containers, text views and switches, then the
      // toolbar. This order, not the layout's, decides which id a failure names when several are
      // absent.
      id = R.id.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.label1;
      LabelTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      LabelTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      LabelTextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4_hint;
      LabelTextView label4Hint = ViewBindings.findChildViewById(rootView, id);
      if (label4Hint == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Here main_layout is found below the root, unlike the scroll bindings where it is the root.
      // A view of another type under this id fails this assignment with ClassCastException.
      id = R.id.main_layout;
      ZenbefenEdgedScrollView mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The root is cast only after main_layout is found, so a root of the wrong type shows up as
      // a ClassCastException only when the first seven ids are present.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.label1_value;
      ThemedTextView label1Value = ViewBindings.findChildViewById(rootView, id);
      if (label1Value == null) {
        break missingId;
      }

      id = R.id.label2_descr;
      ThemedTextView label2Descr = ViewBindings.findChildViewById(rootView, id);
      if (label2Descr == null) {
        break missingId;
      }

      id = R.id.label3_caption;
      ThemedTextView label3Caption = ViewBindings.findChildViewById(rootView, id);
      if (label3Caption == null) {
        break missingId;
      }

      id = R.id.label4_descr;
      ThemedTextView label4Descr = ViewBindings.findChildViewById(rootView, id);
      if (label4Descr == null) {
        break missingId;
      }

      id = R.id.label_descr;
      ThemedTextView labelDescr = ViewBindings.findChildViewById(rootView, id);
      if (labelDescr == null) {
        break missingId;
      }

      id = R.id.switch1;
      SmallSwitchButton switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch2;
      SmallSwitchButton switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      SmallSwitchButton switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      SmallSwitchButton switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      SmallSwitchButton switch5 = ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      // The view under switch7 must be a SegmentedTextSwitch, not a SmallSwitchButton like switch1
      // to switch5.
      id = R.id.switch7;
      SegmentedTextSwitch switch7 = ViewBindings.findChildViewById(rootView, id);
      if (switch7 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SettingsSwitchBinding((ConstraintLayout) rootView, appBar, label1, label2, label3, label4Hint, contentLayout, mainLayout, rootLayout, label1Value, label2Descr, label3Caption, label4Descr, labelDescr, switch1, switch2, switch3, switch4, switch5, switch7, toolbar);
    }
    // With every view present except switch4, the checks pass through switch3 and id holds
    // R.id.switch4 at the break, so the message ends with id/switch4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
