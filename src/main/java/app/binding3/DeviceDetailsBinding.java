/*
 * Wraps the device details layout in an object that holds typed, non-null references to its views,
 * so callers reach them without repeated lookups. inflate builds the view tree from
 * LayoutIds.device_details and hands its root to bind. bind looks up each required view by ID in a
 * fixed order and passes the results to the private constructor. If any lookup returns null, bind
 * stops at that view and throws a NullPointerException naming its resource, so a binding that is
 * created holds every view it exposes. The root must be a ConstraintLayout, because bind casts it
 * and getRoot returns it with that type.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceDetailsBinding implements ViewBinding {
    /**
     * Root of the bound layout. bind passes the root view cast to ConstraintLayout, and getRoot
     * returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ThemedTextButton actionButton;

    @NonNull
    public final TitleArrowBlock block;

    @NonNull
    public final ConstraintLayout contentContainer;

    @NonNull
    public final ThemedTextView dateText;

    @NonNull
    public final ThemedTextView descriptionText;

    @NonNull
    public final Group group;

    @NonNull
    public final TagLabelTextView labelTags;

    @NonNull
    public final ConstraintLayout metaContainer;

    @NonNull
    public final ThemedTextView statusText;

    @NonNull
    public final ThemedTextView typeText;

    @NonNull
    public final ThemedTextView valueType;

    @NonNull
    public final ThemedTextView webhookUrl;

    @NonNull
    public final SmallSwitchButton webhookUrlToggle;

    @NonNull
    public final SmallSwitchButton webhookUrlToggle2;

    /**
     * Private, so a binding can only come from bind after every view has been found. Arguments
     * arrive in the order bind looks them up, and the root is passed twice, as rootView and as
     * rootLayout.
     */
    private DeviceDetailsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ThemedTextButton actionButton, @NonNull Barrier barrier,
            @NonNull TitleArrowBlock block, @NonNull ConstraintLayout contentContainer,
            @NonNull ThemedTextView dateText, @NonNull ThemedTextView descriptionText,
            @NonNull Group group, @NonNull LabelTextView labelCreated,
            @NonNull TagLabelTextView labelTags, @NonNull ConstraintLayout metaContainer,
            @NonNull ZenbefenEdgedScrollView scrollView, @NonNull ConstraintLayout rootLayout,
            @NonNull ThemedTextView statusText, @NonNull ThemedTextView typeText,
            @NonNull ThemedTextView valueType, @NonNull ThemedTextView webhookUrl,
            @NonNull Separator webhookUrlSeparator, @NonNull SmallSwitchButton webhookUrlToggle,
            @NonNull SmallSwitchButton webhookUrlToggle2) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.block = block;
        this.contentContainer = contentContainer;
        this.dateText = dateText;
        this.descriptionText = descriptionText;
        this.group = group;
        this.labelTags = labelTags;
        this.metaContainer = metaContainer;
        this.statusText = statusText;
        this.typeText = typeText;
        this.valueType = valueType;
        this.webhookUrl = webhookUrl;
        this.webhookUrlToggle = webhookUrlToggle;
        this.webhookUrlToggle2 = webhookUrlToggle2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the inflater returns the layout's own root rather
        // than the parent, which is what bind needs. Attaching is done separately below, so parent
        // may be null only when attachToParent is false.
        View root = inflater.inflate(LayoutIds.device_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static DeviceDetailsBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. Each step sets it before searching, so after a
        // break it names exactly the view that was missing.
        int id;
        // In this labelled block, a successful run returns from inside and break missingId jumps
        // to the error path below. Because the lookups run in a fixed order, only the first
        // missing view is reported. For example, if date_text is absent, actionButton, barrier,
        // block and content_container are found, id still equals ViewIds.date_text at the break,
        // and the message names that resource.
        missingId: {
            id = ViewIds.actionButton;
            // findChildViewById is generic, so a view with this ID but of another class throws
            // ClassCastException at this assignment instead of reaching the missing-view path.
            ThemedTextButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = ViewIds.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }
            id = ViewIds.block;
            TitleArrowBlock block = ViewBindings.findChildViewById(rootView, id);
            if (block == null) {
                break missingId;
            }
            id = ViewIds.content_container;
            ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            id = ViewIds.date_text;
            ThemedTextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = ViewIds.description_text;
            ThemedTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = ViewIds.group;
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }
            id = ViewIds.label_created;
            LabelTextView labelCreated = ViewBindings.findChildViewById(rootView, id);
            if (labelCreated == null) {
                break missingId;
            }
            id = ViewIds.label_tags;
            TagLabelTextView labelTags = ViewBindings.findChildViewById(rootView, id);
            if (labelTags == null) {
                break missingId;
            }
            id = ViewIds.meta_container;
            ConstraintLayout metaContainer = ViewBindings.findChildViewById(rootView, id);
            if (metaContainer == null) {
                break missingId;
            }
            id = ViewIds.scroll_view;
            ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            // The root is cast only after the scroll view check. A root that is not a
            // ConstraintLayout therefore fails here with ClassCastException, but only when none of
            // the earlier views is missing.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = ViewIds.status_text;
            ThemedTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = ViewIds.type_text;
            ThemedTextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }
            id = ViewIds.value_type;
            ThemedTextView valueType = ViewBindings.findChildViewById(rootView, id);
            if (valueType == null) {
                break missingId;
            }
            id = ViewIds.webhook_url;
            ThemedTextView webhookUrl = ViewBindings.findChildViewById(rootView, id);
            if (webhookUrl == null) {
                break missingId;
            }
            id = ViewIds.webhook_url_separator;
            Separator webhookUrlSeparator = ViewBindings.findChildViewById(rootView, id);
            if (webhookUrlSeparator == null) {
                break missingId;
            }
            id = ViewIds.webhook_url_toggle;
            SmallSwitchButton webhookUrlToggle = ViewBindings.findChildViewById(rootView, id);
            if (webhookUrlToggle == null) {
                break missingId;
            }
            id = ViewIds.webhook_url_toggle_2;
            SmallSwitchButton webhookUrlToggle2 = ViewBindings.findChildViewById(rootView, id);
            if (webhookUrlToggle2 == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so each argument is non-null as the
            // constructor's annotations require.
            return new DeviceDetailsBinding(rootLayout, actionButton, barrier,
                    block, contentContainer, dateText, descriptionText, group, labelCreated,
                    labelTags, metaContainer, scrollView, rootLayout, statusText, typeText,
                    valueType, webhookUrl, webhookUrlSeparator, webhookUrlToggle,
                    webhookUrlToggle2);
        }
        // Reached only through a break. getResourceName turns the numeric id into its readable
        // resource name for the message, and it throws Resources.NotFoundException itself if the
        // id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as an unchecked NullPointerException, which reaches callers
        // of both bind and inflate.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
