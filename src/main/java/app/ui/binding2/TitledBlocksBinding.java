/*
 * Binds the titled_blocks layout: a ZenbefenEdgedScrollView root holding TitleBlocks, a
 * ThemedTextView, a ZenbefenImageView and two ConstraintLayouts, each found by id. inflate builds
 * the tree and passes it to bind. bind checks eleven ids in a fixed order and throws at the first
 * absent one. It then passes all eleven views to the constructor by position, and only six of them
 * reach public fields. Because the positional arguments do not line up with the field names, the
 * id behind each field has to be traced through the constructor.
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
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitledBlocksBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  /**
   * Holds the view found under IdRes.block_second: bind's titleBlock2 arrives in the constructor's
   * titleBlock1 parameter.
   */
  @NonNull
  public final TitleBlock titleBlock1;

  /**
   * Holds the view found under IdRes.block_third, which lands in the constructor's titleBlock2
   * parameter.
   */
  @NonNull
  public final TitleBlock titleBlock2;

  /**
   * Holds the view found under IdRes.block_fourth: bind's titleBlock5 is the fifth argument, which
   * the constructor names titleBlock3.
   */
  @NonNull
  public final TitleBlock titleBlock3;

  /**
   * Holds the view found under IdRes.blocks_text.
   */
  @NonNull
  public final ThemedTextView textView;

  /**
   * Parameters match by position, not by name. From bind, in order: block_first, block_second,
   * block_third, action, block_fourth, blocks_text, block_fifth, block_sixth, blocks_image,
   * blocks_layout, bottom_layout.
   */
  private TitledBlocksBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull TitleBlock titleBlock, @NonNull TitleBlock titleBlock1,
      @NonNull TitleBlock titleBlock2, @NonNull TitleBlock actionBlock,
      @NonNull TitleBlock titleBlock3, @NonNull ThemedTextView textView,
      @NonNull TitleBlock titleBlock4, @NonNull TitleBlock titleBlock5,
      @NonNull ZenbefenImageView zenbefenImageView, @NonNull ConstraintLayout layout1,
      @NonNull ConstraintLayout layout2) {
    this.rootView = rootView;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.titleBlock1 = titleBlock1;
    this.titleBlock2 = titleBlock2;
    this.titleBlock3 = titleBlock3;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ZenbefenEdgedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params; the inflated root is attached to it here only when
    // attachToParent is true.
    final View root = inflater.inflate(LayoutIds.titled_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledBlocksBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The eleven ids are checked in the order written below, and the error names the earliest
      // absent one in that order.
      id = IdRes.block_first;
      final TitleBlock titleBlock1 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock1 == null) {
        break missingId;
      }

      id = IdRes.block_second;
      final TitleBlock titleBlock2 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock2 == null) {
        break missingId;
      }

      id = IdRes.block_third;
      final TitleBlock titleBlock3 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock3 == null) {
        break missingId;
      }

      id = IdRes.action;
      // The view under action must be a TitleBlock here, or the cast throws ClassCastException.
      final TitleBlock titleBlock4 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock4 == null) {
        break missingId;
      }

      id = IdRes.block_fourth;
      final TitleBlock titleBlock5 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock5 == null) {
        break missingId;
      }

      id = IdRes.blocks_text;
      final ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = IdRes.block_fifth;
      final TitleBlock titleBlock6 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock6 == null) {
        break missingId;
      }

      id = IdRes.block_sixth;
      final TitleBlock titleBlock7 = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
      if (titleBlock7 == null) {
        break missingId;
      }

      id = IdRes.blocks_image;
      final ZenbefenImageView zenbefenImageView = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (zenbefenImageView == null) {
        break missingId;
      }

      id = IdRes.blocks_layout;
      // layout1 comes from blocks_layout and layout2 from bottom_layout.
      final ConstraintLayout layout1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = IdRes.bottom_layout;
      final ConstraintLayout layout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so any missing child is reported
      // before a wrong root type.
      return new TitledBlocksBinding((ZenbefenEdgedScrollView) rootView, titleBlock1, titleBlock2,
          titleBlock3, titleBlock4, titleBlock5, textView, titleBlock6, titleBlock7, zenbefenImageView,
          layout1, layout2);
    }
    // id holds whichever of the eleven ids failed its lookup, turned into a resource name for the
    // message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
