/*
 * Hosts a recycler list of tiles and groups for a WelteRa widget and turns taps, toggles and value
 * changes on them into actions sent through an ActionListener. bindData finds the list and creates
 * one TileActionListener that serves as both the adapter's listener and the scroll listener.
 * updateView then pushes the current WelteRa into the list and the listener, and releaseView
 * detaches everything and clears the references. Scroll positions are saved per mode into the
 * theme's TileSettings while scrolling and restored by setGroupsMode and onBindExtras.
 */
package talnolix;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.valuetext.StepValueFormatter;
import app.valuetext.ValueRangeHelper;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.weltera.AnimatedSelectableTile;
import cc.zenbefen.dashboard.views.weltera.ColorBrightnessTileLayout;
import cc.zenbefen.dashboard.views.weltera.WelteRaAdapter;
import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;
import cc.zenbefen.dashboard.views.weltera.SelectableTile;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.AbstractButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.ThemedWidgetFallback;

import app.util.NumberParser;

import app.widget.cache.DashboardCache;
import app.widget.cache.TileSettings;

public class WelteRaWidget extends ThemedWidgetFallback {

    /**
     * Valid only between bindData and releaseView; most methods dereference it without a null
     * check.
     */
    private WelteRaRecyclerView recyclerView;
    private TileActionListener listener;
    /**
     * Remembered even while no view is bound, so a later bind or visibility update reapplies it;
     * releaseView resets it to true.
     */
    private boolean groupsMode = true;

    public WelteRaWidget() {
        super(LayoutIds.welteRaWidget);
    }

    /**
     * When enabled with no tiles, the list is hidden with INVISIBLE, which keeps its layout space,
     * and forced off groups. In every other case the stored groupsMode is reapplied, which also
     * makes the list visible again.
     */
    private void updateTilesVisibility(WelteRa welteRaWidget, boolean isEnabled) {
        if (isEnabled && welteRaWidget.getTiles().isEmpty()) {
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            recyclerView.setOnGroups(false);
        } else {
            setGroupsMode(groupsMode);
        }
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget) {
        recyclerView.applyTheme(appTheme);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        view.setClipToOutline(false);
        recyclerView = view.findViewById(DashboardIds.welteRaList);
        listener = new TileActionListener();
        listener.setRecyclerView(recyclerView);
        listener.setLayoutStateRef(themeSettings);

        recyclerView.addOnScrollListener(listener);
        // A previous bind may have left an adapter; swapAdapter with true removes and recycles the
        // old views so none stay tied to the old listener.
        if (recyclerView.getAdapter() != null) {
            recyclerView.swapAdapter(new WelteRaAdapter(listener), true);
        } else {
            recyclerView.setAdapter(new WelteRaAdapter(listener));
        }

        updateTilesVisibility((WelteRa) widget, isEnabled());
    }

    @Override
    protected void releaseView(View view) {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof WelteRaAdapter) {
                ((WelteRaAdapter)adapter).clearAll();
            }

            if (listener != null) {
                recyclerView.removeOnScrollListener(listener);
            }

            recyclerView.getRecycledViewPool().clear();
        }
        if (listener != null) {
            listener.setRecyclerView(null);
            listener.setWelteRa(null);
            listener.setLayoutStateRef(null);
            listener.setCallback(null);
        }

        recyclerView = null;
        listener = null;
        groupsMode = true;
    }

    /**
     * bindData creates a listener without a callback, so this must run after bindData for taps to
     * reach actionListener; if it runs earlier, only the base class receives it.
     */
    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        if (listener != null) {
            listener.setCallback(actionListener);
        }
    }

    @Override
    public void applyEnabledState(View view, Widget widget, boolean isEnabled) {
        setEnabled(isEnabled);
        // Templates are shown while the widget is disabled and hidden while it is enabled.
        recyclerView.setTemplatesOn(!isEnabled);
        // Rebinds the data, so templates are sorted in the mode just set.
        updateView(view, widget);
    }

    /**
     * Requires a bound view, because recyclerView and listener are used without null checks.
     */
    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);
        WelteRa welteRaWidget = (WelteRa) widget;
        recyclerView.setWelteRa(welteRaWidget);
        listener.setWelteRa(welteRaWidget);
        updateTilesVisibility(welteRaWidget, isEnabled());
    }

    /**
     * Returns false before bindData or after releaseView.
     */
    public boolean isOnTiles() {
        if (recyclerView == null) {
            return false;
        }
        return !recyclerView.isOnGroups();
    }

    /**
     * groupsMode true sets the list off groups and restores the tile scroll position; false puts
     * it on groups and restores the group position. onScrolled stores positions under the same
     * mapping, so each mode returns to where it was left.
     */
    public void setGroupsMode(boolean isGroupMode) {
        this.groupsMode = isGroupMode;
        if (recyclerView == null) return;
        recyclerView.setOnGroups(!isGroupMode);
        recyclerView.setVisibility(View.VISIBLE);

        if (themeSettings != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;

            TileSettings tileSettings = themeSettings.getTiles();
            if (isGroupMode) {
                // The "columns" value holds the first visible position and the "rows" value holds
                // a pixel offset, both written by onScrolled. For example, 12 and -40 put item 12
                // with its top 40 px above the padding edge.
                layoutManager.scrollToPositionWithOffset(tileSettings.getTileColumns(), tileSettings.getTileRows());
            } else {
                layoutManager.scrollToPositionWithOffset(tileSettings.getGroupColumns(), tileSettings.getGroupRows());
            }
        }
    }

    /**
     * Forwards the new cache so that later scrolls are saved into it rather than into the previous
     * one.
     */
    @Override
    public void setTheme(DashboardCache layoutState) {
        super.setTheme(layoutState);
        if (listener != null) {
            listener.setLayoutStateRef(layoutState);
        }
    }

    /**
     * Restores the saved scroll position on rebind without changing the mode or the list's
     * visibility.
     */
    @Override
    protected void onBindExtras(View view, Widget widget) {
        if (themeSettings != null && recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;

            TileSettings tileSettings = themeSettings.getTiles();

            if (groupsMode) {
                layoutManager.scrollToPositionWithOffset(tileSettings.getTileColumns(), tileSettings.getTileRows());
            } else {
                layoutManager.scrollToPositionWithOffset(tileSettings.getGroupColumns(), tileSettings.getGroupRows());
            }
        }
    }

    /**
     * Has no body, so the base class attaches no click listener here; taps are handled per tile
     * and group through TileActionListener.
     */
    @Override
    public void setClickListener(View view, Widget widget, View.OnClickListener clickListener) {
    }

    /**
     * A single object handles the adapter's callbacks and the list's scrolling. Every reference is
     * set from outside and may be null, so each handler returns early when the model or the
     * callback it needs is missing.
     */
    private static final class TileActionListener extends RecyclerView.OnScrollListener
            implements WelteRaAdapter.Listener {

        private ActionListener callback;
        private WelteRa welteRa;
        private DashboardCache layoutState;
        private WelteRaRecyclerView tilesRecyclerView;

        @Override
        public void onTileClick(Tile tile) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(welteRa.getId(), tile);
            }
        }

        /**
         * Copies the new value into the model's tile with the same device id so the stored WelteRa
         * stays in sync. A write is sent only for a non-empty stream with a non-null value, and
         * nothing is sent if no matching tile is found.
         */
        @Override
        public void onTileDataStreamChanged(Tile tile, int index) {
            if (callback == null) return;

            DataStream[] dataStreams = tile.getDataStreams();
            if (welteRa != null){
                Tile oldTile = welteRa.getTileByDeviceId(tile.getDeviceId());

                if (oldTile != null && index < oldTile.getDataStreams().length) {
                    String pinValue = dataStreams[index].getValue();
                    oldTile.getDataStreams()[index].setValue(pinValue);

                    if (dataStreams[index].isNotEmpty() && pinValue != null) {
                        callback.sendAction(WriteValueAction.obtain(tile.getDeviceId(), welteRa.getId(), dataStreams[index], pinValue));
                    }
                }
            }
        }

        /**
         * Only tiles whose template is a button template are written. The value comes from the
         * stream's bound text for isOn and falls back to the template's buttonHigh or buttonLow
         * when the stream gives none.
         */
        @Override
        public void onTileButtonChanged(Tile tile, boolean isOn, SelectableTile tileView) {
            if (welteRa == null) return;
            if (callback == null) return;

            //obtain template
            TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
            //obtain datastream
            DataStream dataStream = tile.getFirstDataStream();
            if (dataStream == null) return;

            if (!(tileTemplate instanceof AbstractButtonTileTemplate)) return;
            AbstractButtonTileTemplate buttonTileTemplate = (AbstractButtonTileTemplate) tileTemplate;

            String boundValue = ValueRangeHelper.getBoundText(dataStream, isOn);
            if (boundValue == null) {
                boundValue = isOn ? buttonTileTemplate.getButtonHigh() : buttonTileTemplate.getButtonLow();
                dataStream.setValue(boundValue);
            } else {
                dataStream.setValue(boundValue);
            }

            if (dataStream.isNotEmpty() && dataStream.getValue() != null) {
                callback.sendAction(WriteValueAction.obtain(tile.getDeviceId(), welteRa.getId(), dataStream, dataStream.getValue()));
            }
        }

        /**
         * The isOn argument is not used here; the new state is derived from the stream's current
         * value.
         */
        @Override
        public void onTileDimmerChanged(Tile tile, boolean isOn,  AnimatedSelectableTile animatedSelectableTile) {
            if (welteRa == null) return;
            if (callback == null) return;

            //obtain template
            TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
            // Color-brightness tiles need exactly three streams: index 1 is the pin that gets
            // toggled and index 2 holds the brightness.
            if (tileTemplate instanceof ColorBrightnessTileTemplate) {
                DataStream[] dataStreams = tile.getDataStreams();
                if (dataStreams.length != 3) return;

                //obtain pin to write
                DataStream dataStream = dataStreams[1];
                if (dataStream != null) {
                    boolean wasOn = ValueRangeHelper.isBoundValue(dataStream, dataStream.getValue());
                    String boundValue = ValueRangeHelper.getBoundText(dataStream, !wasOn);
                    dataStream.setValue(boundValue);

                    if (dataStream.isNotEmpty()) {
                        callback.sendAction(WriteValueAction.obtain(tile.getDeviceId(), welteRa.getId(), dataStream, dataStream.getValue()));
                    }

                    // When the old value was a bound value, a brightness at its minimum is raised
                    // to the maximum. For example, an IntValueType with min 0 and max 255 and a
                    // value of "0" becomes "255"; without an int type, a value parsing to 0
                    // becomes "100". This changes only the local value; no write is sent for it.
                    if (wasOn) {
                        //set brightness value
                        DataStream brightnessDataStream = dataStreams[2];
                        if (brightnessDataStream != null) {
                            if (brightnessDataStream.getValueType() instanceof IntValueType) {
                                IntValueType intValueType = (IntValueType) brightnessDataStream.getValueType();
                                int currentValue = NumberParser.parseInt(brightnessDataStream.getValue(), intValueType.getMin());

                                if (currentValue == intValueType.getMin()) {
                                    brightnessDataStream.setValue(String.valueOf(intValueType.getMax()));
                                }
                            } else {
                                int currentValue = NumberParser.parseInt(brightnessDataStream.getValue(), 0);
                                if (currentValue == 0) {
                                    brightnessDataStream.setValue(String.valueOf(100));
                                }
                            }
                        }
                    }

                    // The view receives the state from before the toggle so it can animate the
                    // change.
                    if (animatedSelectableTile instanceof ColorBrightnessTileLayout) {
                        ColorBrightnessTileLayout colorBrightnessTileLayout = (ColorBrightnessTileLayout) animatedSelectableTile;
                        colorBrightnessTileLayout.onPowerToggled(wasOn);
                    }
                }
            } else if (tileTemplate != null) {
                // BUTTON flips the first stream between its two bound values; STEP increases it by
                // the template's step, or by 1 for other template types; any other interaction is
                // passed to the callback as a widget action.
                switch (tileTemplate.getInteraction()) {
                    case BUTTON: {
                        //obtain datastream
                        DataStream dataStream = tile.getFirstDataStream();
                        if (dataStream != null) {
                            boolean isBoundValue = ValueRangeHelper.isBoundValue(dataStream, dataStream.getValue());
                            String boundValue = ValueRangeHelper.getBoundText(dataStream, !isBoundValue);

                            dataStream.setValue(boundValue);
                            if (dataStream.isNotEmpty() && boundValue != null) {
                                callback.sendAction(WriteValueAction.obtain(tile.getDeviceId(), welteRa.getId(), dataStream, boundValue));
                            }
                        }
                        break;
                    }
                    case STEP: {
                        //obtain datastream
                        DataStream dataStream = tile.getFirstDataStream();
                        if (dataStream != null) {
                            float value = 1;
                            if (tileTemplate instanceof DimmerTileTemplate) {
                                value = ((DimmerTileTemplate) tileTemplate).getStep();
                            } else if (tileTemplate instanceof IconDimmerTileTemplate) {
                                value = ((IconDimmerTileTemplate) tileTemplate).getStep();
                            }
                            String boundValue = StepValueFormatter.stepValue(dataStream, dataStream.getValue(), true, value);

                            dataStream.setValue(boundValue);

                            if (dataStream.isNotEmpty() && boundValue != null) {
                                callback.sendAction(WriteValueAction.obtain(tile.getDeviceId(), welteRa.getId(), dataStream, boundValue));
                            }
                        }
                        break;
                    }
                    default: {
                        if (callback != null) {
                            callback.onWidgetAction(welteRa.getId(), tile);
                        }
                        break;
                    }
                }

                // After any change to a tile that is not color-brightness, only that tile is
                // refreshed in the adapter, not the whole list.
                if (tilesRecyclerView != null && tilesRecyclerView.getAdapter() instanceof WelteRaAdapter) {
                    WelteRaAdapter tilesAdapter = (WelteRaAdapter) tilesRecyclerView.getAdapter();
                    tilesAdapter.updateTile(tile);
                }
            }
        }

        @Override
        public void onTileTemplateClick(TileTemplate template) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(welteRa.getId(), template);
            }
        }

        /**
         * A long press is reported with the negated widget id, so id 7 reaches the callback as -7,
         * while a plain click passes 7.
         */
        @Override
        public void onTileTemplateLongClick(TileTemplate template) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(-welteRa.getId(), template);
            }
        }

        @Override
        public void onGroupClick(Group group) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(welteRa.getId(), group);
            }
        }

        /**
         * Unlike the tile version, the write is sent even when no matching group is found in the
         * model; the model copy is updated only when the index fits the stored group.
         */
        @Override
        public void onGroupDataStreamChanged(Group group, int index) {
            if (callback == null) return;

            DataStream[] dataStreams = group.getControlDataStreams();
            if (welteRa != null){
                Group oldGroup = welteRa.getGroupById(group.getId());
                String pinValue = dataStreams[index].getValue();

                if (oldGroup != null && index < oldGroup.getControlDataStreams().length) {
                    oldGroup.getControlDataStreams()[index].setValue(pinValue);
                }

                if (BaseDataStream.isNotEmptyPin(dataStreams[index])) {
                    callback.sendAction(WriteGroupValueAction.obtain(group.getId(), welteRa.getId(), dataStreams[index], pinValue));
                }
            }
        }

        @Override
        public void onGroupTemplateClick(GroupTemplate template) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(welteRa.getId(), template);
            }
        }

        @Override
        public void onGroupTemplateLongClick(GroupTemplate template) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(-welteRa.getId(), template);
            }
        }

        @Override
        public void onProductClick(Product product) {
            if (welteRa == null) return;

            if (callback != null) {
                callback.onWidgetAction(welteRa.getId(), product);
            }
        }

        /**
         * Positions are read from the recyclerView argument, but the mode comes from
         * tilesRecyclerView. For example, first visible item 12 whose child has top 60 with
         * padding 100 stores position 12 and offset -40 under the group or tile keys.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (tilesRecyclerView == null || layoutState == null) return;

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            View v = recyclerView.getChildAt(0);
            int top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
            int position = (layoutManager == null) ? 0 : layoutManager.findFirstVisibleItemPosition();

            TileSettings tileSettings = layoutState.getTiles();
            if (tilesRecyclerView.isOnGroups()) {
                tileSettings.setGroupColumns(position);
                tileSettings.setGroupRows(top);
            } else {
                tileSettings.setTileColumns(position);
                tileSettings.setTileRows(top);
            }
        }

        /**
         * The four setters below are called by the outer widget; releaseView sets all of them to
         * null.
         */
        void setCallback(ActionListener callback) {
            this.callback = callback;
        }

        void setLayoutStateRef(DashboardCache layoutState) {
            this.layoutState = layoutState;
        }

        void setWelteRa(WelteRa welteRa) {
            this.welteRa = welteRa;
        }

        void setRecyclerView(WelteRaRecyclerView recyclerView) {
            this.tilesRecyclerView = recyclerView;
        }

    }

}
