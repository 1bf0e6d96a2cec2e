/*
 * Shows a searchable bottom-sheet grid of icon glyphs and, optionally, images, and returns the
 * chosen symbol string together with a caller-supplied tag. onViewCreated reads the arguments and
 * configures the adapter. onResume then fills the adapter either from this fragment's caches or by
 * starting background loaders, id 0 for icons and id 1 for images. The loader callbacks pass the
 * results back through onIconsLoaded and onImagesLoaded. The search box filters the cached arrays
 * once three characters are typed. The toolbar's select action, or the reset action when a reset
 * item was supplied, ends in submitSelection, which notifies the host and dismisses the dialog.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ResMenus;
import app.ResStrings;
import app.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.ui.decoration2.GridSpacingDecoration;
import app.dialog2.ThemedDialogFragment;
import app.picker2.SymbolPickerAdapter;
import text.TextMatcher;
import app.util.DimenUtils;

import com.zenbefen.android.model.additional.Icon;
import com.zenbefen.android.model.additional.Image;
import com.zenbefen.android.utils.icons.IconCache;
import com.zenbefen.android.utils.icons.IconManager;
import com.zenbefen.android.utils.icons.ImageCache;

import org.apache.commons.lang3.ArrayUtils;

public final class IconPickerDialogFragment extends ThemedDialogFragment {

    /**
     * tag is passed back unchanged from the launch arguments, so a host that opens several pickers
     * can tell which one answered.
     */
    public interface IconSelectionListener {

        /**
         * Called when icon was selected.
         *
         * @param icon icon data symbol.
         * @param tag  optional tag if there were multiple elements calling this picker.
         */
        void onIconSelected(String icon, String tag);

    }

    private ThemedToolbar toolbar;
    private ThemedTextView emptyText;

    private String tag;
    private SymbolPickerAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set from the "reset" argument. When it is present, the adapter gets no empty item and the
     * toolbar shows the reset menu.
     */
    private IconManager.Icon2 resetItem;

    /**
     * Hold the loaded arrays for this fragment instance. The search filter always works from these
     * full arrays, not from what the adapter currently shows.
     */
    private final IconCache iconCache = new IconCache();
    private final ImageCache imageCache = new ImageCache();
    private boolean imagesSupport = true;
    /**
     * String resource for the adapter's empty item; it is replaced when a noIconText argument is
     * present.
     */
    private int noIconText = ResStrings.no_icon;

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onSelectClicked(View view) {
        submitSelection();
    }

    private void onResetClicked(View view) {
        resetSelection();
    }

    /**
     * The other factories route here, except newInstanceWithReset, which stores a reset item
     * instead of a no-icon text and so keeps the default text.
     */
    public static IconPickerDialogFragment newInstanceWithNoIconText(String defaultIcon, int noIconText, String tag, boolean images) {
        IconPickerDialogFragment fragment = new IconPickerDialogFragment();

        Bundle args = new Bundle(4);
        args.putString("selection", defaultIcon);
        args.putInt("noIconText", noIconText);
        args.putString("tag", tag);
        args.putBoolean("imagesSupport", images);

        fragment.setArguments(args);

        return fragment;
    }

    public static IconPickerDialogFragment newInstance(String defaultIcon, String tag) {
        return newInstanceWithImages(defaultIcon, tag, true);
    }

    public static IconPickerDialogFragment newInstanceWithImages(String defaultIcon, String tag, boolean images) {
        return newInstanceWithNoIconText(defaultIcon, ResStrings.no_icon, tag, images);
    }

    public static IconPickerDialogFragment newInstanceWithReset(String defaultIcon, IconManager.Icon2 resetItem, boolean images, String tag) {
        IconPickerDialogFragment fragment = new IconPickerDialogFragment();

        Bundle args = new Bundle(4);
        args.putString("selection", defaultIcon);
        args.putParcelable("reset", resetItem);
        args.putString("tag", tag);
        args.putBoolean("imagesSupport", images);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reports the adapter's current value to the activity, or to the parent fragment only if the
     * activity is not a listener. It then dismisses while allowing state loss, so the call does
     * not fail after the host has saved its state.
     */
    private void submitSelection() {
        if (getActivity() instanceof IconSelectionListener) {
            ((IconSelectionListener) getActivity()).onIconSelected(adapter.getValue(), tag);
        } else if (getParentFragment() instanceof IconSelectionListener) {
            ((IconSelectionListener) getParentFragment()).onIconSelected(adapter.getValue(), tag);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Caches the icons first so searches can use them, then hides the empty text and scrolls to
     * the preselected symbol; a negative position means the symbol is not in the grid.
     */
    private void onIconsLoaded(Icon[] icons) {
        iconCache.set(icons);

        adapter.setIcons(icons);
        emptyText.setVisibility(View.GONE);

        int position = adapter.getSelectedPosition();
        if (position >= 0) {
            gridLayoutManager.scrollToPosition(position);
        }
    }

    private void onImagesLoaded(Image[] images) {
        imageCache.set(images);

        adapter.setImages(images);
        emptyText.setVisibility(View.GONE);

        int position = adapter.getSelectedPosition();
        if (position >= 0) {
            gridLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Selecting the reset glyph before submitting makes submitSelection report that glyph as the
     * value. With no reset item, the action does nothing.
     */
    private void resetSelection() {
        if (resetItem == null) return;

        adapter.select(resetItem.glyph);
        submitSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_icon_picker, null);

        toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.setTitle(ResStrings.title_icon_picker);
        // Clicking the toolbar itself cancels the dialog without reporting a selection.
        toolbar.setOnClickListener(this::onCancelClicked);

        emptyText = rootView.findViewById(ViewIds.text_empty);

        SearchEditText searchEditText = rootView.findViewById(ViewIds.search);
        searchEditText.addTextChangedListener(new TextWatcher() {

            // True once a filtered list has been shown, so going below three characters restores
            // the full lists once, not on every keystroke.
            boolean filtering = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Icon[] icons = iconCache.get();
                // There is nothing to filter until the icons have loaded.
                if (icons == null) return;

                String term = s.toString();
                int length = term.length();
                // Example: typing "ab" leaves or restores the full lists, while "abc" filters both
                // lists by ligature match.
                if (length < 3) {
                    if (filtering) {
                        emptyText.setVisibility(View.GONE);
                        adapter.setIcons(icons);
                        adapter.setImages(imageCache.get());
                        filtering = false;
                    }
                    return;
                }

                Icon[] filteredIcons = null;
                Image[] filteredImages = null;

                // Matches are collected into arrays grown one element at a time. An array stays
                // null when nothing matches, and that null is what the adapter receives.
                for (Icon icon : icons) {
                    if (TextMatcher.matches(icon.getLigatures(), term)) {
                        if (filteredIcons == null) {
                            filteredIcons = new Icon[]{icon};
                        } else {
                            filteredIcons = ArrayUtils.add(filteredIcons, icon);
                        }
                    }
                }

                Image[] images = imageCache.get();
                // Images are filtered only if they have been loaded; otherwise the adapter's
                // images are left unchanged.
                if (images != null) {
                    for (Image image : images) {
                        if (TextMatcher.matches(image.getLigatures(), term)) {
                            if (filteredImages == null) {
                                filteredImages = new Image[]{image};
                            } else {
                                filteredImages = ArrayUtils.add(filteredImages, image);
                            }
                        }
                    }
                    adapter.setImages(filteredImages);
                }

                adapter.setIcons(filteredIcons);
                // The empty message appears only when the adapter reports no items after
                // filtering.
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                filtering = true;
            }
        });

        RecyclerView iconsRecyclerView = rootView.findViewById(ViewIds.list_icons);
        // Five columns, with the spacing decoration given the same column count and 8 dp gaps.
        gridLayoutManager = new GridLayoutManager(inflater.getContext(), 5);
        iconsRecyclerView.setLayoutManager(gridLayoutManager);
        int space = DimenUtils.dpToPx(8.0f, iconsRecyclerView.getContext());
        iconsRecyclerView.addItemDecoration(new GridSpacingDecoration(space, 5));
        adapter = new SymbolPickerAdapter();
        iconsRecyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These ids match the loaders started in onResume.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        loaderManager.destroyLoader(0);
        loaderManager.destroyLoader(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens only while the adapter has no icons yet, and the cache avoids a second
        // load. forceLoad is needed because an AsyncTaskLoader does not start loading by itself,
        // and restartLoader replaces any earlier loader with the same id.
        if (adapter.getIcons() == null) {
            Icon[] icons = iconCache.get();
            if (icons == null) {
                LoaderManager.getInstance(this).restartLoader(0, null, iconLoaderCallbacks).forceLoad();
            } else {
                onIconsLoaded(icons);
            }
        }
        // Images are skipped when unsupported; in that case onViewCreated has already given the
        // adapter an empty array.
        if (adapter.getImages() == null && imagesSupport) {
            Image[] images = imageCache.get();
            if (images == null) {
                LoaderManager.getInstance(this).restartLoader(1, null, imageLoaderCallbacks).forceLoad();
            } else {
                onImagesLoaded(images);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String selection = "";

        Bundle args = getArguments();
        if (args != null) {
            // A missing selection argument selects the empty string.
            selection = args.getString("selection");
            if (selection != null) {
                adapter.select(selection);
            } else {
                adapter.select("");
            }

            resetItem = args.getParcelable("reset");

            tag = args.getString("tag");
            imagesSupport = args.getBoolean("imagesSupport", true);

            // -1 marks an absent argument, so the default text is kept.
            int noIconTextResId = args.getInt("noIconText", -1);
            if (noIconTextResId != -1) {
                noIconText = noIconTextResId;
            }
        }

        super.onViewCreated(view, savedInstanceState);

        // The empty item is shown only when no reset item was given.
        adapter.setHasEmptyItem(resetItem == null);
        adapter.setEmptyTextResId(noIconText);
        // When images are unsupported, the adapter gets a non-null empty image array instead of
        // none.
        if (!imagesSupport && adapter.getImages() == null) {
            adapter.setImages(new Image[0]);
        }
        // The selection is applied again after the empty-item and empty-text settings have
        // changed.
        adapter.select(selection);
    }

    @Override
    protected void applyExtraTheme(View rootView, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        toolbar.onThemeLoaded(appTheme);

        adapter.applyTheme(appTheme);

        // The reset menu is inflated only when a reset item exists, so action_reset can be missing
        // from the view; that is why it is null-checked below.
        if (resetItem == null) {
            toolbar.inflateMenu(ResMenus.select);
        } else {
            toolbar.inflateMenu(ResMenus.select_reset);
        }

        ActionMenuItemView actionMenuItemView = rootView.findViewById(ViewIds.action_select);
        actionMenuItemView.setOnClickListener(this::onSelectClicked);
        ThemeUtils.applyHeaderStyle(actionMenuItemView, appTheme);

        actionMenuItemView = rootView.findViewById(ViewIds.action_reset);
        if (actionMenuItemView != null) {
            actionMenuItemView.setOnClickListener(this::onResetClicked);
            ThemeUtils.applyHeaderStyle(actionMenuItemView, appTheme);
        }

        emptyText.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    /**
     * Loaders are built with requireContext, so they can be created only while the fragment is
     * attached. Results are delivered through the same path that cached data takes in onResume.
     */
    private final LoaderManager.LoaderCallbacks<Icon[]> iconLoaderCallbacks = new LoaderManager.LoaderCallbacks<Icon[]>() {
        @Override
        public Loader<Icon[]> onCreateLoader(int id, Bundle args) {
            return new IconLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Icon[]> loader, Icon[] icons) {
            onIconsLoaded(icons);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Icon[]> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Image[]> imageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Image[]>() {
        @Override
        public Loader<Image[]> onCreateLoader(int id, Bundle args) {
            return new ImageLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Image[]> loader, Image[] icons) {
            onImagesLoaded(icons);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Image[]> loader) {
        }
    };

    /**
     * Both loaders only call the static cache load methods on a background thread.
     */
    private static final class ImageLoader extends AsyncTaskLoader<Image[]> {

        ImageLoader(Context context) {
            super(context);
        }

        @Override
        public Image[] loadInBackground() {
            return ImageCache.load(getContext());
        }
    }

    private static final class IconLoader extends AsyncTaskLoader<Icon[]> {

        IconLoader(Context context) {
            super(context);
        }

        @Override
        public Icon[] loadInBackground() {
            return IconCache.load(getContext());
        }
    }

}
