/*
 * Binds the no-devices screen by finding six required children in a fixed order and keeping the
 * two buttons, the image and the two text views as fields, with the scroll view root returned by
 * getRoot. inflate builds the tree and then calls bind, and bind alone can wrap a tree inflated
 * elsewhere as long as every id is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.appexport.zeptosense.R;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Binding for layout fr_shell_no_devices_constructor, whose root is a ZenbefenEdgedScrollView.
 */
public final class FrShellNoDevicesBinding implements ViewBinding {
    public final ThemedButton addDeviceButton;
    public final ThemedTextButton constructorButton;
    public final ZenbefenImageView deviceImage;
    /**
     * Holds the root view that bind casts; getRoot is the only reader.
     */
    private final ZenbefenEdgedScrollView scrollView;
    public final ThemedTextView promptText;
    public final ThemedTextView titleText;
    private FrShellNoDevicesBinding(ZenbefenEdgedScrollView scrollView, ThemedButton addDeviceButton, ThemedTextButton constructorButton, ZenbefenImageView deviceImage, LinearLayout linearLayout, ZenbefenEdgedScrollView zenbefenEdgedScrollView, ThemedTextView promptText, ThemedTextView titleText) {
        this.scrollView = scrollView;
        this.addDeviceButton = addDeviceButton;
        this.constructorButton = constructorButton;
        this.deviceImage = deviceImage;
        this.promptText = promptText;
        this.titleText = titleText;
    }

    @Override
    public ZenbefenEdgedScrollView getRoot() {
        return this.scrollView;
    }

    public static FrShellNoDevicesBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Lookups run add device, constructor, image, content layout, prompt, title; only the
            // first missing one is reported, e.g. a layout lacking both prompt and title names
            // just the prompt id.
            id = R.id.action_add_device;
            ThemedButton addDeviceButton = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
            if (addDeviceButton == null) {
                break missingId;
            }
            id = R.id.action_constructor;
            ThemedTextButton constructorButton = (ThemedTextButton) ViewBindings.findChildViewById(rootView, id);
            if (constructorButton == null) {
                break missingId;
            }
            id = R.id.image_device;
            ZenbefenImageView deviceImage = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }
            id = R.id.layout_content;
            // The content layout is required: its absence fails the bind like any other child.
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }
            // This cast comes after four lookups, so a root of the wrong type that still holds
            // those children fails here with ClassCastException, while a missing child is reported
            // first.
            ZenbefenEdgedScrollView zenbefenEdgedScrollView = (ZenbefenEdgedScrollView) rootView;
            id = R.id.prompt_no_device;
            ThemedTextView promptText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
            if (promptText == null) {
                break missingId;
            }
            id = R.id.title_no_device;
            ThemedTextView titleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            return new FrShellNoDevicesBinding((ZenbefenEdgedScrollView) rootView, addDeviceButton, constructorButton, deviceImage, linearLayout, zenbefenEdgedScrollView, promptText, titleText);
        }
        // The message gives the resource name of the last id tried, which is the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Only this three-argument form exists here, so callers always pass the parent and the attach
     * flag explicitly.
     */
    public static FrShellNoDevicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps root as the layout's own root for bind; addView then attaches
        // it and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fr_shell_no_devices_constructor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
