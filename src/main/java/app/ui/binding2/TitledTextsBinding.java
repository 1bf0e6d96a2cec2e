/*
 * Binds the titled_texts layout: a ZenbefenEdgedScrollView root containing a TitleBlock, a
 * ConstraintLayout and eight ThemedTextViews, each found by id. inflate builds the tree and calls
 * bind. bind checks the ten ids in a fixed order and throws at the first absent one. Otherwise it
 * passes the views to the constructor in that same order. Every looked-up view reaches a public
 * final field, and getRoot returns the scroll view that was passed in.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitledTextsBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ConstraintLayout layout;

  /**
   * Holds the view found under IdRes.title_block.
   */
  @NonNull
  public final TitleBlock titleBlock;

  /**
   * textView1 through textView8 hold the views under text_first through text_eighth, one to one
   * and in that order.
   */
  @NonNull
  public final ThemedTextView textView1;

  @NonNull
  public final ThemedTextView textView2;

  @NonNull
  public final ThemedTextView textView3;

  @NonNull
  public final ThemedTextView textView4;

  @NonNull
  public final ThemedTextView textView5;

  @NonNull
  public final ThemedTextView textView6;

  @NonNull
  public final ThemedTextView textView7;

  @NonNull
  public final ThemedTextView textView8;

  /**
   * The constructor takes titleBlock before layout, the same order in which bind looks them up.
   * Swapping the two would still compile only if the types matched, which they do not.
   */
  private TitledTextsBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull TitleBlock titleBlock, @NonNull ConstraintLayout layout,
      @NonNull ThemedTextView textView1, @NonNull ThemedTextView textView2,
      @NonNull ThemedTextView textView3, @NonNull ThemedTextView textView4,
      @NonNull ThemedTextView textView5, @NonNull ThemedTextView textView6,
      @NonNull ThemedTextView textView7, @NonNull ThemedTextView textView8) {
    this.rootView = rootView;
    this.layout = layout;
    this.titleBlock = titleBlock;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ZenbefenEdgedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledTextsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout params; the root is added
    // here only when attachToParent is true.
    final View root = inflater.inflate(LayoutIds.titled_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledTextsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The checks run title_block, texts_layout, then text_first to text_eighth. If text_third
      // and text_fifth are both absent, the error names text_third.
      id = IdRes.title_block;
      final TitleBlock titleBlock = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock == null) {
        break missingId;
      }

      id = IdRes.texts_layout;
      final ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = IdRes.text_first;
      // A view under text_first that is not a ThemedTextView throws ClassCastException rather than
      // reaching the missing-id path; the same holds for each lookup.
      final ThemedTextView textView1 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = IdRes.text_second;
      final ThemedTextView textView2 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = IdRes.text_third;
      final ThemedTextView textView3 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = IdRes.text_fourth;
      final ThemedTextView textView4 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = IdRes.text_fifth;
      final ThemedTextView textView5 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = IdRes.text_sixth;
      final ThemedTextView textView6 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = IdRes.text_seventh;
      final ThemedTextView textView7 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = IdRes.text_eighth;
      final ThemedTextView textView8 = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups pass, so missing children are always reported
      // before a wrong root type.
      return new TitledTextsBinding((ZenbefenEdgedScrollView) rootView, titleBlock, layout, textView1,
          textView2, textView3, textView4, textView5, textView6, textView7, textView8);
    }
    // Reached only through a break, with id still set to the lookup that returned null;
    // getResourceName formats it as package:type/entry.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
