/*
 * Edits a SuperGraph widget's settings: visibility and toggle switches, text alignment, stacking,
 * a multi-choice period selector and the list of data streams. bindViews builds and wires the
 * views once, then bindWidget pushes the widget's current state into them. Switches, period picks
 * and stacking write to the widget at once, while alignment, stream titles, axis fixes and the
 * graph period sync are applied in onSaveValues. Taking a stream out runs editStream, then
 * confirmRemoveStream, then either removeStream directly or a confirm dialog whose "tab_<index>"
 * tag carries the position back into onPositive or onCancelled. The host activity, when it
 * implements StreamEditListener, receives the edit requests and removals.
 */
package app.graph.settings;

import cc.zenbefen.widget.ThemeUtils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.constructor.widget.selector.SelectorView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.Stacking;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;

import org.apache.commons.lang3.ArrayUtils;

import app.base.BaseApplication;
import app.core.ThemesManager;
import app.dialog.StackingDialog;
import app.dialog2.ConfirmDialogFragment;
import app.indexing.IntArrayIndex;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.util.NumberParser;
import app.widget.action.FeatureProvider;
import app.widget.base.BaseWidgetSettingsFragment;
import stream.StreamListAdapter;
import stream.StreamSwipeCallback;

import java.util.ArrayList;
import java.util.Arrays;

public final class SuperGraphSettingsFragment2 extends BaseWidgetSettingsFragment<SuperGraph>
        implements StackingDialog.StackingListener, ConfirmDialogFragment.CancelListener {

    /**
     * Order matters: selector rows, period groups and the counterpart lookup all use indices into
     * this array, so reordering it shifts every stored selection index.
     */
    private static final GraphPeriod[] PERIODS = new GraphPeriod[]{
            GraphPeriod.LIVE,
            GraphPeriod.FIFTEEN_MINUTES,
            GraphPeriod.THIRTY_MINUTES,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.THREE_HOURS,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.DAY,
            GraphPeriod.DAY_MINUTE,
            GraphPeriod.TWO_DAYS,
            GraphPeriod.THREE_DAYS,
            GraphPeriod.WEEK,
            GraphPeriod.WEEK_HOURLY,
            GraphPeriod.TWO_WEEKS,
            GraphPeriod.TWO_WEEKS_HOURLY,
            GraphPeriod.MONTH,
            GraphPeriod.MONTH_HOURLY,
            GraphPeriod.THREE_MONTHS,
            GraphPeriod.THREE_MONTHS_HOURLY,
            GraphPeriod.SIX_MONTHS,
            GraphPeriod.ONE_YEAR
    };

    private SwitchTextLayout showTitleSwitch;
    private SwitchTextLayout showLegendSwitch;
    private SwitchTextLayout xAxisValuesSwitch;
    private SwitchTextLayout fullScreenSwitch;
    private SwitchTextLayout overrideYAxisSwitch; //overrideYAxis
    private PickerButton stackingButton;

    private AlignmentSwitch alignmentSwitch;
    private StreamListAdapter streamAdapter;

    private TextView addStreamText;
    private ImageView addStreamButton; //addDataStreamButton

    private SelectorView periodSelector;
    /**
     * Copy of the widget's selected periods taken in bindWidget, compared in onSaveValues to spot
     * a changed selection.
     */
    private GraphPeriod[] lastPeriods;

    /**
     * Stream held between a removal request and its outcome, so onCancelled can put it back into
     * the adapter.
     */
    private GraphDataStream selectedStream;

    /**
     * One shared instance, so bindWidget can detach and reattach the exact same listener around
     * each setChecked.
     */
    private final SwitchButton.OnCheckedChangeListener switchListener = this::onSwitchChanged;

    public SuperGraphSettingsFragment2() {
        super(LayoutIds.superGraphSettings);
    }

    /**
     * Requires bindViews to have run, since every view field it touches is set there.
     */
    @Override
    public void bindWidget(SuperGraph widget) {
        super.bindWidget(widget);

        alignmentSwitch.setAlignment(widget.getTextAlignment());
        streamAdapter.setStreams(widget.getDataStreams());

        //Check for limit
        if (widget.getDataStreams().size() >= 4) {
            addStreamText.setVisibility(View.GONE);
            addStreamButton.setVisibility(View.GONE);
        }

        // The listener is detached before setChecked so loading the widget's value does not fire
        // onSwitchChanged and write the same value back; the same pattern repeats for each switch.
        showTitleSwitch.setOnCheckedChangeListener(null);
        showTitleSwitch.setChecked(widget.isShowTitle());
        showTitleSwitch.setOnCheckedChangeListener(switchListener);

        showLegendSwitch.setOnCheckedChangeListener(null);
        showLegendSwitch.setChecked(widget.isShowLegend());
        showLegendSwitch.setOnCheckedChangeListener(switchListener);

        xAxisValuesSwitch.setOnCheckedChangeListener(null);
        xAxisValuesSwitch.setChecked(widget.isXAxisValues());
        xAxisValuesSwitch.setOnCheckedChangeListener(switchListener);

        fullScreenSwitch.setOnCheckedChangeListener(null);
        fullScreenSwitch.setChecked(widget.isAllowFullScreen());
        fullScreenSwitch.setOnCheckedChangeListener(switchListener);

        overrideYAxisSwitch.setOnCheckedChangeListener(null);
        overrideYAxisSwitch.setChecked(widget.isOverrideYAxis());
        overrideYAxisSwitch.setOnCheckedChangeListener(switchListener);

        //Update stacking title
        onStackingSelected(widget.getStacking());

        // Cloned rather than shared, because onPeriodSelectionChanged replaces the widget's array
        // and the comparison needs the old contents.
        lastPeriods = ArrayUtils.clone(widget.getSelectedPeriods());

        //Update selection
        updatePeriodSelection(lastPeriods);
    }

    /**
     * Each switch row reuses the same child ids (title, switchLayout), so lookups run inside the
     * row view rather than the root, which is what the suppressed lint check is about.
     */
    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View root) {
        super.bindViews(root);

        alignmentSwitch = root.findViewById(ViewIds.alignmentSwitch);

        RecyclerView streamRecycler = root.findViewById(ViewIds.streamList);
        streamRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        streamRecycler.setNestedScrollingEnabled(false);

        // The first row callback sends a position to editStream, which leads toward removal; the
        // second opens the stream's settings through the host.
        streamRecycler.setAdapter(streamAdapter = new StreamListAdapter(StringRes.dataStreamHint,
                selectedPosition -> SuperGraphSettingsFragment2.this.editStream(selectedPosition),
                selectedPosition -> SuperGraphSettingsFragment2.this.openStreamSettings(selectedPosition)
        ));
        // Swipe handling is attached to the same adapter, so swiped rows go through the adapter's
        // own callbacks.
        ItemTouchHelper.Callback swipe = new StreamSwipeCallback(streamAdapter);

        ItemTouchHelper ith = new ItemTouchHelper(swipe);
        ith.attachToRecyclerView(streamRecycler);

        addStreamText = root.findViewById(ViewIds.addStreamText);
        addStreamButton = root.findViewById(ViewIds.addStreamButton); //addDataStreamButton

        addStreamText.setOnClickListener(this::onAddTextClicked);
        addStreamButton.setOnClickListener(this::onAddButtonClicked);

        stackingButton = root.findViewById(ViewIds.stackingButton);
        stackingButton.setOnClickListener(this::onStackingClicked);

        View showTitleRow = root.findViewById(ViewIds.showTitleLayout);
        ((TextView) showTitleRow.findViewById(ViewIds.title)).setText(StringRes.showTitle);
        showTitleSwitch = showTitleRow.findViewById(ViewIds.switchLayout);
        showTitleSwitch.setOnCheckedChangeListener(switchListener);
        showTitleSwitch.setPromptLeft(StringRes.visibilityPromptLeft);
        showTitleSwitch.setPromptRight(StringRes.visibilityPromptRight);

        View showLegendRow = root.findViewById(ViewIds.showLegendLayout);
        ((TextView) showLegendRow.findViewById(ViewIds.title)).setText(StringRes.showLegend);
        showLegendSwitch = showLegendRow.findViewById(ViewIds.switchLayout);
        showLegendSwitch.setOnCheckedChangeListener(switchListener);
        showLegendSwitch.setPromptLeft(StringRes.visibilityPromptLeft);
        showLegendSwitch.setPromptRight(StringRes.visibilityPromptRight);

        View xAxisValuesRow = root.findViewById(ViewIds.xAxisValuesLayout);
        ((TextView) xAxisValuesRow.findViewById(ViewIds.title)).setText(StringRes.xAxisValues);
        xAxisValuesSwitch = xAxisValuesRow.findViewById(ViewIds.switchLayout);
        xAxisValuesSwitch.setOnCheckedChangeListener(switchListener);
        xAxisValuesSwitch.setPromptLeft(StringRes.togglePromptLeft);
        xAxisValuesSwitch.setPromptRight(StringRes.togglePromptRight);

        View fullScreenRow = root.findViewById(ViewIds.fullScreenLayout);
        ((TextView) fullScreenRow.findViewById(ViewIds.title)).setText(StringRes.allowFullScreen);
        fullScreenSwitch = fullScreenRow.findViewById(ViewIds.switchLayout);
        fullScreenSwitch.setOnCheckedChangeListener(switchListener);
        fullScreenSwitch.setPromptLeft(StringRes.togglePromptLeft);
        fullScreenSwitch.setPromptRight(StringRes.togglePromptRight);

        View overrideYAxisRow = root.findViewById(ViewIds.overrideYAxisLayout);
        ((TextView) overrideYAxisRow.findViewById(ViewIds.title)).setText(StringRes.overrideYAxis);
        overrideYAxisSwitch = overrideYAxisRow.findViewById(ViewIds.switchLayout);
        overrideYAxisSwitch.setOnCheckedChangeListener(switchListener);
        overrideYAxisSwitch.setPromptLeft(StringRes.togglePromptLeft);
        overrideYAxisSwitch.setPromptRight(StringRes.togglePromptRight);

        periodSelector = root.findViewById(ViewIds.periodSelector);
        periodSelector.setOnSelectionChangedListener(this::onPeriodSelectionChanged);
        // Split PERIODS indices into high-resolution and other groups, e.g. LIVE lands in
        // liveIndexes only if isHighResolution reports true for it.
        int[] liveIndexes = new int[0];
        int[] nonLiveIndexes = new int[0];

        ArrayList<String> periodList = new ArrayList<>(PERIODS.length);
        int i = 0;
        for (GraphPeriod period : PERIODS) {
            periodList.add(getString(period.getLabelResId()));

            if (period.isHighResolution()) {
                liveIndexes = ArrayUtils.add(liveIndexes, i);
            } else {
                nonLiveIndexes = ArrayUtils.add(nonLiveIndexes, i);
            }

            i++;
        }

        // Maps a selector index to the index of that period's counterpart in PERIODS, or -1 when
        // it has none or the counterpart is not in the array.
        IntArrayIndex.IntArrayIndexBase indexes = new IntArrayIndex.IntArrayIndexBase() {
            @Override
            public int indexOf(int item) {
                GraphPeriod counterpart = PERIODS[item].getCounterpart();
                if (counterpart == null) {
                    return -1;
                }
                return ArrayUtils.indexOf(PERIODS, counterpart);
            }
        };
        indexes.put(StringRes.lowResolutionPeriods, nonLiveIndexes);
        indexes.put(StringRes.highResolutionPeriods, liveIndexes);

        // Items are passed in PERIODS order, so selector position n always means PERIODS[n] in the
        // callbacks below.
        periodSelector.setItemsWithSelection(periodList, indexes);
        // Caps the selector at seven periods chosen at once.
        periodSelector.setMaxSelection(7);

        // Runs here with widget possibly still null, in which case the stream count is treated as
        // 0.
        updateAddButtons();
    }

    /**
     * Converts periods to selector indices through GraphPeriod.find over PERIODS, keeping their
     * order; whatever find returns for a period missing from PERIODS is passed to the selector
     * unchanged.
     */
    private void updatePeriodSelection(GraphPeriod[] periods) {
        int index = 0;
        int[] indexes = new int[periods.length];
        for (GraphPeriod period : periods) {
            int selectionIndex = GraphPeriod.find(PERIODS, period);
            indexes[index++] = selectionIndex;
        }
        periodSelector.setSelection(indexes);
    }

    private void showStackingDialog() {
        // Opens with the widget's current stacking; the result arrives through onStackingSelected.
        StackingDialog stackingDialog = StackingDialog.newInstance(widget.getStacking());
        stackingDialog.show(getChildFragmentManager(), "stacking");
    }

    /**
     * Pending view values are saved into the widget first so the host receives an up-to-date
     * widget; out-of-range positions and hosts that are not a StreamEditListener do nothing
     * further.
     */
    private void openStreamSettings(int selectedPosition) {
        saveViewsToWidget();

        ArrayList<GraphDataStream> dataStreams = widget.getDataStreams();
        if (selectedPosition >= 0 && selectedPosition < dataStreams.size()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof StreamEditListener) {
                GraphDataStream dataStream = dataStreams.get(selectedPosition);
                ((StreamEditListener) activity).onStreamEditRequested(productId, widget, dataStream, selectedPosition, boardType);
            }
        }
    }

    /**
     * Applies the feature limit for enhanced graphs: adding stays enabled when the limit is 0 or
     * less, or when the stream count is at or below it. For example limit 2 with 3 streams
     * disables both controls and dims them to 0.6 alpha, while limit 2 with 2 streams keeps them
     * enabled.
     */
    private void updateAddButtons() {
        Application app = requireActivity().getApplication();
        if (app instanceof FeatureProvider) {
            FeatureProvider featureProvider = (FeatureProvider) app;
            int limit = featureProvider.getFeatures().getLimit(WidgetType.ENHANCED_GRAPH);

            // The limit itself is handed to the adapter as its selected position; without a
            // FeatureProvider the adapter gets -1 instead.
            streamAdapter.setSelectedPosition(limit);

            int size = widget == null ? 0 : widget.getDataStreams().size();
            boolean enable = limit <= 0 || size <= limit;

            addStreamText.setEnabled(enable);
            addStreamText.setAlpha(enable ? 1f : .6f);
            addStreamButton.setEnabled(enable);
            addStreamButton.setAlpha(enable ? 1f : .6f);
        } else {
            streamAdapter.setSelectedPosition(-1);

            addStreamText.setEnabled(true);
            addStreamText.setAlpha(1f);
            addStreamButton.setEnabled(true);
            addStreamButton.setAlpha(1f);
        }
    }

    /**
     * The stream leaves the widget list only when the activity implements StreamEditListener, and
     * the listener hears of it after removal with the stream's former index. The tail below runs
     * even for an out-of-range position.
     */
    private void removeStream(int position) {
        ArrayList<GraphDataStream> dataStreams = widget.getDataStreams();
        if (position >= 0 && position < dataStreams.size()) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof StreamEditListener) {
                GraphDataStream dataStream = dataStreams.remove(position);
                ((StreamEditListener) activity).onStreamRemoved(widget, dataStream, position);
            }
        }

        if (dataStreams.size() < 4) {
            addStreamText.setVisibility(View.VISIBLE);
            addStreamButton.setVisibility(View.VISIBLE);
        }

        // Re-saves views after the removal and drops the held stream, so a later cancel cannot
        // reinsert it.
        saveViewsToWidget();
        selectedStream = null;
    }

    /**
     * Streams with isChanged true need confirmation through a dialog whose tag encodes the
     * position, e.g. index 2 gives "tab_2". Other streams are removed at once.
     */
    private void confirmRemoveStream(int selectedPosition) {
        ArrayList<GraphDataStream> dataStreams = widget.getDataStreams();
        if (selectedPosition >= dataStreams.size() || selectedPosition < 0)
            return;

        GraphDataStream dataStream = dataStreams.get(selectedPosition);
        boolean hasSetupInfo = dataStream.isChanged();
        if (hasSetupInfo) {
            String tag = "tab_" + selectedPosition;
            ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newMessageDialog(tag, getString(StringRes.deleteStreamConfirmation));
            dialogFragment.show(getChildFragmentManager(), "DeleteConfirmation");
        } else {
            SuperGraphSettingsFragment2.this.removeStream(selectedPosition);

            if (dataStreams.size() < 4) {
                addStreamText.setVisibility(View.VISIBLE);
                addStreamButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Strips the four-character "tab_" prefix to recover the position; an unparsable suffix
     * becomes -1, which removeStream's bounds check skips.
     */
    @Override
    public void onPositive(String tag) {
        super.onPositive(tag);

        if (tag.startsWith("tab_")) {
            String positionStr = tag.substring(4);
            int position = NumberParser.parseInt(positionStr, -1);
            removeStream(position);
        }
    }

    /**
     * Cancel leaves the widget list untouched, since removal only happens on confirm, and
     * reinserts the held stream into the adapter at the decoded index.
     */
    @Override
    public void onCancelled(String tag) {
        if (tag.startsWith("tab_")) {
            String tabIndexStr = tag.substring(4);
            int index = NumberParser.parseInt(tabIndexStr, -1);

            if (selectedStream != null) {
                streamAdapter.insertStream(index, selectedStream);
                selectedStream = null;
            }
        }
    }

    /**
     * The new stream is appended to the widget list and the adapter together so their indices stay
     * aligned, then its settings open at the last index.
     */
    private void addStream() {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        GraphDataStream stream = widget.createDataStream(theme, -1);
        widget.getDataStreams().add(stream);

        streamAdapter.addStream(stream);

        // Reaching four hides the add controls; below that the feature limit decides whether they
        // stay enabled.
        if (widget.getDataStreams().size() >= 4) {
            addStreamText.setVisibility(View.GONE);
            addStreamButton.setVisibility(View.GONE);
        } else {
            updateAddButtons();
        }

        openStreamSettings(widget.getDataStreams().size() - 1);
    }

    /**
     * Remembers the stream at a valid position for a possible cancel; confirmRemoveStream repeats
     * its own bounds check, so out-of-range positions end there.
     */
    private void editStream(int selectedPosition) {
        ArrayList<GraphDataStream> dataStreams = widget.getDataStreams();
        if (selectedPosition >= 0 && selectedPosition < dataStreams.size())
            selectedStream = dataStreams.get(selectedPosition);

        confirmRemoveStream(selectedPosition);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setTextAlignment(alignmentSwitch.getAlignment());

        // The widget's periods already reflect selector clicks, so comparing them with the
        // snapshot from bindWidget shows whether the user changed anything.
        GraphPeriod[] selectedPeriods = widget.getSelectedPeriods();

        //Detect change of selected periods
        boolean changed = selectedPeriods.length != lastPeriods.length;
        if (!changed) {
            for (GraphPeriod period : selectedPeriods) {
                if (!ArrayUtils.contains(lastPeriods, period)) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            // An emptied selection falls back to the defaults; otherwise the first selected period
            // becomes the active one, which is the earliest in enum order because additions are
            // sorted.
            if (selectedPeriods.length == 0) {
                widget.setSelectedPeriods(SuperGraph.DEFAULT_PERIODS);
                widget.setPeriod(SuperGraph.DEFAULT_PERIOD);
            } else {
                widget.setPeriod(selectedPeriods[0]);
            }

            // Pushes the new active period into the stored graph tile found by dashboard type,
            // target id and widget id, keeping it in step with the widget.
            BaseApplication application = (BaseApplication) requireActivity().getApplication();
            application.getDataStore().getTiles()
                    .getGraph(dashboardType, widget.getTargetId(), widget.getId())
                    .setPeriod(widget.getPeriod());
        }

        //retrieve changes from adaptor
        ArrayList<String> titles = streamAdapter.getTitles();
        // Titles are matched to streams by index; titles beyond the stream count are skipped, and
        // streams with no title keep theirs.
        ArrayList<GraphDataStream> dataStreams = widget.getDataStreams();
        int i = 0;
        for (String title : titles) {
            if (i < dataStreams.size()) {
                GraphDataStream stream = dataStreams.get(i);
                stream.setTitle(title);
                // With HEIGHT scaling, inverted limits are swapped, e.g. min 10 and max 2 become
                // min 2 and max 10.
                if (stream.getYAxisScale() == YAxisScale.HEIGHT && stream.getYAxisMin() > stream.getYAxisMax()) {
                    //reverse limits
                    float min = stream.getYAxisMin();
                    stream.setYAxisMin(stream.getYAxisMax());
                    stream.setYAxisMax(min);
                }
                GraphType graphType = stream.getGraphType();
                if (graphType == GraphType.BINARY)
                    stream.verifyFlip();
            }
            i++;
        }
    }

    /**
     * Ignores clicks before a widget is bound; the position indexes PERIODS because the selector
     * was filled in that order.
     */
    private void onPeriodSelectionChanged(int position, boolean selected) {
        if (widget == null) return;

        GraphPeriod[] selectedPeriods = widget.getSelectedPeriods();
        GraphPeriod period = PERIODS[position];

        GraphPeriod[] newPeriods;
        if (selected) {
            newPeriods = ArrayUtils.add(selectedPeriods, period);
            // Sorting by enum order keeps the array ordered, which onSaveValues relies on when
            // taking the first entry as the active period.
            Arrays.sort(newPeriods);
        } else {
            // Removes only the first match and returns the array unchanged if the period is
            // absent.
            newPeriods = ArrayUtils.removeElement(selectedPeriods, period);
        }

        widget.setSelectedPeriods(newPeriods);
    }

    private void onStackingClicked(View v) {
        showStackingDialog();
    }

    @Override
    public void onStackingSelected(Stacking stacking) {
        widget.setStacking(stacking);
        stackingButton.setText(stacking.getTitleResId());
    }

    private void onAddTextClicked(View view) {
        addStream();
    }

    private void onAddButtonClicked(View view) {
        addStream();
    }

    /**
     * All switches share this listener, so the row is found by id from the switch's grandparent:
     * the button sits inside a SwitchTextLayout, which sits inside the row layout. An id matching
     * none of the rows is ignored.
     */
    private void onSwitchChanged(SwitchButton swtch, boolean value) {
        int parentId = ((View) swtch.getParent().getParent()).getId();

        if (parentId == ViewIds.showLegendLayout) {
            widget.setShowLegend(value);

        } else if (parentId == ViewIds.showTitleLayout) {
            widget.setShowTitle(value);

        } else if (parentId == ViewIds.fullScreenLayout) {
            widget.setAllowFullScreen(value);

        } else if (parentId == ViewIds.xAxisValuesLayout) {
            widget.setXAxisValues(value);

        } else if (parentId == ViewIds.overrideYAxisLayout) {
            widget.setOverrideYAxis(value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the feature limit and the add-control state each time the fragment resumes.
        updateAddButtons();
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme theme) {
        super.applyExtraTheme(root, theme);

        // The adapter gets only the theme's name, and the add controls are styled from the theme's
        // create text style.
        streamAdapter.setThemeKey(theme.getName());

        TextStyle textStyle = theme.getTextStyle(theme.devices.getCreateTextStyle());
        int textColor = theme.parseColor(textStyle.getColor());

        ThemeUtils.applyTextStyle(addStreamText, theme, textStyle);

        // SRC_IN tints the add icon's visible pixels with the text color, so the icon matches the
        // add label.
        addStreamButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }
}
