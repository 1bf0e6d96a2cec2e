/*
 * Abstract fragment for editing one widget of type T. onCreateView inflates the layout given to
 * the constructor and wires the toolbar, close button and window insets. onViewCreated restores
 * the widget and its location ids from arguments or saved state, overlays the matching widget from
 * UserProfile's WelteRa template, and binds label, alignment and font size into views. Subclasses
 * extend bindViews, bindWidget and onSaveValues, and getWidget writes view contents back into the
 * widget before returning it. Hosts, meaning the activity or parent fragment implementing
 * WidgetSettingsListener, receive the widget on navigation close and after a positive answer in
 * the confirmation dialog.
 */
package app.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ConfirmDialogFragment;
import app.dialog2.ResponsiveLayoutFragment;
import app.weltera.WidgetInfoDialog;
import app.res2.DimenIds;
import app.res2.MenuIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.util.DimenUtils;
import app.util.UserRoles;
import app.util.ViewAnimations;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.constructor.widget.FontSizeBlock;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.IconButton;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductsAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.utils.icons.IconFontDrawable;

/**
 * Deals with fields that most of widgets have.
 */
public abstract class BaseWidgetSettingsFragment<T extends Widget> extends ResponsiveLayoutFragment implements ConfirmDialogFragment.PositiveListener {

    /**
     * Gap enforced by isActionAllowed between accepted actions: 60 * 1000 ms, which is one minute.
     */
    private static final long ACTION_TIMEOUT = 60 * 1000;

    /**
     * Animates from the list's current layout height to size rows of settings_list_item_height and
     * reports to listener; if the item height were 48px, size 3 would end at 144px and size 0
     * would collapse the list.
     */
    protected static void animateHeightWithListener(RecyclerView list, int size, Animator.AnimatorListener
            listener) {
        int height = list.getLayoutParams().height;
        int globalHeight = size * list.getResources().getDimensionPixelOffset(DimenIds.settings_list_item_height);
        Animator valueAnimator = ViewAnimations.animateHeight(list, height, globalHeight)
                .setDuration(list.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        valueAnimator.addListener(listener);
        valueAnimator.start();
    }

    /**
     * Sets the same target height as animateHeightWithListener but at once, without animation;
     * requestLayout makes the new layout height take effect.
     */
    protected static void setListHeight(RecyclerView list, int size) {
        int globalHeight = size * list.getResources().getDimensionPixelOffset(DimenIds.settings_list_item_height);
        list.getLayoutParams().height = globalHeight;
        list.requestLayout();
    }

    /**
     * Kept in a field so bindViews can attach it to the close button; a click saves the views and
     * opens the confirmation dialog through confirmClose.
     */
    private final View.OnClickListener backClickListener = v -> onCloseClick(v);

    /**
     * Found in bindViews. onViewCreated and getLayoutContainer use it directly, so the layout must
     * contain ViewIds.container.
     */
    protected ViewGroup container;

    /**
     * Working copy being edited; it stays null until onViewCreated reads it from arguments, saved
     * state or the template.
     */
    protected T widget;
    protected int widgetId;

    /**
     * Overwritten from the template in onViewCreated whenever WelteRa is present; otherwise it
     * comes from saved state, or stays 0 on a fresh start.
     */
    protected int productId = 0;

    /**
     * To edit widget template data
     */
    protected int templateId = -1;
    /**
     * Together with widgetId, templateId, pageId and pageType, this locates the remote widget in
     * onViewCreated; onSaveInstanceState saves all of these.
     */
    protected DashBoardType dashboardType = DashBoardType.TILE;
    protected int pageId = -1;
    protected PageType pageType;
    /**
     * Read from the template in onViewCreated and not saved in onSaveInstanceState.
     */
    protected String boardType;

    private ThemedAppBarLayout appBarLayout;
    private ThemedToolbar toolbar;
    private ThemedEditText labelEditText;
    private AlignmentSwitch alignmentSwitch;
    private FontSizeBlock fontSizeBlock;
    /**
     * Fallback source of datastreams for the two getDataStream methods; onSaveInstanceState loads
     * it from UserProfile if it is still null.
     */
    private Product product;

    /**
     * Holds the time after which isActionAllowed next returns true, not the time of the last
     * action.
     */
    private long lastActionTime;

    private final int layoutId;

    /**
     * setRetainInstance(true) keeps this instance across configuration changes, so fields such as
     * widget survive activity recreation.
     */
    public BaseWidgetSettingsFragment(int layoutId) {
        setRetainInstance(true);
        this.layoutId = layoutId;
    }

    /**
     * Shows or hides section together with listView. The list animates between 0 and
     * settings_section_shown_height, and the section animates between 0 and
     * settings_section_body_height. switchView ends enabled only when visible is true.
     */
    protected static void setSectionVisible(boolean visible, View listView, View section, View switchView) {
        Resources resources = section.getResources();

        int onHeight = resources.getDimensionPixelSize(DimenIds.settings_section_shown_height);
        int offHeight = resources.getDimensionPixelSize(DimenIds.settings_section_body_height);

        // These skips compare only the section's height, so a call matching the current state does
        // not restart the animation.
        if (visible && section.getLayoutParams().height == offHeight) {
            return;
        }

        if (!visible && section.getLayoutParams().height == 0) {
            return;
        }

        // Heights grow from 0 when showing and shrink from full height when hiding, whatever
        // height a view had before.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ViewAnimations.animateHeight(listView, visible ? 0 : onHeight, !visible ? 0 : onHeight),
                ViewAnimations.animateHeight(section, visible ? 0 : offHeight, !visible ? 0 : offHeight)
        );
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime)).addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Re-measures the section once the animation has set its final height.
                section.requestLayout();
            }
        });
        animatorSet.start();

        if (switchView != null) {
            switchView.setEnabled(visible);
        }
    }

    private void onCloseClick(View view) {
        confirmClose();
    }

    /**
     * getWidget saves the views before the widget is handed on. Without a widget, the activity's
     * back handling runs instead. Both the activity and the parent fragment are told if each
     * implements the listener, unlike notifyWidgetChanged, which tells only one.
     */
    private void onNavigationClick(View view) {
        T widget = getWidget();

        if (widget == null) {
            requireActivity().onBackPressed();
            return;
        }

        Object host = getActivity();
        if (host instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) host).onWidgetClosed(widget);
        }

        host = getParentFragment();
        if (host instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) host).onWidgetClosed(widget);
        }
    }

    /**
     * Pads the bottom of ViewIds.settings_content by the bottom system inset and the app bar by the top inset.
     * The insets are returned unconsumed.
     */
    private WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        View viewById = v.findViewById(ViewIds.settings_content);
        if (viewById != null) {
            viewById.setPaddingRelative(
                    viewById.getPaddingStart(),
                    viewById.getPaddingTop(),
                    viewById.getPaddingEnd(),
                    insets.getSystemWindowInsetBottom());
        }
        // The app bar's start, end and bottom padding are reset to 0.
        appBarLayout.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    @Override
    public void onPositive(String tag) {
        // Matches the tag built in confirmClose; with widgetId 12 the tag is "widget_12", which
        // starts with "widget" and ends with "12".
        if (tag.startsWith("widget") && tag.endsWith(String.valueOf(widgetId))) {
            notifyWidgetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return ViewIds.settings_content;
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return (ConstraintLayout) container.findViewById(ViewIds.settings_container);
    }

    /**
     * Tells the activity if it implements the listener, else the parent fragment, never both. It
     * does nothing while widget is null and does not save the views first.
     */
    protected void notifyWidgetChanged() {
        if (widget == null) {
            return;
        }

        Object host = getActivity();

        if (host instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) host).onWidgetChanged(widget);
        } else {
            host = getParentFragment();
            if (host instanceof WidgetSettingsListener) {
                ((WidgetSettingsListener) host).onWidgetChanged(widget);
            }
        }
    }

    /**
     * Lookup order is UserProfile by product and id, then the cached product, then the passed-in
     * stream unchanged. A negative id returns null before any lookup.
     */
    public BaseDataStream getDataStreamForProduct(int productId, DataStream dataStream) {
        if (dataStream.getId() < 0) {
            return null;
        }

        DataStream findDataStream = UserProfile.INSTANCE.getDataStreamByProduct(productId, dataStream.getId());
        if (findDataStream != null) {
            return findDataStream;
        }

        if (product == null) {
            return dataStream;
        }

        findDataStream = product.getDataStream(dataStream.getId());
        return findDataStream != null ? findDataStream : dataStream;
    }

    /**
     * Uses the same order keyed by the widget's datastream id, but with no negative-id check, and
     * it returns null when neither source has the stream.
     */
    public DataStream getDataStreamForWidget(int productId, OnePinWidget widget) {
        DataStream findDataStream = UserProfile.INSTANCE.getDataStreamByProduct(productId, widget.getDataStreamId());

        if (findDataStream == null && product != null) {
            findDataStream = product.getDataStream(widget.getDataStreamId());
        }
        return findDataStream;
    }

    protected int getMenuResId() {
        return MenuIds.widget_settings;
    }

    /**
     * Has a side effect: the widget is updated from the views on every call, so callers see
     * current edits. The result may be null.
     */
    public T getWidget() {
        saveViewsToWidget();
        return widget;
    }

    protected void dismissKeyboard() {
        hideKeyboard();
    }

    protected void hideKeyboard() {
        // labelEditText is null when the layout has no label field.
        DimenUtils.hideKeyboard(requireActivity(), labelEditText);
    }

    /**
     * Subclasses override this to find their own views. Optional views here may be null, and
     * bindWidget and saveViewsToWidget check for that.
     */
    protected void bindViews(View view) {
        labelEditText = (ThemedEditText) view.findViewById(ViewIds.label_edit_text);
        alignmentSwitch = (AlignmentSwitch) view.findViewById(ViewIds.alignment_switch);

        IconButton buttonClose = (IconButton) view.findViewById(ViewIds.button_close);
        container = (ViewGroup) view.findViewById(ViewIds.container);

        if (buttonClose != null) {
            buttonClose.setOnClickListener(backClickListener);
        }

        fontSizeBlock = (FontSizeBlock) view.findViewById(ViewIds.font_size_block);
    }

    /**
     * Same as animateHeightWithListener, without a listener.
     */
    protected static void animateListHeight(RecyclerView list, int size) {
        Resources resources = list.getResources();

        int height = list.getLayoutParams().height;
        int globalHeight = size * resources.getDimensionPixelOffset(DimenIds.settings_list_item_height);
        ViewAnimations.animateHeight(list, height, globalHeight)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }

    /**
     * Returns true at most once per ACTION_TIMEOUT. The first call passes because lastActionTime
     * starts at 0. A call at t=1000 moves the gate to 61000, so calls up to 61000 fail and a call
     * at 61001 passes and moves it to 121001.
     */
    protected boolean isActionAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > lastActionTime) {
            lastActionTime = currentTime + ACTION_TIMEOUT;
            return true;
        }
        return false;
    }

    /**
     * The delete button: the removal is passed on only once confirmed, in onPositive.
     */
    protected void confirmClose() {
        // Saving first means the positive answer in onPositive notifies hosts with the current
        // edits.
        saveViewsToWidget();
        ConfirmDialogFragment.newSimpleDialog("widget_" + widgetId)
                .show(getChildFragmentManager(), "DeleteConfirmation");
    }

    /**
     * Needs toolbar, so it can only be called after onCreateView. Each optional view is filled
     * only if present, and font size only for a FontSizeWidget.
     */
    public void bindWidget(T widget) {
        WidgetType widgetType = widget.getType();
        this.toolbar.setTitle(getString(StringRes.widget_settings_title,
                getString(widgetType.getTitleResId())));

        if (labelEditText != null) {
            String label = widget.getLabel();
            labelEditText.setText(label);
            labelEditText.setHint(StringRes.hint_widget_label);
        }

        if (alignmentSwitch != null) {
            alignmentSwitch.setAlignment(widget.getLabelAlignment());
        }

        if (widget instanceof FontSizeWidget && fontSizeBlock != null) {
            fontSizeBlock.setFontSize(((FontSizeWidget) widget).getFontSize());
        }
    }

    /**
     * Mirrors bindWidget, writing each present view back into the widget. Subclass values are
     * saved last through onSaveValues, which is skipped entirely while widget is null.
     */
    protected void saveViewsToWidget() {
        if (widget == null) {
            return;
        }

        if (labelEditText != null && labelEditText.getText() != null) {
            widget.setLabel(labelEditText.getText().toString());
        }

        if (alignmentSwitch != null) {
            widget.setLabelAlignment(alignmentSwitch.getAlignment());
        }

        if (widget instanceof FontSizeWidget && fontSizeBlock != null) {
            ((FontSizeWidget) widget).setFontSize(fontSizeBlock.getFontSize());
        }

        onSaveValues();
    }

    /**
     * Empty hook for subclasses to save their own views into widget.
     */
    protected void onSaveValues() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        // The layout must contain app_bar_layout and toolbar, since both are used without checks
        // here and in onApplyWindowInsets and bindWidget.
        appBarLayout = (ThemedAppBarLayout) view.findViewById(ViewIds.app_bar_layout);
        toolbar = (ThemedToolbar) view.findViewById(ViewIds.toolbar);
        toolbar.setInverse(true);

        bindViews(view);

        // The menu is inflated after bindViews, from the id a subclass may supply through
        // getMenuResId.
        toolbar.inflateMenu(getMenuResId());
        // The info item shows the icon table's info sign; applyExtraTheme tints it.
        toolbar.getMenu().findItem(ViewIds.action_widget_info).setIcon(IconFontDrawable.builder(requireContext()).icon("info").actionBarSize().build());
        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener((item) -> onMenuItemSelected(item));

        // Runs when onViewCreated calls requestApplyInsets.
        view.setOnApplyWindowInsetsListener((v, insets) -> onApplyWindowInsets(v, insets));
        return view;
    }

    private boolean onMenuItemSelected(MenuItem item) {
        // The info dialog opens only once a widget is loaded. Returning false for every item
        // leaves the click unconsumed.
        if (item.getItemId() == ViewIds.action_widget_info && widget != null) {
            WidgetInfoDialog.newInstance(widget.getType(), getString(widget.getType().getTitleResId()))
                    .show(getChildFragmentManager(), "widget_info");
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("widgetId", widgetId);
        outState.putInt("productId", productId);
        outState.putInt("templateId", templateId);
        outState.putInt("pageId", pageId);
        outState.putSerializable("dashboardType", dashboardType);
        outState.putSerializable("pageType", pageType);

        // getWidget saves the views so unsaved edits survive recreation.
        outState.putParcelable("widget", getWidget());

        if (product == null) {
            product = UserProfile.INSTANCE.getProduct(productId);
        }
        outState.putParcelable("product", product);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Triggers onApplyWindowInsets so the paddings are set on first display.
        ViewCompat.requestApplyInsets(view);

        // A fresh start reads arguments, where productId and product are not read and keep 0 and
        // null. A restore also brings back productId and product. templateId and pageId default to
        // -1 when their keys are missing.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                widget = arguments.getParcelable("widget");
                widgetId = arguments.getInt("widgetId");
                dashboardType = (DashBoardType) arguments.getSerializable("dashboardType");
                templateId = arguments.getInt("templateId", -1);
                pageId = arguments.getInt("pageId", -1);
                pageType = (PageType) arguments.getSerializable("pageType");
            }
        } else {
            widget = savedInstanceState.getParcelable("widget");
            widgetId = savedInstanceState.getInt("widgetId");
            dashboardType = (DashBoardType) savedInstanceState.getSerializable("dashboardType");
            templateId = savedInstanceState.getInt("templateId", -1);
            pageId = savedInstanceState.getInt("pageId", -1);
            pageType = (PageType) savedInstanceState.getSerializable("pageType");
            productId = savedInstanceState.getInt("productId", 0);
            product = savedInstanceState.getParcelable("product");
        }

        container.setFocusable(true);
        container.requestFocus();

        // After the local widget is loaded, the template's widget with the same id, if found, is
        // applied on top, and productId is replaced by the template's product id.
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        Widget remoteWidget = null;

        if (welteRa != null) {
            boardType = welteRa.getGroupOrTileTemplateBoardType(templateId);
            productId = welteRa.getGroupOrTileTemplateProductId(templateId);

            SparseArray<Widget> widgetSparseArray = welteRa.getGroupOrTileTemplateWidgets(dashboardType, templateId, pageId, pageType);
            if (widgetSparseArray != null) {
                remoteWidget = widgetSparseArray.get(widgetId);
            }
        }

        // With no local widget, a full copy with value is used. Otherwise the remote data is
        // copied onto the existing object through copy and copyValue, so the same instance is
        // kept.
        if (remoteWidget != null) {
            if (widget == null) {
                widget = (T) remoteWidget.createFullCopyWithValue();
            } else {
                widget.copy(remoteWidget);
                widget.copyValue(remoteWidget);
            }
        }

        // When no source yields a widget, the views stay unbound.
        if (widget != null) {
            bindWidget(widget);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // After a login, only TargetIDWidget settings for a role with product access request the
        // product list again.
        if (response instanceof LoginResponse && widget instanceof TargetIDWidget
                && UserRoles.hasProductsAccess(UserProfile.INSTANCE.getRole())) {
            sendAction(new GetProductsAction());
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);

        // Finds the toolbar's view for the info item, styles it as a header, and tints the menu
        // icon with SRC_IN, which keeps the icon's shape and alpha but replaces its colour.
        TextView textView = (TextView) toolbar.findViewById(ViewIds.action_widget_info);
        ThemeUtils.applyHeaderStyle(textView, theme);

        MenuItem item = toolbar.getMenu().findItem(ViewIds.action_widget_info);
        if (item != null && item.getIcon() != null) {
            item.getIcon().setColorFilter(toolbar.getIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }
}
