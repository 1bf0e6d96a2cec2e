/*
 * Edits a menu widget: its item labels in a reorderable RuleListAdapter list, a hint, the text
 * alignment, and two colors picked through ColorPickerDialog. bindViews builds the views and the
 * adapter, applyExtraTheme keeps a palette for the color dialog, bindWidget loads the widget into
 * them, and onSaveValues writes everything back. The chosen stream decides whether the value row
 * shows and which integer minimum offsets the item positions. Both color buttons share one click
 * handler, and onColorSelected tells them apart by view id.
 */
package app.widget.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.swipe.SwipeCallback;
import app.theme2.ColorPalette;
import app.ui.adapter.RuleListAdapter;
import app.ui.adapter.TileItem;
import app.ui.adapter.TileSource;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.interfaces.Menu;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public final class MenuEditor extends BaseWidgetEditFragment<Menu>
        implements ColorPickerDialog.ColorSelectionListener {

    private View valueRow;
    private AlignmentSwitch alignmentSwitch;
    private ColorButton iconColorButton;
    private ColorButton colorButton;
    private ThemedEditText hintEdit;

    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    private RuleListAdapter adapter;
    /**
     * Set in applyExtraTheme and handed to the color dialog; it stays null until a theme has been
     * applied.
     */
    private ColorPalette appTheme;

    public MenuEditor() {
        super(LayoutIds.fragment_menu_edit, DataType.INT);
    }

    /**
     * Drag requests that arrive before bindViews creates the helper are ignored.
     */
    private void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Only the list height follows a change from the item listener, animated with the given
     * position; the footer is not touched.
     */
    private void onItemSelected(TileItem item, int index, int position) {
        animateListHeight(recyclerView, position);
    }

    /**
     * Every add animates the list to one more row first and inserts an empty top row only when the
     * animation ends. The add footer is never hidden here, so no item limit is enforced.
     */
    private void onAddClicked() {
        animateHeightWithListener(recyclerView, adapter.getItemCount() + 1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adapter.addItem(0, "");
            }
        });
    }

    /**
     * An enum stream hides the value row. A null stream or a non-integer type shows the row with
     * position offset 0. An integer type shows the row and passes its minimum, for example 3, as
     * the position offset.
     */
    private void updateValueRange(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            valueRow.setVisibility(View.GONE);
        } else if (dataStream == null || !(dataStream.getValueType() instanceof IntValueType)) {
            valueRow.setVisibility(View.VISIBLE);
            adapter.setPositionOffset(0);
        } else {
            valueRow.setVisibility(View.VISIBLE);
            int min = ((IntValueType) dataStream.getValueType()).getMin();
            adapter.setPositionOffset(min);
        }
    }

    /**
     * Only ColorButton views open the picker, and the keyboard, for example from the hint field,
     * is dismissed first. The clicked button goes to the dialog, and its id comes back in
     * onColorSelected.
     */
    private void onColorClicked(View view) {
        if (view instanceof ColorButton) {
            dismissKeyboard();
            ColorPickerDialog.showFor(this, (ColorButton) view, appTheme);
        }
    }

    @Override
    public void bindWidget(Menu widget) {
        super.bindWidget(widget);
        DataStream dataStream = getDataStreamForWidget(productId, widget);
        updateValueRange(dataStream);

        // TextUtils.equals also accepts a null hint, which falls to the else branch.
        if (TextUtils.equals(widget.getHint(), "Choose...")) {
            // the default hint is shown as an empty field
            hintEdit.setText(null);
        } else {
            hintEdit.setText(widget.getHint());
        }

        MenuItemSource source = new MenuItemSource(widget);
        adapter.setItems(source);
        setListHeight(recyclerView, source.getCount());
        colorButton.setColor(widget.getColor());
        iconColorButton.setColor(widget.getIconColor());
        alignmentSwitch.setAlignment(widget.getTextAlignment());
        setListHeight(recyclerView, adapter.getItemCount());
    }

    /**
     * Any id other than the main color button's is applied to the icon color button, since only
     * these two buttons open the dialog.
     */
    @Override
    public void onColorSelected(int viewId, int color) {
        if (viewId == colorButton.getId()) {
            colorButton.setColor(color);
        } else {
            iconColorButton.setColor(color);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        valueRow = view.findViewById(ViewIds.layout_value_row);

        // One listener serves both color buttons.
        View.OnClickListener colorClick = this::onColorClicked;

        alignmentSwitch = view.findViewById(ViewIds.alignment_switch);
        this.colorButton = view.findViewById(ViewIds.button_color);
        colorButton.setOnClickListener(colorClick);
        this.iconColorButton = view.findViewById(ViewIds.button_icon_color);
        iconColorButton.setOnClickListener(colorClick);

        this.hintEdit = view.findViewById(ViewIds.edit_hint);
        hintEdit.setHint(StringRes.hint_menu_hint);
        TextView textView = view.findViewById(ViewIds.text_hint_title);
        textView.setText(StringRes.title_menu_hint);

        textView = view.findViewById(ViewIds.text_list_title);
        textView.setText(StringRes.title_menu_items);
        this.recyclerView = view.findViewById(ViewIds.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The drag callback routes through startDrag, which needs the touchHelper that is set a
        // few lines below.
        this.adapter = new RuleListAdapter(2, StringRes.hint_menu_item, StringRes.action_add_item, viewHolder -> startDrag(viewHolder));
        adapter.setFooterVisible(true);
        adapter.setAddListener(() -> onAddClicked());
        adapter.setItemListener((item, index, position) -> onItemSelected(item, index, position));
        recyclerView.setAdapter(adapter);

        //Touch Helper
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setColor(colorButton.getColor());
        widget.setIconColor(iconColorButton.getColor());
        widget.setDefaultColor(false);
        // An empty hint field is saved as an empty string rather than the default text.
        widget.setHint(hintEdit.getText().toString());
        widget.setTextAlignment(alignmentSwitch.getAlignment());

        // Fewer than two rows are padded with new TileItem entries, so at least two labels are
        // always written.
        ArrayList<TileItem> items = adapter.getItems();
        while (items.size() < 2) {
            items.add(new TileItem());
        }

        String[] labels = new String[items.size()];
        int i = 0;
        for (TileItem item : items) {
            labels[i] = item.label;
            i++;
        }
        widget.setLabels(labels);
        widget.clear();
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int dataStreamId) {
        super.onDataStreamChanged(dataStream, dataStreamId);
        updateValueRange(dataStream);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);
        // A new palette is built from each applied theme and kept for onColorClicked.
        this.appTheme = new ColorPalette(appTheme);
    }

    /**
     * TileSource over a copy of the menu's labels, padded with empty strings to at least two; a
     * menu with null labels shows two empty rows.
     */
    private static final class MenuItemSource implements TileSource {
        private String[] labels;

        public MenuItemSource(Menu menu) {
            labels = ArrayUtils.nullToEmpty(ArrayUtils.clone(menu.getLabels()));
            while (labels.length < 2) {
                labels = ArrayUtils.add(labels, "");
            }
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public TileItem getItem(int index) {
            return new TileItem(0, labels[index]);
        }
    }

}
