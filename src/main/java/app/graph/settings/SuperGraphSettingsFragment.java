/*
 * Edits the display settings of one data stream inside a multi-stream graph widget. newInstance
 * packs the product id, widget id, widget parcel and stream index into the arguments.
 * onViewCreated reads them, picks the stream at that index, and setGraph stores it and calls
 * bindStream to fill every view. User edits reach the shared graphStream object directly through
 * the value, switch, segment and text listeners, and syncStreamFromInputs reapplies the visible
 * scale row before a caller reads the stream. Views must exist before bindStream runs, because it
 * writes to the view fields set in onCreateView; after a pause, onResume reloads the widget from
 * UserProfile and binds again.
 */
package app.graph.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.util.ViewAnimations;
import app.dialog.ColorPickerDialog;
import app.dialog2.ResponsiveToolbarFragment;
import app.theme2.ColorPalette;
import app.picker.DataStreamPickerFragment;
import app.res2.DimenIds;
import res.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.WidgetSettingsListener;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.IconButton;
import cc.zenbefen.widget.themed.SegmentedIconSwitch;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import cc.zenbefen.widget.themed.text.PromptTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedList;

public class SuperGraphSettingsFragment extends ResponsiveToolbarFragment
        implements ColorPickerDialog.ColorSelectionListener, DataStreamPickerFragment.OnDataStreamSelectedListener {

    /**
     * Labels for the scale segments, by position. onScaleSelected maps positions 0..3 to AUTO,
     * MINMAX, HEIGHT, DELTA, and bindStream selects a segment by YAxisScale.ordinal(), so this
     * order, that mapping and the enum order must agree. updateTypeUi disables positions 1 and 3
     * for binary graphs.
     */
    private static final int[] SEGMENT_TEXT_IDS = new int[] {
            StringRes.y_axis_scale_auto, StringRes.y_axis_scale_min_max,
            StringRes.y_axis_scale_height, StringRes.y_axis_scale_delta
    };
    /**
     * Icon order must match graphTypeFromIndex and indexFromGraphType: 0 line, 1 step line, 2
     * filled line, 3 bar, 4 binary.
     */
    private static final int[] SEGMENT_ICON_IDS = new int[] {
            DrawableIds.ic_graph_line, DrawableIds.ic_graph_step_line,
            DrawableIds.ic_graph_filled_line, DrawableIds.ic_graph_bar,
            DrawableIds.ic_graph_binary
    };

    // Swallows touches so they don't fall through to views underneath.
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
    /**
     * Built in applyExtraTheme and passed to the color picker in onColorClick.
     */
    private ColorPalette colorPalette;
    /**
     * Comes from the arguments and defaults to 0 when absent; showDataStreamPicker opens the
     * picker only when this is positive and otherwise shows an error snackbar.
     */
    private int productId;
    /**
     * Position of the edited stream in graph.getDataStreams(). An index at or beyond the list size
     * leaves graphStream unset in onViewCreated.
     */
    private int streamIndex;
    /**
     * Key used by onResume to look the widget up again in the user profile.
     */
    private int widgetId;
    /**
     * Set in onPause so that onResume reloads only when returning from elsewhere, not on the first
     * resume after creation.
     */
    private boolean paused = false;

    /**
     * Returned by getLayoutContainer for the base class; it also swallows touches and receives
     * window insets.
     */
    private ConstraintLayout rootLayout;
    private ScrollView scrollView;
    private AppBarLayout appBarLayout;
    private ThemedToolbar toolbar;

    private ColorButton colorButton;
    private DataStreamBlock dataStreamBlock;
    private IconButton deleteStreamButton;
    private SegmentedIconSwitch typeSwitch;
    private TextView titleText;
    private SegmentedTextSwitch scaleSwitch;
    private PromptTextView scaleDescriptionText;
    private NumberEditText flipInput;

    private NumberEditText minInput;
    private NumberEditText maxInput;
    private NumberEditText deltaInput;
    private NumberEditText heightMinInput;
    private NumberEditText heightMaxInput;
    private ThemedEditText lowEditText;
    private ThemedEditText highEditText;
    private SwitchTextLayout cubicSmoothingSwitch;
    private SwitchTextLayout connectMissingSwitch;
    private SwitchTextLayout showYAxisSwitch;

    private View lineHeightView;
    private View lineMarginView;
    private View binaryContainer;
    private View scaleRowTop;
    private View scaleRowBottom;
    private View minMaxRow;
    private View heightRow;
    private View deltaRow;
    private View flipRow;
    private View binaryHeightView;
    private View binaryRowTop;
    private View streamPickerRow;

    /**
     * Widget being edited, taken from the arguments or reloaded in onResume; cleared in
     * onDestroyView.
     */
    @Nullable
    private SuperGraph graph;
    /**
     * Stream at streamIndex that every setter writes into. Each setter checks it for null, so
     * edits arriving with no stream bound are dropped.
     */
    @Nullable
    private GraphDataStream graphStream;

    /**
     * Inverse of graph.isOverrideYAxis(). When false, bindStream hides both scale rows and the
     * scale mode is not shown at all.
     */
    private boolean autoYAxisScale = true;
    /**
     * True when the graph has more than one stream; bindStream then shows the stream picker row
     * and the delete button.
     */
    private boolean hasMultipleStreams;
    /**
     * Kept so that a new type change can cancel a height animation that is still running before
     * starting its own.
     */
    @Nullable
    private AnimatorSet sectionAnimator;

    /**
     * One listener shared by all six number inputs. It dispatches by object identity to the setter
     * for that field; an unknown input is ignored.
     */
    private final NumberEditText.OnValueChangedListener valueChangeListener = new NumberEditText.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberEditText numberEditText, float v) {
            if (numberEditText == minInput) {
                setYAxisMinValue(v);
            } else if (numberEditText == maxInput) {
                setYAxisMaxValue(v);
            } else if (numberEditText == deltaInput) {
                setDeltaValue(v);
            } else if (numberEditText == heightMinInput) {
                setHeightMin(v);
            } else if (numberEditText == heightMaxInput) {
                setHeightMax(v);
            } else if (numberEditText == flipInput) {
                setFlipValue(v);
            }
        }
    };

    /**
     * Identifies the toggled switch by its parent, so it relies on each SwitchButton being a
     * direct child of its SwitchTextLayout. bindStream detaches it while setting checked states,
     * so binding does not report back through it.
     */
    private final SwitchButton.OnCheckedChangeListener switchChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
            if (graphStream == null) {
                return;
            }

            ViewParent viewParent = switchButton.getParent();
            if (viewParent == connectMissingSwitch) {
                graphStream.setConnectMissingPointsEnabled(checked);
            } else if (viewParent == cubicSmoothingSwitch) {
                graphStream.setCubicSmoothingEnabled(checked);
            } else if (viewParent == showYAxisSwitch) {
                graphStream.setShowYAxis(checked);
            }
        }
    };

    /**
     * Wired to the delete button. If the host activity implements DataStreamListener, it passes
     * the current stream and its index to onDataStreamUpdated; otherwise, or with no stream bound,
     * nothing happens.
     */
    private void onDataStreamInfoClick(View view) {
        if (graphStream != null && getActivity() instanceof DataStreamListener) {
            ((DataStreamListener) getActivity()).onDataStreamUpdated(graphStream, streamIndex);
        }
    }

    /**
     * Pads the bottom of content_layout by the bottom system inset and the top of the app bar by
     * the top inset, so neither sits under the system bars. It returns the insets unchanged.
     * onViewCreated triggers it through requestApplyInsets.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        View scrollView = view.findViewById(ViewIds.content_layout);
        if (scrollView != null) {
            scrollView.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        }
        appBarLayout.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    /**
     * Five entries go into a bundle sized for five. onViewCreated later reads these keys back from
     * getArguments.
     */
    public static SuperGraphSettingsFragment newInstance(int productId, @NonNull SuperGraph widget,
            int streamIndex, String boardType) {
        SuperGraphSettingsFragment fragment = new SuperGraphSettingsFragment();

        Bundle args = new Bundle(5);
        args.putInt("productId", productId);
        args.putInt("widgetId", widget.getId());
        args.putParcelable("widget", widget);
        args.putInt("streamIndex", streamIndex);
        args.putString("boardModel", boardType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * In height mode the value must lie between 0 and 100 inclusive; anything outside resets to 0.
     * For example, 150 becomes 0, -5 becomes 0 and 40 stays 40. The result goes into the same
     * yAxisMin field that min/max mode uses.
     */
    private void setHeightMin(float v) {
        if (graphStream != null) {
            if (Float.compare(v, 100f) > 0 || Float.compare(v, 0f) < 0) {
                v = 0f;
            }
            graphStream.setYAxisMin(v);
        }
    }

    /**
     * Requires both graph and stream. The picker is restricted to INT and DOUBLE streams and is
     * given the current data stream id. A selection comes back through onDataStreamSelected.
     */
    private void showDataStreamPicker() {
        if (graphStream != null && graph != null) {
            if (productId > 0) {
                DataStreamPickerFragment fragment = DataStreamPickerFragment.newInstance(productId,
                        graphStream.getDataStream().getId(), 0, true, DataType.INT, DataType.DOUBLE);
                fragment.show(getChildFragmentManager(), "DataStreamPicker");
            } else {
                Snackbar snackbar = Snackbar.make(requireView(),
                        StringRes.error_no_product,
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

    /**
     * The int cast truncates toward zero, so 1.9 is stored as 1 and -1.9 as -1.
     */
    private void setFlipValue(float value) {
        if (graphStream != null) {
            graphStream.setFlip((int) value);
        }
    }

    /**
     * Collapses or expands two sections by height. The line section (line height row and
     * connect-missing row) shows for LINE, FILLED_LINE, STEPLINE and also BINARY. The binary
     * section shows only for BINARY, and BAR hides both. A null previous type counts as both
     * sections hidden. Only sections whose visibility changes are animated; for example, LINE to
     * BAR shrinks the line views from full height to 0 and adds nothing for the binary views.
     */
    private void updateSectionHeights(@NonNull GraphType type, @Nullable GraphType previousType,
            boolean animate) {
        Resources resources = requireContext().getResources();
        int standardHeight = resources.getDimensionPixelSize(DimenIds.settings_row_height);
        // Target height for the connect-missing row and, on the animated path, for the binary
        // container.
        int standardMargin = resources.getDimensionPixelSize(DimenIds.settings_tall_row_height);
        boolean showLineSection = type == GraphType.LINE || type == GraphType.FILLED_LINE || type == GraphType.STEPLINE;
        boolean showBinarySection = type == GraphType.BINARY;
        boolean lineVisible = showLineSection || showBinarySection;
        boolean previousShowBinary = previousType == GraphType.BINARY;

        if (animate) {
            // Cancel any earlier run so two animators never drive the same views at once.
            if (sectionAnimator != null) {
                sectionAnimator.cancel();
            }

            boolean previousShowLine =
                    previousType == GraphType.LINE ||
                            previousType == GraphType.FILLED_LINE ||
                            previousType == GraphType.STEPLINE;

            boolean previousVisible = previousShowLine || previousShowBinary;

            sectionAnimator = new AnimatorSet();
            LinkedList<Animator> animators = new LinkedList<>();

            if (previousVisible != lineVisible) {
                animators.add(ViewAnimations.animateHeight(lineHeightView,
                        lineVisible ? 0 : standardHeight,
                        lineVisible ? standardHeight : 0));
                animators.add(ViewAnimations.animateHeight(lineMarginView,
                        lineVisible ? 0 : standardMargin,
                        lineVisible ? standardMargin : 0));
            }

            if (previousShowBinary != showBinarySection) {
                animators.add(ViewAnimations.animateHeight(binaryHeightView,
                        showBinarySection ? 0 : standardHeight,
                        showBinarySection ? standardHeight : 0));
                animators.add(ViewAnimations.animateHeight(binaryContainer,
                        showBinarySection ? 0 : standardMargin,
                        showBinarySection ? standardMargin : 0));
            }

            // If the type change leaves both sections as they were, for example LINE to STEPLINE,
            // the set plays an empty list.
            sectionAnimator.playTogether(animators);
            sectionAnimator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
            sectionAnimator.start();
        } else {
            // Without animation, the heights are written straight into the layout params.
            lineHeightView.getLayoutParams().height = lineVisible ? standardHeight : 0;
            lineMarginView.getLayoutParams().height = lineVisible ? standardMargin : 0;
            binaryHeightView.getLayoutParams().height = showBinarySection ? standardHeight : 0;
            // A measure spec of 0 is UNSPECIFIED, so the container reports its natural content
            // height, which is then used as its open height instead of standardMargin.
            binaryContainer.measure(0, 0);
            binaryContainer.getLayoutParams().height = showBinarySection ? binaryContainer.getMeasuredHeight() : 0;
        }
    }

    /**
     * Called from the high field's TextWatcher on every change, including when bindStream sets the
     * text.
     */
    private void setHighLabel(String value) {
        if (graphStream != null) {
            graphStream.setHigh(value);
        }
    }

    /**
     * Called from the low field's TextWatcher on every change, including when bindStream sets the
     * text.
     */
    private void setLowLabel(String value) {
        if (graphStream != null) {
            graphStream.setLow(value);
        }
    }

    /**
     * Values outside 0..100 fall back to 100, the opposite end from setHeightMin. For example, 120
     * and -1 both store 100.
     */
    private void setHeightMax(float value) {
        if (graphStream != null) {
            graphStream.setYAxisMax(
                    Float.compare(value, 100f) > 0 || Float.compare(value, 0f) < 0 ? 100f : value);
        }
    }

    /**
     * Shows at most one of the height, min/max and delta rows, and AUTO shows none.
     * syncStreamFromInputs later decides which inputs to read from this visibility, so it also
     * acts as the current scale mode.
     */
    private void updateYAxisScaleViews(@NonNull YAxisScale yAxisScale) {
        scaleDescriptionText.setText(yAxisScale.getScaleDescription());
        switch (yAxisScale) {
            case AUTO:
                heightRow.setVisibility(View.GONE);
                minMaxRow.setVisibility(View.GONE);
                deltaRow.setVisibility(View.GONE);
                break;
            case DELTA:
                heightRow.setVisibility(View.GONE);
                minMaxRow.setVisibility(View.GONE);
                deltaRow.setVisibility(View.VISIBLE);
                break;
            case MINMAX:
                heightRow.setVisibility(View.GONE);
                minMaxRow.setVisibility(View.VISIBLE);
                deltaRow.setVisibility(View.GONE);
                break;
            case HEIGHT:
                heightRow.setVisibility(View.VISIBLE);
                minMaxRow.setVisibility(View.GONE);
                deltaRow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A delta that is zero or negative is replaced by 100; for example, -3 stores 100 and 2.5
     * stores 2.5.
     */
    private void setDeltaValue(float value) {
        if (graphStream != null) {
            if (Float.compare(value, 0f) > 0) {
                graphStream.setDelta(value);
            } else {
                graphStream.setDelta(100f);
            }
        }
    }

    /**
     * Unlike the height setters, min/max mode stores the value without any range check.
     */
    private void setYAxisMaxValue(float value) {
        if (graphStream != null) {
            graphStream.setYAxisMax(value);
        }
    }

    private void setYAxisMinValue(float value) {
        if (graphStream != null) {
            graphStream.setYAxisMin(value);
        }
    }

    /**
     * Syncs the type segment and title. For binary graphs it disables the min/max and delta
     * segments and shows the binary and flip rows; any other type enables those segments again and
     * hides the rows.
     */
    private void updateTypeUi(@NonNull GraphType graphType) {
        typeSwitch.setSelectedIndex(indexFromGraphType(graphType));
        titleText.setText(getString(StringRes.graph_type_format,
                getString(graphType.getTitleResId())));

        boolean isBinary = graphType == GraphType.BINARY;
        if (isBinary) {
            // Binary graphs support neither min/max nor delta scaling
            scaleSwitch.disableSegment(1);
            scaleSwitch.disableSegment(3);

            // A binary stream left in DELTA or MINMAX is switched to AUTO in the stream as well as
            // in the switch and rows. HEIGHT is kept.
            if (graphStream != null && (graphStream.getYAxisScale() == YAxisScale.DELTA ||
                    graphStream.getYAxisScale() == YAxisScale.MINMAX)) {
                graphStream.setYAxisScale(YAxisScale.AUTO);
                updateYAxisScaleViews(YAxisScale.AUTO);
                scaleSwitch.setSelectedIndex(0);
            }
            binaryRowTop.setVisibility(View.VISIBLE);
            flipRow.setVisibility(View.VISIBLE);
        } else {
            scaleSwitch.enableSegment(1);
            scaleSwitch.enableSegment(3);
            binaryRowTop.setVisibility(View.GONE);
            flipRow.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes every stream setting into the views. The profile's data stream for this product is
     * looked up and given to the min, max, delta and flip inputs before their values are set. The
     * height inputs only get resetMode, and their values are clamped for display; a yAxisMin of
     * -20 shows as 0. Switch listeners are removed while their checked states are set.
     */
    private void bindStream(@NonNull GraphDataStream stream) {
        GraphType type = stream.getGraphType();
        toolbar.setTitle(stream.getTitle());
        colorButton.setColor(stream.getColor());
        typeSwitch.setSelectedColor(stream.getColor());
        updateTypeUi(type);
        // A null previous type takes the direct-height path, so binding never animates.
        updateSectionHeights(type, null, false);

        BaseDataStream baseDataStream = UserProfile.INSTANCE.getDataStreamByProduct(productId,
                stream.getDataStream());
        dataStreamBlock.setDataStream(baseDataStream);

        minInput.setDataStream(baseDataStream);
        maxInput.setDataStream(baseDataStream);
        minInput.setValue(stream.getYAxisMin());
        maxInput.setValue(stream.getYAxisMax());

        heightMinInput.resetMode();
        heightMaxInput.resetMode();
        heightMinInput.setValue(Math.max(stream.getYAxisMin(), 0f));
        heightMaxInput.setValue(Math.min(stream.getYAxisMax(), 100f));

        deltaInput.setDataStream(baseDataStream);
        deltaInput.setValue(stream.getDelta());

        flipInput.resetMode();
        flipInput.setDataStream(baseDataStream);
        flipInput.setValue(stream.getFlip());

        // The scale controls appear only when the graph does not override the Y axis.
        if (autoYAxisScale) {
            updateYAxisScaleViews(stream.getYAxisScale());
            scaleSwitch.setSelectedIndex(stream.getYAxisScale().ordinal());
            scaleRowTop.setVisibility(View.VISIBLE);
            scaleRowBottom.setVisibility(View.VISIBLE);
        } else {
            scaleRowTop.setVisibility(View.GONE);
            scaleRowBottom.setVisibility(View.GONE);
        }

        // setText fires the TextWatchers, which write the same strings back to the stream.
        lowEditText.setText(stream.getLow());
        highEditText.setText(stream.getHigh());

        cubicSmoothingSwitch.setOnCheckedChangeListener(null);
        cubicSmoothingSwitch.setChecked(stream.isCubicSmoothingEnabled());
        cubicSmoothingSwitch.setOnCheckedChangeListener(switchChangeListener);

        connectMissingSwitch.setOnCheckedChangeListener(null);
        connectMissingSwitch.setChecked(stream.isConnectMissingPointsEnabled());
        connectMissingSwitch.setOnCheckedChangeListener(switchChangeListener);

        showYAxisSwitch.setOnCheckedChangeListener(null);
        showYAxisSwitch.setChecked(stream.isShowYAxis());
        showYAxisSwitch.setOnCheckedChangeListener(switchChangeListener);

        // With a single stream there is nothing to pick or delete, so both controls are hidden.
        if (hasMultipleStreams) {
            streamPickerRow.setVisibility(View.VISIBLE);
            deleteStreamButton.setVisibility(View.VISIBLE);
        } else {
            streamPickerRow.setVisibility(View.GONE);
            deleteStreamButton.setVisibility(View.GONE);
        }
    }

    /**
     * Any index not listed, including negative ones, maps to LINE.
     */
    private static GraphType graphTypeFromIndex(int selectedIndex) {
        switch (selectedIndex) {
            case 1: {
                return GraphType.STEPLINE;
            }
            case 2: {
                return GraphType.FILLED_LINE;
            }
            case 3: {
                return GraphType.BAR;
            }
            case 4: {
                return GraphType.BINARY;
            }
            default:
                return GraphType.LINE;
        }
    }

    /**
     * Inverse of graphTypeFromIndex; LINE and any unlisted type map to segment 0.
     */
    private static int indexFromGraphType(@NonNull GraphType graphType) {
        switch (graphType) {
            case STEPLINE: {
                return 1;
            }
            case FILLED_LINE: {
                return 2;
            }
            case BAR: {
                return 3;
            }
            case BINARY: {
                return 4;
            }
            case LINE:
            default:
                return 0;
        }
    }

    /**
     * Hides the keyboard before navigating back so it does not stay open over the previous screen.
     */
    private void onBackClick(View view) {
        hideKeyboard();
        requireActivity().onBackPressed();
    }
    /**
     * Hides the keyboard first, then opens the color picker anchored to the color button with the
     * palette built in applyExtraTheme.
     */
    private void onColorClick(View view) {
        hideKeyboard();
        ColorPickerDialog.showFor(this, colorButton, colorPalette);
    }
    /**
     * The section heights are computed from the stream's old type before setGraphType overwrites
     * it. In the reverse order the old and new types would match and nothing would animate.
     */
    private void onTypeSelected(int position) {
        GraphType graphType = graphTypeFromIndex(position);
        updateTypeUi(graphType);
        if (graphStream != null) {
            updateSectionHeights(graphType, graphStream.getGraphType(), true);
            graphStream.setGraphType(graphType);
        }
    }
    private void onDataStreamClick(View view) {
        showDataStreamPicker();
    }

    /**
     * Forwards the product id and the block's current data stream id to onItemMoved, but only when
     * the host activity implements WidgetSettingsListener.
     */
    private void onInfoClick(View view) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlock.getDataStreamId());
        }
    }
    /**
     * The position-to-mode mapping follows SEGMENT_TEXT_IDS, and positions outside 0..3 change
     * nothing. The row visibility is updated before the stream so that syncStreamFromInputs reads
     * the matching inputs.
     */
    private void onScaleSelected(int position) {
        if (graphStream == null) {
            return;
        }
        switch (position) {
            case 0:
                updateYAxisScaleViews(YAxisScale.AUTO);
                graphStream.setYAxisScale(YAxisScale.AUTO);
                break;
            case 1:
                updateYAxisScaleViews(YAxisScale.MINMAX);
                graphStream.setYAxisScale(YAxisScale.MINMAX);
                break;
            case 2:
                updateYAxisScaleViews(YAxisScale.HEIGHT);
                graphStream.setYAxisScale(YAxisScale.HEIGHT);
                break;
            case 3:
                updateYAxisScaleViews(YAxisScale.DELTA);
                graphStream.setYAxisScale(YAxisScale.DELTA);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return ViewIds.settings_scroll;
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return rootLayout;
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Applies the picked color to the button, the stream and the selected type segment, the same
     * three places bindStream colors.
     */
    @Override
    public void onColorSelected(int id, int color) {
        colorButton.setColor(color);
        if (graphStream != null) {
            graphStream.setColor(color);
        }
        if (typeSwitch != null) {
            typeSwitch.setSelectedColor(color);
        }
    }

    /**
     * Public entry point for binding a stream. It derives hasMultipleStreams and autoYAxisScale
     * from the graph, then calls bindStream, so the views from onCreateView must already exist.
     */
    public void setGraph(@NonNull SuperGraph graph, @NonNull GraphDataStream stream, int streamIndex) {
        this.graph = graph;
        this.graphStream = stream;
        this.streamIndex = streamIndex;
        this.hasMultipleStreams = graph.getDataStreams().size() > 1;
        this.autoYAxisScale = !graph.isOverrideYAxis();

        bindStream(stream);
    }

    /**
     * Returns null when no stream is bound. Otherwise it copies the inputs of whichever scale row
     * is visible into the stream; AUTO writes nothing. Height mode parses with defaults of 0 and
     * 100 and clamps to 0..100, so an empty min field gives 0 and a max of 250 gives 100. Delta
     * applies the same positive-or-100 rule as setDeltaValue.
     */
    @Nullable
    public GraphDataStream syncStreamFromInputs() {
        if (graphStream == null) {
            return graphStream;
        }

        if (minMaxRow.getVisibility() == View.VISIBLE) {
            graphStream.setYAxisMin(minInput.getValue());
            graphStream.setYAxisMax(maxInput.getValue());
        } else if (heightRow.getVisibility() == View.VISIBLE) {
            float yAxisMin = heightMinInput.parseValueOr(0f);
            if (Float.compare(yAxisMin, 100f) > 0 || Float.compare(yAxisMin, 0f) < 0) {
                yAxisMin = 0f;
            }
            graphStream.setYAxisMin(yAxisMin);

            float yAxisMax = heightMaxInput.parseValueOr(100f);
            if (Float.compare(yAxisMax, 100f) > 0 || Float.compare(yAxisMax, 0f) < 0) {
                yAxisMax = 100f;
            }
            graphStream.setYAxisMax(yAxisMax);
        } else if (deltaRow.getVisibility() == View.VISIBLE) {
            float delta = deltaInput.getValue();
            if (Float.compare(delta, 0f) > 0) {
                graphStream.setDelta(delta);
            } else {
                graphStream.setDelta(100f);
            }
        }

        return graphStream;
    }

    /**
     * Index of the edited stream within the graph's stream list.
     */
    public int getStreamIndex() {
        return streamIndex;
    }

    /**
     * Inflates the layout, looks up every control and attaches the listeners; no data is bound
     * here. onViewCreated runs afterwards and fills the views through setGraph.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) inflater.inflate(LayoutIds.fragment_super_graph_settings, container, false);
        appBarLayout = rootLayout.findViewById(ViewIds.app_bar);
        toolbar = appBarLayout.findViewById(ViewIds.toolbar);
        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onBackClick);

        scrollView = rootLayout.findViewById(ViewIds.settings_scroll);

        colorButton = scrollView.findViewById(ViewIds.color_button);
        colorButton.setOnClickListener(this::onColorClick);

        titleText = scrollView.findViewById(ViewIds.graph_type_title);
        typeSwitch = scrollView.findViewById(ViewIds.graph_type_switch);
        // The selection listener is set before the icons; selections arrive as indexes decoded by
        // graphTypeFromIndex.
        typeSwitch.setOnSelectionChangedListener(this::onTypeSelected);
        typeSwitch.setIcons(SEGMENT_ICON_IDS);

        dataStreamBlock = scrollView.findViewById(ViewIds.datastream_block);
        dataStreamBlock.setDataStreamOnClickListener(this::onDataStreamClick);
        dataStreamBlock.setInfoOnClickListener(this::onInfoClick);
        binaryRowTop = scrollView.findViewById(ViewIds.binary_row_top);
        flipRow = scrollView.findViewById(ViewIds.flip_row);

        flipInput = flipRow.findViewById(ViewIds.flip_input);
        flipInput.setOnValueChangedListener(valueChangeListener);

        scaleRowTop = scrollView.findViewById(ViewIds.scale_row_top);
        scaleRowBottom = scrollView.findViewById(ViewIds.scale_row_bottom);

        scaleSwitch = scrollView.findViewById(ViewIds.scale_switch);
        scaleSwitch.setOptions(SEGMENT_TEXT_IDS);
        scaleSwitch.setOnSelectionChangedListener(this::onScaleSelected);

        scaleDescriptionText = scrollView.findViewById(ViewIds.scale_description);

        minMaxRow = scrollView.findViewById(ViewIds.min_max_row);

        minInput = minMaxRow.findViewById(ViewIds.min_input);
        minInput.setOnValueChangedListener(valueChangeListener);

        maxInput = minMaxRow.findViewById(ViewIds.max_input);
        maxInput.setOnValueChangedListener(valueChangeListener);

        heightRow = scrollView.findViewById(ViewIds.height_row);

        heightMinInput = heightRow.findViewById(ViewIds.height_min_input);
        heightMinInput.setOnValueChangedListener(valueChangeListener);

        heightMaxInput = heightRow.findViewById(ViewIds.height_max_input);
        heightMaxInput.setOnValueChangedListener(valueChangeListener);

        deltaRow = scrollView.findViewById(ViewIds.delta_row);

        deltaInput = deltaRow.findViewById(ViewIds.delta_input);
        deltaInput.setOnValueChangedListener(valueChangeListener);

        binaryHeightView = scrollView.findViewById(ViewIds.binary_height);
        binaryContainer = scrollView.findViewById(ViewIds.binary_container);

        lowEditText = binaryContainer.findViewById(ViewIds.low_input);
        // Only afterTextChanged does work, writing the full text as the stream's low label.
        lowEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLowLabel(s.toString());
            }
        });
        highEditText = binaryContainer.findViewById(ViewIds.high_input);
        // Only afterTextChanged does work, writing the full text as the stream's high label.
        highEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setHighLabel(s.toString());
            }
        });

        View cubicSmoothingDivider = scrollView.findViewById(ViewIds.cubic_smoothing_divider);

        View cubicSmoothingScrollView = scrollView.findViewById(ViewIds.cubic_smoothing_row);
        cubicSmoothingSwitch = cubicSmoothingScrollView.findViewById(ViewIds.switch_layout);
        cubicSmoothingSwitch.setPromptLeft(StringRes.switch_prompt_left);
        cubicSmoothingSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView cubicSmoothingTextView = cubicSmoothingScrollView.findViewById(ViewIds.switch_title);
        if (cubicSmoothingTextView != null) {
            cubicSmoothingTextView.setText(StringRes.cubic_smoothing);
        }
        cubicSmoothingSwitch.setOnCheckedChangeListener(switchChangeListener);

        // The cubic smoothing row and its divider are always hidden, though its switch is still
        // wired to the listener.
        cubicSmoothingDivider.setVisibility(View.GONE);
        cubicSmoothingScrollView.setVisibility(View.GONE);

        lineHeightView = scrollView.findViewById(ViewIds.line_height);
        // This row doubles as the line section's second view, whose height updateSectionHeights
        // animates between 0 and the tall row height.
        lineMarginView = scrollView.findViewById(ViewIds.connect_missing_row);
        connectMissingSwitch = lineMarginView.findViewById(ViewIds.switch_layout);
        connectMissingSwitch.setPromptLeft(StringRes.switch_prompt_left);
        connectMissingSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView connectMissingTextView = lineMarginView.findViewById(ViewIds.switch_title);
        if (connectMissingTextView != null) {
            connectMissingTextView.setText(StringRes.connect_missing_points);
        }
        connectMissingSwitch.setOnCheckedChangeListener(switchChangeListener);

        View showYAxisScrollView = scrollView.findViewById(ViewIds.show_y_axis_row);
        TextView showYAxisTextView = showYAxisScrollView.findViewById(ViewIds.switch_title);
        showYAxisTextView.setText(StringRes.show_y_axis);
        showYAxisSwitch = showYAxisScrollView.findViewById(ViewIds.switch_layout);
        showYAxisSwitch.setOnCheckedChangeListener(switchChangeListener);
        showYAxisSwitch.setPromptLeft(StringRes.y_axis_prompt_left);
        showYAxisSwitch.setPromptRight(StringRes.y_axis_prompt_right);

        streamPickerRow = scrollView.findViewById(ViewIds.stream_picker_row);
        deleteStreamButton = scrollView.findViewById(ViewIds.delete_stream_button);
        deleteStreamButton.setOnClickListener(this::onDataStreamInfoClick);

        // The root consumes every touch, so taps on empty areas do not reach views underneath.
        rootLayout.setOnTouchListener(SuperGraphSettingsFragment::consumeTouch);
        rootLayout.setOnApplyWindowInsetsListener(this::onApplyInsets);

        return rootLayout;
    }

    /**
     * Drops the references, so later calls into the null-checking setters do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        graphStream = null;
        graph = null;
    }

    /**
     * Marks that the user left, so the next onResume reloads the widget.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Reloads only after a pause. If the profile still holds a SuperGraph under widgetId, it works
     * on the object from createFullCopy and picks the stream at streamIndex again. If the index is
     * now out of range, graphStream keeps its previous value. It rebinds only when both graph and
     * stream are set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // After returning from another screen, reload the widget from the profile
        if (paused) {
            paused = false;
            WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (welteRa != null) {
                Widget widget = welteRa.getWidget(widgetId);
                if (widget instanceof SuperGraph) {
                    this.graph = (SuperGraph) widget.createFullCopy();
                    ArrayList<GraphDataStream> streams = graph.getDataStreams();
                    if (streamIndex < streams.size()) {
                        this.graphStream = streams.get(streamIndex);
                    }
                    this.hasMultipleStreams = streams.size() > 1;
                    this.autoYAxisScale = !graph.isOverrideYAxis();
                }

                if (graph != null && graphStream != null) {
                    bindStream(graphStream);
                }
            }
        }
    }

    /**
     * Saves the same keys that newInstance puts into the arguments, with the current graph as the
     * widget parcel.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("productId", productId);
        outState.putInt("widgetId", widgetId);
        outState.putParcelable("widget", graph);
        outState.putInt("streamIndex", streamIndex);
    }

    /**
     * Requests insets so onApplyInsets pads the views, then reads the arguments. A missing
     * productId becomes 0. A stream is bound only when the graph exists and streamIndex is within
     * its list.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            productId = bundle.getInt("productId", 0);
            widgetId = bundle.getInt("widgetId");
            graph = bundle.getParcelable("widget");
            streamIndex = bundle.getInt("streamIndex");
            widgetId = bundle.getInt("widgetId");
        }

        if (graph != null) {
            ArrayList<GraphDataStream> streams = graph.getDataStreams();
            if (streamIndex < streams.size()) {
                this.graphStream = streams.get(streamIndex);
                setGraph(graph, graphStream, streamIndex);
            }
        }
    }

    /**
     * Replaces the stream's data source and clears its stored and live values, which came from the
     * old source. The suffix is taken from the new stream's units, or set to null when no stream
     * is given. All six number inputs get the new stream, including the two height inputs that
     * bindStream leaves without one.
     */
    @Override
    public void onDataStreamSelected(DataStream dataStream, int enhancedType) {
        graphStream.getDataStream().set(dataStream);
        graphStream.getValues().clear();
        graphStream.getLiveValues().clear();

        graphStream.setSuffix(dataStream == null ? null : dataStream.getUnits().getValueSuffix());
        dataStreamBlock.setDataStream(dataStream);

        minInput.setDataStream(dataStream);
        maxInput.setDataStream(dataStream);
        heightMinInput.setDataStream(dataStream);
        heightMaxInput.setDataStream(dataStream);
        deltaInput.setDataStream(dataStream);
        flipInput.setDataStream(dataStream);
    }

    /**
     * Acts only when the input method is accepting text and a view inside the scroll view has
     * focus; the keyboard is hidden through that view's window token.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            boolean accepting = inputManager.isAcceptingText();
            if (accepting) {
                View currentFocus = scrollView.findFocus();
                if (currentFocus != null) {
                    IBinder binder = currentFocus.getWindowToken();
                    inputManager.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    /**
     * Builds the palette later used by the color picker and paints the scroll view with the
     * theme's widget settings body background.
     */
    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        colorPalette = new ColorPalette(appTheme, false);

        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        scrollView.setBackgroundColor(backgroundColor);
    }
}
