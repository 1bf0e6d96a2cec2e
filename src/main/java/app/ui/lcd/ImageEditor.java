/*
 * Edits an image display widget whose images come either from URLs or from the device album,
 * chosen by a two-way source switch. The URL list lives in an ImageTileAdapter. It is filled
 * through the add footer, the URL input callbacks, a gallery pick behind the storage permission
 * check, or a paste of newline-separated URLs from the clipboard. bindWidget and onSaveValues map
 * the source and scaling switches to index 0 or 1 and copy the list's labels and the out-of-range
 * flag. The adapter's header offset follows the minimum of an integer-typed data stream.
 */
package app.ui.lcd;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;
import app.menu.PermissionRationale;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.swipe.SwipeCallback;
import app.ui.adapter.ImageTileAdapter;
import app.ui.adapter.TileItem;
import app.ui.adapter.TileSource;
import ui.urlinput.UrlInputListener;
import app.widget.base.BaseWidgetEditFragment;
import app.widget.base.WidgetSettingsCallback;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import cc.zenbefen.widget.themed.text.PromptTextView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.displays.image.Image;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;
import com.zenbefen.android.model.widget.displays.image.ImageSource;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import androidx.core.content.ContextCompat;

public final class ImageEditor extends BaseWidgetEditFragment<Image> implements UrlInputListener {

    private PromptTextView urlPrompt;
    private PromptTextView urlHint;

    /**
     * Visible only while the list is empty; updateEmptyHint keeps it in step after binds, pastes
     * and removals.
     */
    private PromptTextView emptyHint;

    private SegmentedTextSwitch sourceSwitch;

    private PromptTextView scalingPrompt;
    private SegmentedTextSwitch scalingSwitch;

    private SwitchTextLayout handleEmptySwitch;

    private ImageTileAdapter imageList;
    private ItemTouchHelper touchHelper;

    public ImageEditor() {
        super(LayoutIds.edit_image, DataType.INT);
    }

    /**
     * touchHelper is null until bindViews creates it.
     */
    private void startItemDrag(RecyclerView.ViewHolder holder) {
        if (touchHelper != null) {
            touchHelper.startDrag(holder);
        }
    }

    /**
     * Passed to the adapter as its remove listener; only the empty hint needs refreshing, so the
     * arguments go unused.
     */
    private void onItemMoved(TileItem item, int fromPosition, int toPosition) {
        updateEmptyHint();
    }

    /**
     * Forwards a tile edit to the hosting activity when that activity implements
     * WidgetSettingsCallback; otherwise the edit goes nowhere.
     */
    private void onUrlEdited(String text, int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WidgetSettingsCallback) {
            ((WidgetSettingsCallback) activity).onSettingChanged(position, text, true);
        }
    }

    private void onAddImageClicked() {
        // Index 0 is the URL source, which hands over to the activity's onRefresh. For the album
        // source the gallery opens at once only if the permission is already granted. Otherwise
        // ensureStoragePermission starts a request or shows the rationale, and the gallery is
        // opened later from onRequestPermissionsResult.
        if (sourceSwitch.getSelectedIndex() == 0) {
            FragmentActivity activity = getActivity();
            if (activity instanceof WidgetSettingsCallback) {
                ((WidgetSettingsCallback) activity).onRefresh();
            }
        } else {
            if (!ensureStoragePermission()) {
                pickImageFromGallery();
            }
        }
    }

    /**
     * The hint is shown only while the list is empty.
     */
    private void updateEmptyHint() {
        if (imageList.getItemCount() != 0) {
            emptyHint.setVisibility(View.GONE);
        } else if (emptyHint.getVisibility() != View.VISIBLE) {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    private void pickImageFromGallery() {
        // A GET_CONTENT chooser limited to openable image content; onActivityResult matches the
        // request code 301.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, getString(StringRes.add_image)), 301);
    }

    // returns true while the storage permission is still missing
    private boolean ensureStoragePermission() {
        // When a rationale should be shown, its dialog is shown instead of a request. The dialog's
        // positive button reaches onPositive, which issues the request for the rationale tag. A
        // grant continues in onRequestPermissionsResult under code 103.
        int permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
            } else {
                PermissionRationale.showRationaleDialog("rationale_file_widget_image", requireContext(), getChildFragmentManager());
            }
            // True both after a direct request and after showing the rationale, so the caller
            // never opens the gallery on this pass.
            return true;
        }
        return false;
    }

    private void pasteFromClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                // Accepts lines that use one of the four listed schemes. The anonymous
                // RegexValidator overrides isValid to accept every authority, so the scheme and
                // the rest of the URL syntax decide validity; the 0 adds no extra options.
                UrlValidator urlDetector = new UrlValidator(new String[] {"http", "https", "assets", "zenbefen"}, new RegexValidator(".") {
                    @Override
                    public boolean isValid(String word) {
                        return true;
                    }
                }, 0);
                int count = clipData.getItemCount();
                // Clip items are tried in order, and the first one that yields at least one valid
                // line wins.
                for (int i = 0; i < count; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item.getText() != null) {
                        String textData = item.getText().toString();
                        // Only text containing a line break is split and filtered; text without
                        // one is passed over.
                        if (textData.contains("\n")) {
                            String[] multiple = textData.split("\n");
                            String[] filtered = new String[0];
                            for (String s : multiple) {
                                if (urlDetector.isValid(s)) {
                                    // ArrayUtils.add returns a new array one element longer each
                                    // time, so filtered keeps the valid lines in their pasted
                                    // order.
                                    filtered = ArrayUtils.add(filtered, s);
                                }
                            }
                            if (filtered.length > 0) {
                                // filtered is reassigned in the loop, so the anonymous source
                                // below needs this effectively final reference to capture it.
                                String[] finalFiltered = filtered;
                                // The valid lines replace the whole list rather than being
                                // appended.
                                imageList.setItems(new TileSource() {
                                    @Override
                                    public int getCount() {
                                        return finalFiltered.length;
                                    }

                                    @Override
                                    public TileItem getItem(int position) {
                                        return new TileItem(0, finalFiltered[position]);
                                    }
                                });
                                updateEmptyHint();
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached when there is no clipboard service, no primary clip, or no item that produced a
        // valid line.
        Snackbar snackbar = Snackbar.make(requireView(), "No supported data in clipboard", Snackbar.LENGTH_LONG);
        ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();
    }

    private void onPasteClick(View view) {
        pasteFromClipboard();
    }

    @Override
    public void bindWidget(Image widget) {
        super.bindWidget(widget);

        boolean url = widget.getSource() == ImageSource.URL;
        // URL maps to index 0 and any other source to 1. The listener is called directly after
        // each setSelectedIndex so the prompt texts match the bound index.
        int index = url ? 0 : 1;
        sourceSwitch.setSelectedIndex(index);
        sourceListener.onSelectionChanged(index);

        // FIT maps to 0 and any other scaling to 1.
        index = widget.getScaling() == ImageScaling.FIT ? 0 : 1;
        scalingSwitch.setSelectedIndex(index);
        scalingListener.onSelectionChanged(index);

        handleEmptySwitch.setChecked(widget.isHandleOutOfRangeAsEmpty());

        ValueDataStream dataStream = getDataStreamForWidget(productId, widget);
        // An integer value type gives its minimum as the header offset; a null stream or any other
        // type uses 0. onDataStreamChanged repeats this when the stream changes.
        if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
            if (dataStream.getValueType() instanceof IntValueType) {
                imageList.setHeaderOffset(((IntValueType) dataStream.getValueType()).getMin());
            }
        } else {
            imageList.setHeaderOffset(0);
        }

        // The list is rebuilt from a copy of the widget's URLs before the empty hint is updated.
        imageList.setItems(new UrlListAdapter(widget));

        updateEmptyHint();
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int nextDataStreamType) {
        super.onDataStreamChanged(dataStream, nextDataStreamType);

        if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
            if (dataStream.getValueType() instanceof IntValueType) {
                imageList.setHeaderOffset(((IntValueType) dataStream.getValueType()).getMin());
            }
        } else {
            imageList.setHeaderOffset(0);
        }
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        ArrayList<TileItem> tileItems = imageList.getItems();
        // Labels are saved in the adapter's current order.
        String[] urls = new String[tileItems.size()];
        int index = 0;
        for (TileItem item : tileItems) {
            urls[index++] = item.label;
        }
        widget.setUrls(urls);

        // Inverse of the mapping in bindWidget: index 0 saves FIT and URL, and any other index
        // saves FILL and ALBUM.
        widget.setScaling(scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        widget.setSource(sourceSwitch.getSelectedIndex() == 0 ? ImageSource.URL : ImageSource.ALBUM);

        widget.setHandleOutOfRangeAsEmpty(handleEmptySwitch.isChecked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the gallery request code 301 is used, and the picked
        // content URI is stored as a string at the top of the list. A null intent, a null URI or
        // an unbound list drops the result.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String url = uri.toString();
                    if (imageList != null) {
                        imageList.addItem(0, url);
                    }
                }
            }
        }
    }

    @Override
    public void onPositive(String tag) {
        // The tag matches the rationale dialog shown by ensureStoragePermission, so confirming it
        // issues the same request with code 103; any other tag goes to the base class.
        if ("rationale_file_widget_image".equals(tag)) {
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 103);
        } else {
            super.onPositive(tag);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103) {
            // Only the first result is checked because a single permission was requested. A grant
            // opens the gallery; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            }
        }
    }

    @Override
    public void onUrlAdded(String url) {
        // These URL input callbacks do nothing until bindViews has created the list.
        if (imageList == null) {
            return;
        }
        // An empty or null URL is ignored; any other URL is inserted at the top.
        if (!TextUtils.isEmpty(url)) {
            imageList.addItem(0, url);
        }
    }

    @Override
    public void onUrlReplaced(int position, String url) {
        if (imageList == null) {
            return;
        }
        // Requires a non-empty URL and a position below the item count.
        if (!TextUtils.isEmpty(url) && position < imageList.getItemCount()) {
            imageList.setItemText(position, url);
        }
    }

    @Override
    public void onUrlDeleted(int position) {
        if (imageList == null) {
            return;
        }
        // Negative positions are ignored.
        if (position >= 0) {
            imageList.removeItem(position);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        urlPrompt = view.findViewById(ViewIds.prompt_source);
        urlHint = view.findViewById(ViewIds.prompt_source_hint);

        sourceSwitch = view.findViewById(ViewIds.switch_source);
        sourceSwitch.setOptions(new int[] { StringRes.source_url, StringRes.source_album });
        sourceSwitch.setOnSelectionChangedListener(sourceListener);

        scalingPrompt = view.findViewById(ViewIds.prompt_scaling);

        scalingSwitch = view.findViewById(ViewIds.switch_scaling);
        scalingSwitch.setOptions(new int[]{StringRes.scaling_fit, StringRes.scaling_fill});
        scalingSwitch.setOnSelectionChangedListener(scalingListener);

        emptyHint = view.findViewById(ViewIds.prompt_images);

        View handleEmptyView = view.findViewById(ViewIds.block_out_of_range);
        ((TextView) handleEmptyView.findViewById(ViewIds.switch_title)).setText(StringRes.out_of_range_as_empty);
        handleEmptySwitch = handleEmptyView.findViewById(ViewIds.switch_button);
        handleEmptySwitch.setPromptLeft(StringRes.prompt_left);
        handleEmptySwitch.setPromptRight(StringRes.prompt_right);


        // The clipboard block gets a fixed title and is made visible here; tapping it runs
        // pasteFromClipboard.
        TitleBlock addFromClipboard = view.findViewById(ViewIds.block_clipboard);
        addFromClipboard.setTitle("Add images from clipboard");
        addFromClipboard.setOnClickListener(this::onPasteClick);
        addFromClipboard.setVisibility(View.VISIBLE);


        RecyclerView recyclerView = view.findViewById(ViewIds.list_images);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        imageList = new ImageTileAdapter(1, StringRes.add_image, this::onUrlEdited, this::startItemDrag);
        imageList.setFooterVisible(true);
        imageList.setTouchEnabled(true);
        imageList.setAddListener(this::onAddImageClicked);
        // The remove listener is onItemMoved, which only refreshes the empty hint.
        imageList.setRemoveListener(this::onItemMoved);

        recyclerView.setAdapter(imageList);

        // ItemTouchHelper routes touch gestures on the list to the callback built around the
        // adapter.
        touchHelper = new ItemTouchHelper(new SwipeCallback(imageList));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // The album hint is tinted with the theme color tagged yellow.
        urlHint.setTextColor(appTheme.getColorByTag("yellow"));
    }

    /**
     * Index 0 shows the URL prompt and hides the album hint; index 1 shows the album prompt and
     * the hint. It runs from the switch and directly from bindWidget.
     */
    private final SegmentedTextSwitch.OnSelectionChangedListener sourceListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int selectedIndex) {
            if (selectedIndex == 0) {
                urlPrompt.setText(StringRes.prompt_source_url);
                urlHint.setVisibility(View.GONE);
            } else {
                urlPrompt.setText(StringRes.prompt_source_album);
                urlHint.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Sets the scaling prompt to describe fit for index 0 and fill for any other index.
     */
    private final SegmentedTextSwitch.OnSelectionChangedListener scalingListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int selectedIndex) {
            if (selectedIndex == 0) {
                scalingPrompt.setText(StringRes.prompt_scaling_fit);
            } else {
                scalingPrompt.setText(StringRes.prompt_scaling_fill);
            }
        }
    };

    private static class UrlListAdapter implements TileSource {

        private final String[] urls;

        public UrlListAdapter(Image image) {
            // Works on a copy of the widget's URL array; each entry becomes a TileItem label.
            urls = ArrayUtils.clone(image.getUrls());
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public TileItem getItem(int position) {
            return new TileItem(0, urls[position]);
        }
    }
}
