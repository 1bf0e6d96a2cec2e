/*
 * Binds the tag_list layout, a FrameLayout root that must contain a TagListView with ID tag_list,
 * exposed as the tagList field. inflate creates the layout and passes it to bind, which throws
 * when that child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.tags.widget.TagListView;

import resid.IdRes;
import resid.LayoutRes;

/**
 * @see resid.LayoutRes#tag_list
 */
public final class TagListBinding implements ViewBinding {

    /**
     * With one lookup, resid stays fixed, and a missing child throws with its resource name. A
     * root that is not a FrameLayout fails the cast with ClassCastException.
     */
    public static TagListBinding bind(final View view) {
        final int resid = IdRes.tag_list;
        final TagListView tagList = ViewBindings.findChildViewById(view, resid);
        if (tagList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resid));
        }
        return new TagListBinding((FrameLayout) view, tagList);
    }

    public static TagListBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean addToRoot) {
        // Detached inflation returns the layout root itself; addToRoot true needs a non-null
        // parent.
        final View view = inflater.inflate(LayoutRes.tag_list, parent, false);
        if (addToRoot) {
            parent.addView(view);
        }
        return bind(view);
    }

    private final FrameLayout root;

    public final TagListView tagList;

    private TagListBinding(final FrameLayout root, final TagListView tagList) {
        this.root = root;
        this.tagList = tagList;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
