/*
 * Base class for screens that edit a group template. It takes the template from saved state or
 * arguments, or else from a copy of the one in the user profile. It builds one or two preview
 * groups through the subclass's initGroup and binds the template's name, description, icon, font
 * size and grid mode into the controls. Edits that change the preview go through updateGroups. On
 * pause, the edited template goes out as an UpdateGroupTemplateAction unless the profile already
 * holds an equal one. The template field is null before onViewCreated finds one and again after
 * onDestroyView, and each handler that uses it checks for null first.
 */
package app.talnolix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.picker.IconPickerDialogFragment;

import app.dialog.ColorPickerDialog;

import app.dialog2.ServerAwareFragment;

import app.res2.ViewIds;

import app.util.DimenUtils;

import cc.zenbefen.constructor.widget.FontSizeSwitch;
import cc.zenbefen.dashboard.views.weltera.WelteRaAdapter;
import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateGroupTemplateAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.GroupTemplateFactory;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public abstract class GroupTemplateFragment<T extends GroupTemplate> extends ServerAwareFragment
        implements ColorPickerDialog.ColorSelectionListener,
        IconPickerDialogFragment.IconSelectionListener {

    /**
     * Package-private so subclasses and helpers in this package can read and edit the same
     * template object.
     */
    T template;

    /**
     * Preview groups, rebuilt in onViewCreated and renamed on each updateGroups.
     */
    private final ArrayList<Group> groups = new ArrayList<>();

    private EditText nameField;
    private EditText descriptionField;

    private ImageSelectionView iconView;

    private FontSizeSwitch fontSizeSwitch;

    private WelteRaRecyclerView tilesView;
    private WelteRaAdapter tilesAdapter;

    private SegmentedTextSwitch gridModeSwitch;
    private View gridModeLabel;
    private View gridModeContainer;

    /**
     * Used only to look up the template in the profile when the bundle holds no parceled template.
     */
    private int templateId;

    private final int layoutId;

    public GroupTemplateFragment(int layoutId) {
        // The fragment object is kept across configuration changes. The template is still read
        // again in onViewCreated, because onDestroyView clears it.
        setRetainInstance(true);
        this.layoutId = layoutId;
    }

    /**
     * If the group has no product ids (null or empty), this uses the product id of every tile
     * template in the profile's WelteRa, duplicates included. For example, tiles with products 5,
     * 5 and 7 give [5, 5, 7]. It returns null when the group has none and the profile has no
     * WelteRa.
     */
    protected static int[] resolveProductIds(GroupTemplate groupTemplate) {
        int[] productIds = groupTemplate == null ? null : groupTemplate.getProductIds();
        if (productIds == null || productIds.length == 0) {
            WelteRa dashBoardTiles = UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (dashBoardTiles != null) {
                productIds = dashBoardTiles.getTemplates().stream().mapToInt(TileTemplate::getProductId).toArray();
            }
        }
        return productIds;
    }

    private void onIconClick(@NonNull View view) {
        if (template != null) {
            // The template icon picker passes false for images, unlike pickIcon. Its tag is what
            // onIconSelected checks for.
            showIconPicker(template.getIcon(), "TemplateIconPicker", false);
        }
    }

    private void onSettingsClick(@NonNull View view) {
        // The click is forwarded only when the hosting activity implements GroupTemplateListener.
        if (template != null && getActivity() instanceof GroupTemplateListener) {
            ((GroupTemplateListener) getActivity()).onGroupTemplateSettingsClick(template.getId());
        }
    }

    private void onGridModeChanged(int selectedIndex) {
        if (template == null) return;
        // The selected index is a position in GridMode.values(), the same position bindTemplate
        // selects. This change does not call updateGroups.
        template.setColumns(GridMode.values()[selectedIndex].getColumns());
    }

    /**
     * A font size change is stored and redraws the preview.
     */
    private final FontSizeSwitch.OnFontSizeChangedListener fontSizeListener = new FontSizeSwitch.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(@NonNull FontSize fontSize) {
            if (template != null) {
                template.setFontSize(fontSize);
                updateGroups();
            }
        }
    };

    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The template is updated, the preview redrawn and the activity told of the new name,
            // in that order.
            if (template != null) {
                String name = s.toString();
                template.setName(name);
                updateGroups();

                if (template != null && getActivity() instanceof GroupTemplateListener) {
                    ((GroupTemplateListener) getActivity()).onGroupTemplateNameChanged(name);
                }
            }
        }
    };

    /**
     * Description edits only go into the template. They do not affect the preview.
     */
    private final TextWatcher descriptionWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (template != null) {
                String description = s.toString();
                template.setDescription(description);
            }
        }
    };

    /**
     * Implemented by the hosting activity to receive the settings click and name changes.
     */
    public interface GroupTemplateListener {
        void onGroupTemplateSettingsClick(int templateId);

        void onGroupTemplateNameChanged(@NonNull String name);
    }

    /**
     * The template is cast to the class that matches its mode. Any mode other than the two listed
     * returns null, which callers must handle.
     */
    public static GroupTemplateFragment<?> createFor(GroupTemplate template) {
        switch (template.getMode()) {
            case ICON_BUTTON:
                return IconButtonFragment.newInstance((IconButtonGroupTemplate) template);
            case SWITCH_3LABELS:
                return SwitchWith3LabelsTileFragment.newInstance((SwitchWith3LabelsGroupTemplate) template);
        }
        return null;
    }

    private void applyOrientation(Configuration configuration) {
        // The preview list's parent is shown only in portrait. Every other orientation hides it.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((View) tilesView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) tilesView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * The content container's bottom padding is set to the bottom system window inset, so the
     * content can be padded clear of whatever that inset covers. The insets are returned
     * unchanged.
     */
    private static WindowInsets applyBottomInset(View v, WindowInsets windowInsets) {
        View contentContainer = v.findViewById(ViewIds.layout_content);
        contentContainer.setPaddingRelative(0, 0, 0, windowInsets.getSystemWindowInsetBottom());

        return windowInsets;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /**
     * Hide keyboard if it is shown.
     */
    @SuppressWarnings("ConstantConditions")
    protected void hideKeyboard() {
        // requireActivity throws if the fragment is not attached. The keyboard is hidden using
        // nameField's window token, so the view must already exist.
        Context context = requireActivity();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass through the constructor. It is not attached to the
        // container here.
        View view = inflater.inflate(layoutId, container, false);

        nameField = view.findViewById(ViewIds.edit_name);
        descriptionField = view.findViewById(ViewIds.edit_description);

        iconView = view.findViewById(ViewIds.icon_selection);
        iconView.setOnClickListener(this::onIconClick);

        view.findViewById(ViewIds.button_settings).setOnClickListener(this::onSettingsClick);

        tilesView = view.findViewById(ViewIds.list_tiles);
        tilesAdapter = new WelteRaAdapter();
        tilesView.setAdapter(tilesAdapter);
        // With nested scrolling off, the preview list scrolls with the screen's outer container.
        tilesView.setNestedScrollingEnabled(false);

        // Half a dp is converted to pixels, and any result below 1 is raised to 1. So the preview
        // always gets at least one pixel of padding on each side.
        int oneDp = DimenUtils.dpToPx(0.5F, inflater.getContext());
        if (oneDp < 1) oneDp = 1;
        tilesView.setPaddingRelative(oneDp, oneDp, oneDp, oneDp);

        fontSizeSwitch = view.findViewById(ViewIds.switch_font_size);
        fontSizeSwitch.setOnFontSizeChangedListener(fontSizeListener);

        gridModeLabel = view.findViewById(ViewIds.title_grid_mode);
        gridModeContainer = view.findViewById(ViewIds.layout_grid_mode);
        gridModeSwitch = gridModeContainer.findViewById(ViewIds.switch_grid_mode);
        gridModeSwitch.setLabels(GridMode.titles());
        gridModeSwitch.setOnSelectionChangedListener(this::onGridModeChanged);

        // The insets listener only takes effect when insets are dispatched, and onViewCreated
        // requests that dispatch.
        view.setOnApplyWindowInsetsListener(GroupTemplateFragment::applyBottomInset);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the template makes any callbacks that come after the view is gone do nothing,
        // and onPause sends nothing.
        template = null;
        tilesAdapter.clearAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        // With no profile data, the template is always sent. Otherwise it is sent only when the
        // profile has no template with this id, or the profile's template is not equal to the
        // edited one.
        if (template != null) {
            WelteRa dashBoardTiles = UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (dashBoardTiles == null) {
                sendAction(new UpdateGroupTemplateAction(template));
            } else {
                GroupTemplate oldTemplate = dashBoardTiles.getGroupTemplateById(template.getId());
                if (oldTemplate == null || !oldTemplate.equals(template)) {
                    sendAction(new UpdateGroupTemplateAction(template));
                }
            }
        }
    }

    void updateGroups() {
        if (template != null) {
            // Every preview group takes the template's name before the tiles are redrawn.
            for (Group group : groups) {
                group.setName(template.getName());
            }
            tilesView.updateTiles(template, groups, TextAlignment.MIDDLE, 2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asking for insets runs applyBottomInset for this new view.
        ViewCompat.requestApplyInsets(view);

        applyOrientation(view.getResources().getConfiguration());

        // Saved state is used before arguments. The keys match those written by the subclasses'
        // newInstance. If the bundle has no parceled template, this sets template to null and the
        // profile lookup below is used.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            templateId = bundle.getInt("template_id");
            template = bundle.getParcelable("template");
        }

        if (template == null) {
            WelteRa dashBoardTiles = UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (dashBoardTiles != null) {
                GroupTemplate oldTemplate = dashBoardTiles.getGroupTemplateById(templateId);
                if (oldTemplate != null) {
                    // The cast is unchecked. It relies on the profile's template for this id
                    // having the subclass's type.
                    template = (T) GroupTemplateFactory.createCopy(oldTemplate);
                }
            }
        }

        if (template != null) {
            // Full-width modes get one preview group and other modes get two, with ids -100 and
            // -101. initGroup runs on each group before it is added.
            int groupsCount = template.getMode().isFullWidth() ? 1 : 2;
            groups.clear();
            for (int i = 0; i < groupsCount; i++) {
                Group group = template.createGroup(-100 - i);
                initGroup(group, i);
                groups.add(group);
            }
            // bindTemplate runs last because it ends in updateGroups, which needs the groups built
            // above.
            bindTemplate(template);
        }
    }

    void pickIcon(@Nullable String icon, String tag) {
        showIconPicker(icon, tag, true);
    }

    /**
     * Both pickers share one fragment tag. The tag argument is what lets onIconSelected tell their
     * results apart.
     */
    void showIconPicker(@Nullable String icon, String tag, boolean showImages) {
        IconPickerDialogFragment.newInstanceWithImages(icon, tag, showImages)
                .show(getChildFragmentManager(), "IconPicker");
    }

    @CallSuper
    public void bindTemplate(@NonNull T template) {
        // The watcher is removed while the text is set, so binding does not write the name back or
        // tell the activity of a name change. Description binding does the same.
        nameField.removeTextChangedListener(nameWatcher);
        nameField.setText(template.getName());
        nameField.addTextChangedListener(nameWatcher);

        descriptionField.removeTextChangedListener(descriptionWatcher);
        descriptionField.setText(template.getDescription());
        descriptionField.addTextChangedListener(descriptionWatcher);

        iconView.setZenbefenImageUri(template.getIcon());

        fontSizeSwitch.setFontSize(template.getFontSize());

        // The grid mode can be changed only while the template has no widgets. Otherwise its label
        // and switch are hidden.
        if (template.getWidgets().isEmpty()) {
            gridModeLabel.setVisibility(View.VISIBLE);
            gridModeContainer.setVisibility(View.VISIBLE);
            // If the template's GridMode is not among the values, indexOf gives -1 and that index
            // is passed to the switch.
            gridModeSwitch.setSelectedIndex(ArrayUtils.indexOf(GridMode.values(), GridMode.get(template)));
        } else {
            gridModeLabel.setVisibility(View.GONE);
            gridModeContainer.setVisibility(View.GONE);
        }

        updateGroups();
    }

    @Override
    public void onIconSelected(String iconToken, String tag) {
        // Only the template's own icon tag is handled here. Other tags, such as those given to
        // pickIcon, are left to subclasses that override this.
        if ("TemplateIconPicker".equals(tag)) {
            if (template != null) {
                template.setIcon(iconToken);
            }
            iconView.setZenbefenImageUri(iconToken);

            updateGroups();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        // The preview list's background follows the theme's widget background color.
        tilesView.setBackgroundColor(appTheme.parseColor(appTheme.widget.getBackgroundColor()));
    }

    /**
     * Does nothing here. Subclasses that open color pickers override it.
     */
    @Override
    public void onColorSelected(int requestId, @ColorInt int color) {

    }

    /**
     * Called once for each preview group, with index 0 or 1, before the group is stored.
     */
    protected abstract void initGroup(Group group, int index);
}
