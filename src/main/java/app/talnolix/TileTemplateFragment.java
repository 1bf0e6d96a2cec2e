/*
 * Base editor for tile templates. It inflates a subclass's layout, restores or copies the template
 * being edited, builds one or two sample tiles and binds the common settings (template id, icon,
 * product, interaction, page grid); subclasses extend bindTemplate for their own fields. In
 * onViewCreated the template comes from saved state or arguments, or else is copied from the user
 * profile, and every later edit changes that object in place. onPause sends an update action when
 * the edit differs from the stored template. Product names come from the user profile; when none
 * are cached, a products request is sent and onResponse reopens the picker once they arrive.
 */
package app.talnolix;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;

import app.picker.IconPickerDialogFragment;
import app.picker.StringPickerFragment;

import cc.zenbefen.dashboard.views.weltera.WelteRaAdapter;
import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.PromptTextView;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductsAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateTileTemplateAction;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;
import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import app.res2.R;

import org.apache.commons.lang3.ArrayUtils;

import app.util.DimenUtils;
import app.util.UserRoles;

import app.dialog2.ServerAwareFragment;

public abstract class TileTemplateFragment<T extends TileTemplate> extends ServerAwareFragment
        implements IconPickerDialogFragment.IconSelectionListener, StringPickerFragment.OnStringSelectedListener {

    /**
     * The template being edited. It is null until onViewCreated restores it, and subclasses change
     * it directly.
     */
    protected T template;
    /**
     * Sample tiles for the preview, rebuilt in onViewCreated: one tile for full-width modes and
     * two otherwise.
     */
    private final ArrayList<Tile> tiles = new ArrayList<>();
    private final int layoutResId;
    /**
     * Id used to find the stored template, taken from arguments or saved state.
     */
    private int templateId;

    private WelteRaRecyclerView tilesRecyclerView;
    private PickerButton productPicker;
    private WelteRaAdapter tilesAdapter;
    private ThemedTextView templateIdText;
    private ImageSelectionView iconSelection;

    private View emptyHintView;
    private SegmentedTextSwitch pagesSwitch;
    /**
     * Mode of the bound template; its interactions decide the interaction switch options and how
     * an index maps back to an interaction.
     */
    private TileMode mode;

    /**
     * setSaveOnPause(false) clears this, which stops onPause from sending the template.
     */
    private boolean saveOnPause = true;
    /**
     * Set when the product picker had to request products first, so onResponse knows to open the
     * picker once they arrive.
     */
    private boolean productsRequested = false;
    /**
     * Becomes true after a successful products response; until then onResume requests products
     * again for a template that has a product.
     */
    private boolean productsLoaded = false;

    private SegmentedTextSwitch interactionSwitch;
    private PromptTextView interactionPrompt;
    private SegmentedTextSwitch.OnSelectionChangedListener interactionListener;

    private View productRow;
    private View templateIdRow;
    private View pagesRow;

    public TileTemplateFragment(int layoutResId) {
        // A retained fragment keeps this instance, and with it template and tiles, when the
        // activity is recreated.
        setRetainInstance(true);
        this.layoutResId = layoutResId;
    }

    private SegmentedTextSwitch.OnSelectionChangedListener createInteractionListener() {
        // Created once and cached, so bindTemplate reattaches the same listener instance on each
        // bind.
        if (interactionListener == null) {
            interactionListener = this::onInteractionIndexSelected;
        }
        return interactionListener;
    }

    private void onInteractionIndexSelected(int interactionIndex) {
        // Indexes the mode's interactions in the same order bindTemplate used for the switch
        // titles. Modes without interactions and out-of-range indexes are ignored.
        Interaction[] interactions = mode.getInteractions();
        if (interactions != null && interactionIndex < interactions.length) {
            applyInteraction(interactions[interactionIndex]);
        }
    }

    private void onTemplateIdClicked(View v) {
        copyTemplateIdToClipboard();
    }

    private void onIconClicked(View ignored) {
        if (template != null) {
            // The fixed tag routes the choice to this class's onIconSelected. withImages is false
            // here, while openIconPicker passes true.
            showIconPicker(template.getIconName(), "IconTemplatePicker", false);
        }
    }

    private void onProductClicked(View ignored) {
        showProductPicker();
    }

    private static WindowInsets applyBottomInset(View v, WindowInsets windowInsets) {
        // Pads the bottom of the appbar by the system window bottom inset, for example 48 px for a
        // 48 px bar. The same insets are returned so they keep propagating.
        v.findViewById(R.id.appbar)
                .setPaddingRelative(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
        return windowInsets;
    }

    /**
     * Picks the editor subclass from the template's mode and casts the template to the matching
     * type. LEVEL and DIMMER share the dimmer editor, and any mode without a case returns null.
     */
    public static TileTemplateFragment<?> createForTemplate(TileTemplate template) {
        TileTemplateFragment<?> tileTemplateFragment = null;
        switch (template.getMode()) {
            case BUTTON: {
                tileTemplateFragment = ButtonTileEditFragment.newInstance((ButtonTileTemplate) template);
                break;
            }
            case LEVEL:
            case DIMMER: {
                tileTemplateFragment = DimmerTileSettingsFragment.newInstance((DimmerTileTemplate) template);
                break;
            }
            case LABELS: {
                tileTemplateFragment = LabelsTileFragment.newInstance((LabelsTileTemplate) template);
                break;
            }
            case ICON_BUTTON: {
                tileTemplateFragment = IconButtonTileFragment.newInstance((IconButtonTileTemplate) template);
                break;
            }
            case PAGE: {
                tileTemplateFragment = PageTileSettingsFragment.newInstance((PageTileTemplate) template);
                break;
            }
            case IMAGE: {
                tileTemplateFragment = ImageTileEditFragment.newInstance((ImageTileTemplate) template);
                break;
            }
            case COLOR_BRIGHTNESS: {
                tileTemplateFragment = ColorBrightnessTileFragment.newInstance((ColorBrightnessTileTemplate) template);
                break;
            }
            case ICON_DIMMER: {
                tileTemplateFragment = IconDimmerTileEditFragment.newInstance((IconDimmerTileTemplate) template);
                break;
            }
        }
        return tileTemplateFragment;
    }

    private void copyTemplateIdToClipboard() {
        // Nothing is copied when no template is bound or its id is empty.
        if (template != null && !TextUtils.isEmpty(template.getTemplateId())) {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service the method returns with no message shown.
            if (clipboard == null) {
                return;
            }

            ClipData data = ClipData.newPlainText(getString(R.string.telegram_token), template.getTemplateId());
            // Any failure while setting the clip shows the generic error snackbar and skips the
            // success message.
            try {
                clipboard.setPrimaryClip(data);
            } catch (Throwable t) {
                Snackbar snackbar = Snackbar.make(requireView(), R.string.error_occurred, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
                return;
            }

            Snackbar snackbar = Snackbar.make(requireView(), R.string.copied_to_clip, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    private void updateLayoutForOrientation(Configuration configuration) {
        // The preview container, which is the recycler view's parent, is shown only in portrait
        // and is GONE in any other orientation.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((View) tilesRecyclerView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) tilesRecyclerView.getParent()).setVisibility(View.GONE);
        }
    }

    private void updateProductLabel() {
        // There are three cases. An id of 0 or less shows the select prompt. An id missing from
        // the profile shows, for id 7, "Unavailable Product (7)". A known product shows its name
        // and, if it has any, its first template id. Both rows are made visible in every case.
        int productId = template.getProductId();
        if (productId > 0) {
            Product product = com.zenbefen.android.model.UserProfile.INSTANCE.getProduct(productId);
            if (product == null) {
                productPicker.setText(String.format(Locale.ENGLISH, "Unavailable Product (%d)", productId));
                productRow.setVisibility(View.VISIBLE);
                templateIdRow.setVisibility(View.VISIBLE);
            } else {
                productPicker.setText(product.getName());
                if (product.getTemplateIds() != null && product.getTemplateIds().length > 0) {
                    templateIdText.setText(product.getTemplateIds()[0]);
                }
                productRow.setVisibility(View.VISIBLE);
                templateIdRow.setVisibility(View.VISIBLE);
            }
        } else {
            productPicker.setText(R.string.select_product);
            productRow.setVisibility(View.VISIBLE);
            templateIdRow.setVisibility(View.VISIBLE);
        }
    }

    private void showProductPicker() {
        com.zenbefen.android.model.UserProfile profile = com.zenbefen.android.model.UserProfile.INSTANCE;
        Product[] products = profile.getProducts();
        // With no cached products a request is sent, and productsRequested makes onResponse open
        // the picker after a successful reply with at least one product.
        if (products.length == 0) {
            // request new ones
            productsRequested = true;
            sendAction(new GetProductsAction());
        } else {
            // Names keep the products' order, so the index returned to onStringItemSelected points
            // back into getProducts(). The current label text is passed as the preselected entry.
            String[] productNames = new String[products.length];
            int i = 0;
            for (Product product : products) {
                productNames[i++] = product.getName();
            }

            StringPickerFragment.newInstanceWithSelection(getString(R.string.select_product), productNames, productPicker.getText().toString())
                    .show(getChildFragmentManager(), "ProductPicker");
        }
    }

    protected void applyInteraction(Interaction interaction) {
        // Sets the explanation text (PAGE and any unlisted interaction share one prompt) and
        // stores the interaction. Unlike selectInteraction, it does not move the switch.
        if (interactionPrompt != null) {
            switch (interaction) {
                case BUTTON: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_button);
                    break;
                }
                case STEP: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_step);
                    break;
                }
                case PAGE:
                default: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_page);
                    break;
                }
            }
        }
        if (template != null) {
            template.setInteraction(interaction);
        }
    }

    /**
     * Value shown by the sample stream at the given position. Subclasses override it; the icon
     * button editor returns 0.
     */
    protected String defaultStreamValue(int index) {
        return "3.14159265";
    }

    void refreshTiles() {
        // Resets each sample stream to its default by position, so stream 0 of every tile gets
        // defaultStreamValue(0), and then redraws the tiles against the current template. Editors
        // call this after each change so the preview follows the edit.
        int index;
        for (Tile tile : tiles) {
            DataStream[] dss = tile.getDataStreams();
            index = 0;
            for (DataStream ds : dss) {
                ds.setValue(defaultStreamValue(index++));
            }
        }

        tilesRecyclerView.showTiles(template, tiles, TextAlignment.MIDDLE, 2);
    }

    void openIconPicker(String iconName, String tag) {
        showIconPicker(iconName, tag, true);
    }

    void showIconPicker(String iconName, String tag, boolean withImages) {
        IconPickerDialogFragment.newInstanceWithImages(iconName, tag, withImages)
                .show(getChildFragmentManager(), "IconPicker");
    }

    protected void addDataStream(Tile tile, int index) {
        // One virtual stream per tile, with id index + 1, pin index and an int range of 0 to 10;
        // index 1 gives id 2 on pin 1. It replaces any streams the tile already had.
        DataStream ds = new DataStream(index + 1, null, index, PinType.VIRTUAL, new IntValueType(0, 10));
        ds.setValue(defaultStreamValue(index));
        tile.setDataStreams(new DataStream[]{ds});
    }

    protected void selectInteraction(Interaction interaction, int index) {
        // Sets the prompt the same way applyInteraction does and moves the switch to index, but
        // leaves the template unchanged.
        if (interactionPrompt != null) {
            switch (interaction) {
                case BUTTON: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_button);
                    break;
                }
                case STEP: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_step);
                    break;
                }
                case PAGE:
                default: {
                    interactionPrompt.setText(R.string.edit_prompt_interaction_page);
                    break;
                }
            }
        }
        if (interactionSwitch != null) {
            interactionSwitch.setSelectedIndex(index);
        }
    }

    public void bindTemplate(T template) {
        // mode has to be set before the interaction switch is rebuilt below and before
        // onInteractionIndexSelected can read it.
        mode = template.getMode();

        templateIdText.setText(template.getTemplateId());
        iconSelection.setZenbefenImageUri(template.getIconName());

        refreshTiles();

        // The pages row is offered only while the template has no widgets. The switch selects the
        // template's GridMode by its position in GridMode.values().
        if (template.getWidgets().isEmpty()) {
            emptyHintView.setVisibility(View.VISIBLE);
            pagesRow.setVisibility(View.VISIBLE);
            pagesSwitch.setSelectedIndex(ArrayUtils.indexOf(GridMode.values(), GridMode.get(template)));
        } else {
            emptyHintView.setVisibility(View.GONE);
            pagesRow.setVisibility(View.GONE);
        }

        if (interactionSwitch != null) {
            Interaction[] interactions = mode.getInteractions();
            if (interactions != null) {
                // The listener is detached while the options and selection are replaced, so no
                // callback from these calls reaches applyInteraction. It is reattached at the end.
                interactionSwitch.setOnSelectionChangedListener(null);
                int[] titles = new int[interactions.length];
                int i = 0;
                for (Interaction interaction : interactions) {
                    // Titles follow the order of interactions, which is the order
                    // onInteractionIndexSelected indexes.
                    titles[i++] = interaction.getModeTitleResId();
                }
                interactionSwitch.setOptions(titles);

                Interaction interaction = template.getInteraction();
                int interactionIndex = ArrayUtils.indexOf(interactions, interaction);
                // A stored interaction that this mode does not offer falls back to PAGE at index
                // 0, and the template is updated to match.
                if (interactionIndex == -1) {
                    interaction = Interaction.PAGE;
                    interactionIndex = 0;
                    template.setInteraction(interaction);
                }

                selectInteraction(interaction, interactionIndex);

                interactionSwitch.setOnSelectionChangedListener(createInteractionListener());
            }
        }

        // Runs last, so the product row and template id reflect the bound template's product.
        updateProductLabel();
    }

    public void setSaveOnPause(boolean saveOnPause) {
        this.saveOnPause = saveOnPause;
    }

    /* Lifecycle methods */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the portrait-only preview rule when the fragment handles the rotation itself.
        updateLayoutForOrientation(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the subclass layout passed to the constructor. Every base view below must exist
        // in it, except the interaction switch and prompt, which are optional.
        View view = inflater.inflate(layoutResId, container, false);

        templateIdText = view.findViewById(R.id.text_template_id);
        templateIdText.setOnClickListener(this::onTemplateIdClicked);

        iconSelection = view.findViewById(R.id.image_icon);
        iconSelection.setOnClickListener(this::onIconClicked);

        productPicker = view.findViewById(R.id.picker_product);
        productPicker.setOnClickListener(this::onProductClicked);

        interactionSwitch = view.findViewById(R.id.switch_interaction);
        if (interactionSwitch != null) {
            // Initial options only; bindTemplate replaces them with the mode's interactions.
            interactionSwitch.setOptions(new int[]{R.string.edit_interaction_page,
                    R.string.edit_interaction_button,
                    R.string.edit_interaction_range});

            interactionPrompt = view.findViewById(R.id.prompt_interaction);
        }

        emptyHintView = view.findViewById(R.id.hint_empty_view);
        pagesRow = view.findViewById(R.id.row_pages);
        pagesSwitch = pagesRow.findViewById(R.id.switch_pages);
        pagesSwitch.setLabels(GridMode.titles());
        pagesSwitch.setOnSelectionChangedListener(this::onPagesSelected);

        tilesRecyclerView = view.findViewById(R.id.tiles_view);
        tilesAdapter = new WelteRaAdapter();
        tilesRecyclerView.setAdapter(tilesAdapter);
        tilesAdapter.setTemplatesMode(false);
        tilesAdapter.setGroupMode(false);
        tilesRecyclerView.setNestedScrollingEnabled(false);
        // If half a dp converts to less than 1 px, the padding is raised to 1 px so the preview
        // border never collapses to zero.
        int p = DimenUtils.dpToPx(0.5f, inflater.getContext());
        if (p < 1) {
            p = 1;
        }
        tilesRecyclerView.setPaddingRelative(p, p, p, p);

        productRow = view.findViewById(R.id.row_product);
        templateIdRow = view.findViewById(R.id.row_template_id);

        // Insets reach applyBottomInset, which pads the appbar.
        view.setOnApplyWindowInsetsListener(TileTemplateFragment::applyBottomInset);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears what the adapter holds when the view goes away; onCreateView creates a fresh
        // adapter next time.
        tilesAdapter.clearAll();
    }

    private void onPagesSelected(int pageIndex) {
        if (template == null) return;

        // Maps the switch index to a GridMode and stores that mode's column count in the template.
        template.setColumns(GridMode.values()[pageIndex].getColumns());
    }

    public void onPickerDismissed(boolean terminate) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (saveOnPause && template != null) {
            // Sends when no WelteRa are stored, when the stored template is missing, or when
            // it is not equal to the edited one. Skipping a send therefore depends on equals
            // comparing content.
            WelteRa dt = com.zenbefen.android.model.UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (dt == null) {
                sendAction(new UpdateTileTemplateAction(template));
            } else {
                TileTemplate savedTemplate = dt.getTemplateById(templateId);
                if (savedTemplate == null || !savedTemplate.equals(template)) {
                    sendAction(new UpdateTileTemplateAction(template));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Products are requested only when the template names a product (id > 0) that the profile
        // lacks or that has not been loaded yet, and only for roles with product access.
        int productId = template == null ? 0 : template.getProductId();
        if (productId > 0) {
            com.zenbefen.android.model.UserProfile profile = com.zenbefen.android.model.UserProfile.INSTANCE;
            if (profile.getProduct(productId) == null || !productsLoaded) {
                if (UserRoles.hasProductAccess(profile.getRole())) {
                    sendAction(new GetProductsAction());
                }
            }
        }
    }

    /* Save / Restore instance state */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that newInstance puts in the arguments, so onViewCreated reads saved state and
        // arguments alike.
        outState.putParcelable("template", template);
        outState.putInt("template_id", templateId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes sure the insets listener set in onCreateView runs for the new view.
        ViewCompat.requestApplyInsets(view);
        updateLayoutForOrientation(getResources().getConfiguration());

        // Saved state wins, and the arguments are used only when there is none. A template already
        // held by the retained instance is replaced by the bundle's.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getInt("template_id");
            template = savedInstanceState.getParcelable("template");
        }
        // Without a bundled template, a copy of the stored one is edited. Keeping the stored
        // object separate is what lets onPause detect changes with equals.
        if (template == null) {
            WelteRa dt = com.zenbefen.android.model.UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (dt != null) {
                TileTemplate tileTemplate = dt.getTemplateById(templateId);
                if (tileTemplate != null) {
                    template = (T) TileTemplateFactory.createCopy(tileTemplate);
                }
            }
        }
        if (template != null) {
            // Full-width modes get one sample tile and others two. Tile ids count down from -100
            // (-100, then -101), and tile i gets stream i.
            int count = template.getMode().isFullWidth() ? 1 : 2;
            tiles.clear();
            for (int i = 0; i < count; i++) {
                Tile tile = new Tile(-100 - i, templateId);
                tile.setStatus(Status.ONLINE);
                addDataStream(tile, i);
                tiles.add(tile);
            }

            // bindTemplate needs both the views and the sample tiles, so it runs only after both
            // exist.
            bindTemplate(template);
        }
    }

    @Override
    public void onStringItemSelected(int index, String sender) {
        // Products are read again at selection time. Any index outside the list clears the product
        // to 0 and restores the select prompt.
        Product[] products = com.zenbefen.android.model.UserProfile.INSTANCE.getProducts();
        if (index >= 0 && index < products.length) {
            Product product = products[index];
            template.setProductId(product.getId());
            productPicker.setText(product.getName());
        } else {
            template.setProductId(0);
            productPicker.setText(R.string.select_product);
        }
        refreshTiles();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // A successful products reply refreshes the label and marks products loaded. The picker
        // reopens only if showProductPicker asked for the reply and products are now available.
        if (response instanceof ProductsResponse && response.isSuccess()) {
            updateProductLabel();
            productsLoaded = true;
            if (productsRequested) {
                productsRequested = false;
                if (com.zenbefen.android.model.UserProfile.INSTANCE.getProducts().length > 0) {
                    showProductPicker();
                }
            }
        }
    }

    @Override
    public void onIconSelected(String iconName, String tag) {
        // Only the template icon tag is handled here; IconButtonTileFragment calls this before
        // handling its own state tags.
        if ("IconTemplatePicker".equals(tag)) {
            template.setIconName(iconName);
            iconSelection.setZenbefenImageUri(iconName);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        tilesRecyclerView.applyTheme(appTheme);
        // The preview background uses the theme's widget background color, parsed from the theme's
        // stored value.
        tilesRecyclerView.setBackgroundColor(appTheme.parseColor(appTheme.widget.getBackgroundColor()));

        templateIdText.applyTextStyle(appTheme,
                appTheme.widgetSettings.inputField.getTextStyle());
    }

    /**
     * Callbacks for asking that a template, given by id, be edited or deleted.
     */
    public interface TileTemplateListener {
        void onTemplateEditRequested(int templateId);
        void onTemplateDeleteRequested(int templateId);
    }
}
