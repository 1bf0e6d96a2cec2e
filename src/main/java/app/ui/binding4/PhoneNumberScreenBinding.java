/*
 * Binds the phone_number_screen layout to typed fields for its app bar, icon, phone number input,
 * content layout, scroll view and toolbar. inflate creates the tree and passes the root to bind,
 * which resolves each required child by id in a fixed order and throws on the first one it cannot
 * find. A returned binding therefore never holds a null field.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.PhoneNumberLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.generated.LayoutIds;
import app.generated.ViewIds;

public final class PhoneNumberScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final IconView iconView;

  @NonNull
  public final PhoneNumberLayout phoneNumberLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * Private, so callers can only get an instance from bind after all of its lookups succeed.
   */
  private PhoneNumberScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull Guideline guideline,
      @NonNull IconView iconView, @NonNull PhoneNumberLayout phoneNumberLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ZenbefenEdgedScrollView scrollView,
      @NonNull ConstraintLayout detailsLayout, @NonNull Separator separator,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.iconView = iconView;
    this.phoneNumberLayout = phoneNumberLayout;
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
  public static PhoneNumberScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only lends layout parameters; the addView below is the
    // single place the view gets attached.
    View root = inflater.inflate(LayoutIds.phone_number_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneNumberScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every break leaves id set to the lookup that just failed, which is what the message after
    // the block reports.
    missingId: {
      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      id = ViewIds.guideline;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }
      id = ViewIds.icon;
      IconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }
      // The phone number layout is found under the input id, the same id InputScreenBinding uses
      // for its InputLayout; the declared type here decides what the result is treated as.
      id = ViewIds.input;
      PhoneNumberLayout phoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLayout == null) {
        break missingId;
      }
      id = ViewIds.content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = ViewIds.scroll;
      ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      // Because the root is cast for detailsLayout, a root that is not a ConstraintLayout fails
      // here with ClassCastException rather than with the missing-view message.
      ConstraintLayout detailsLayout = (ConstraintLayout) rootView;
      id = ViewIds.separator;
      Separator separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new PhoneNumberScreenBinding((ConstraintLayout) rootView, appBar, guideline2, iconView,
          phoneNumberLayout, contentLayout, scrollView, detailsLayout, separator, toolbar);
    }
    // getResourceName expands the int id into its full resource name, so the exception text
    // identifies the view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
