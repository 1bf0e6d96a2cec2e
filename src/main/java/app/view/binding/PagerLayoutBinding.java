/*
 * Binds a screen layout with a button, an offset image, a pager, its page indicator and a title
 * into typed fields. inflate always inflates against the parent without attaching, so the parent's
 * layout params apply, and it adds the view itself only when attachToParent is true. bind then
 * checks the five children in a fixed order.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.widget.IndefinitePagerIndicator;
import cc.zenbefen.widget.OffsetImageView;
import cc.zenbefen.widget.themed.ThemedButton;

import app.res.ids3.LayoutResIds;
import app.res.ids3.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final OffsetImageView image;

  @NonNull
  public final IndefinitePagerIndicator indicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView title;

  private PagerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedButton button,
      @NonNull OffsetImageView image, @NonNull IndefinitePagerIndicator indicator,
      @NonNull ViewPager2 pager, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.indicator = indicator;
    this.pager = pager;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResIds.firstLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run button, image, indicator, pager, title; when one returns null the break leaves
    // id naming that view, so only the first missing view is reported even if later ones are
    // missing too.
    missingId: {
      id = ViewIds.button;
      ThemedButton button = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.image;
      OffsetImageView image = (OffsetImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.indicator;
      IndefinitePagerIndicator indicator = (IndefinitePagerIndicator) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root is cast to ConstraintLayout, which
      // throws if the layout root is another type.
      return new PagerLayoutBinding((ConstraintLayout) rootView, button, image, indicator, pager,
          title);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
