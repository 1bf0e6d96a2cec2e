/*
 * Wraps the switch_settings layout: a button, input, group, two small switches, five text views,
 * app bar, toolbar and the scroll and content containers, all over a ConstraintLayout root. bind
 * locates fifteen children in order and casts the root. The private constructor then keeps every
 * one except the header label and the second reference to the root. inflate builds the tree and
 * passes it to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import cc.zenbefen.widget.themed.text.LabelTextView;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class SwitchSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ThemedAppBarLayout appBar;

  /**
   * A ConstraintLayout Group: its visibility setting is applied to the views it references in the
   * layout, so hiding it hides them together.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final InputLayout inputLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  @NonNull
  public final ThemedTextView titleText;

  @NonNull
  public final ThemedTextView subtitleText;

  @NonNull
  public final ThemedTextView detailText;

  @NonNull
  public final ThemedTextView hintText;

  @NonNull
  public final ThemedTextView statusText;

  @NonNull
  public final SmallSwitchButton enabledSwitch;

  @NonNull
  public final SmallSwitchButton visibleSwitch;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Positional arguments with five ThemedTextViews and two SmallSwitchButtons in a row; swapping
   * any pair in bind compiles yet attaches text or switches to the wrong field.
   */
  private SwitchSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedButton button,
      @NonNull ThemedAppBarLayout appBar, @NonNull Group group,
      @NonNull InputLayout inputLayout, @NonNull LabelTextView header,
      @NonNull ConstraintLayout contentLayout, @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull ConstraintLayout rootScrollView, @NonNull ThemedTextView titleText,
      @NonNull ThemedTextView subtitleText, @NonNull ThemedTextView detailText,
      @NonNull ThemedTextView hintText, @NonNull ThemedTextView statusText,
      @NonNull SmallSwitchButton enabledSwitch, @NonNull SmallSwitchButton visibleSwitch,
      @NonNull ThemedToolbar toolbar) {
    // header and rootScrollView are dropped; rootScrollView is the same object as rootView.
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.group = group;
    this.inputLayout = inputLayout;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.hintText = hintText;
    this.statusText = statusText;
    this.enabledSwitch = enabledSwitch;
    this.visibleSwitch = visibleSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingsBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error after a break can report which child was missing.
    int id;
    missingId: {
      id = ViewIds.button;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The Group is found like any child view; if the layout declares no group with this id, bind
      // stops here.
      id = ViewIds.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = ViewIds.input_layout;
      InputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The header label must exist for bind to succeed, though callers cannot reach it through
      // this binding.
      id = ViewIds.header;
      LabelTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // rootScrollView is the root cast to ConstraintLayout; the cast follows the first seven
      // lookups, so an earlier missing child is reported before a wrong root type fails.
      ConstraintLayout rootScrollView = (ConstraintLayout) rootView;

      id = ViewIds.title_text;
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitle_text;
      ThemedTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detail_text;
      ThemedTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ViewIds.hint_text;
      ThemedTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.status_text;
      ThemedTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The two switch lookups use distinct ids and are checked separately; the first one absent
      // ends bind.
      id = ViewIds.enabled_switch;
      SmallSwitchButton enabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enabledSwitch == null) {
        break missingId;
      }

      id = ViewIds.visible_switch;
      SmallSwitchButton visibleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (visibleSwitch == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SwitchSettingsBinding((ConstraintLayout) rootView, button, appBar, group,
          inputLayout, header, contentLayout, scrollView, rootScrollView, titleText, subtitleText,
          detailText, hintText, statusText, enabledSwitch, visibleSwitch, toolbar);
    }
    // Only break leads here; for example a missing status text leaves id at ViewIds.status_text,
    // whose resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent's layout params, added to parent only when attachToParent is
    // true, and bound from the new root in both cases.
    View root = inflater.inflate(LayoutIds.switch_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
