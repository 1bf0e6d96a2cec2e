/*
 * Edits the trigger of a DataStreamAutomationRule: which device, which of its data streams, and
 * the condition that fires it. bindTrigger redraws everything from the rule's trigger. It picks
 * the condition list from the stream's looked-up info, marks the current condition, and shows at
 * most one input row (single number, range or text). It also seeds missing values from the
 * stream's min and max. The listeners then write user changes back into the trigger's condition.
 * Choosing a new condition replaces it and calls bindTrigger again. The device and stream blocks
 * open a picker activity under request code 113, and the Automation it returns goes to
 * setAutomation. bindTrigger touches every view, so the views must exist before a rule is set.
 */
package app.automation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.DimenRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.automation.activity.AutomationDataStreamTriggerActivity;
import cc.zenbefen.dashboard.views.StepNumberInputEditText;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.CheckBoxTitleSubtitleRightIconBlock;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseDoubleLeftRightAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseDoubleValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseLeftRightValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseOneValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.Between;
import com.zenbefen.android.model.automation.condition.ConditionType;
import com.zenbefen.android.model.automation.condition.NotBetween;
import com.zenbefen.android.model.automation.condition.StringEqual;
import com.zenbefen.android.model.automation.condition.StringNotEqual;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.datastream.AutomationType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.enums.MeasurementUnit;

import app.core.ThemesManager;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The views below are assigned in onCreateView and read by every bind and listener.
 */
public class DataStreamTriggerFragment extends TriggerFragment<DataStreamAutomationRule> {

    private TitleArrowBlock triggerBlock;
    private CheckBoxTitleSubtitleRightIconBlock datastreamBlock;

    private ConditionAdapter conditionAdapter;

    private RecyclerView recyclerView;

    private View singleValueRow;
    private StepNumberInputEditText valueInput;
    private View rangeRow;
    private StepNumberInputEditText leftInput;
    private StepNumberInputEditText rightInput;
    private View textRow;
    private ThemedEditText textInput;

    @Override
    public void onRuleSet(DataStreamAutomationRule dataStreamAutomationRule) {
        super.onRuleSet(dataStreamAutomationRule);

        // Each new rule redraws the whole screen from its trigger.
        bindTrigger(dataStreamAutomationRule.getTrigger());
    }

    private void bindTrigger(DataStreamTrigger trigger) {
        int deviceId = trigger.getDeviceId();
        // A device id of -1 means nothing is picked yet, so the block shows the select prompt. The
        // icon is still looked up with that id.
        triggerBlock.setTitle(deviceId == -1 ? getString(StringRes.selectDevice) : UserProfile.INSTANCE.getDeviceName(deviceId));
        triggerBlock.setIcon(UserProfile.INSTANCE.getDeviceIcon(deviceId));

        DataStreamForAutomationDTO dataStreamInfo = null;

        // Without looked-up info for the device, the stream block is hidden and dataStreamInfo
        // stays null. That null later selects the full condition list and leaves the number inputs
        // without forced bounds.
        LookupInfoDTO deviceInfo = getAutomation().getAdditionalInfoDTOMap().get(deviceId);
        if (deviceInfo == null) {
            datastreamBlock.setVisibility(View.GONE);
        } else {
            dataStreamInfo = deviceInfo.getDataStreamsInfo().get(trigger.getDataStreamId());
            String label = dataStreamInfo == null ? getString(StringRes.unknown_datastream) : dataStreamInfo.getLabel();
            datastreamBlock.setTitle(label);
            datastreamBlock.setChecked(true);
            datastreamBlock.setVisibility(View.VISIBLE);
        }

        String suffix = null;
        // The unit suffix is only used when the stream has a real unit, and is passed to each
        // number input's setValue.
        ValueDataStream dataStream = UserProfile.INSTANCE.getDataStream(deviceId, trigger.getDataStreamId());
        if (dataStream != null && dataStream.getUnits() != MeasurementUnit.None) {
            suffix = dataStream.getUnits().getValueSuffix();
        }

        // Switch-type data streams get a fixed list of value options instead of value inputs
        boolean isSwitch = false;

        // Picks the list. No info gives every ConditionType. With a min or max, SWITCH or
        // POWER_SWITCH streams get the four switch options, for example min 0 and max 1 gives on =
        // 1.0 and off = 0.0. Other streams with bounds get NUMBER_SUPPORTED, and streams with
        // neither bound get TEXT_SUPPORTED.
        if (dataStreamInfo == null) {
            conditionAdapter.setConditionTypes(requireContext(), ConditionType.values());
        } else {
            if (dataStreamInfo.getMin() != null ||
                    dataStreamInfo.getMax() != null) {
                if (dataStreamInfo.getAutomationType() == AutomationType.SWITCH
                        || dataStreamInfo.getAutomationType() == AutomationType.POWER_SWITCH) {
                    isSwitch = true;
                    conditionAdapter.setSwitchOptions(requireContext(), dataStreamInfo.getMin(), dataStreamInfo.getMax());
                } else {
                    conditionAdapter.setConditionTypes(requireContext(), ConditionType.NUMBER_SUPPORTED);
                }
            } else {
                conditionAdapter.setConditionTypes(requireContext(), ConditionType.TEXT_SUPPORTED);
            }
        }

        BaseAutomationCondition condition = trigger.getCondition();
        if (condition != null) {
            // A switch list holds EQ twice, so a value condition is matched by its value rather
            // than its type. EQ with Integer 1 becomes 1.0 and selects "on" when max is 1.0. A
            // value matching neither bound, or a value of another type, leaves the selection
            // unchanged.
            if (isSwitch) {
                if (condition instanceof BaseOneValueAutomationCondition) {
                    BaseOneValueAutomationCondition valueCondition = (BaseOneValueAutomationCondition) condition;
                    Serializable val = valueCondition.getValue();
                    if (val instanceof Double) {
                        conditionAdapter.selectTypeWithValue(condition.getType(), (Double) val);
                    } else if (val instanceof Float) {
                        conditionAdapter.selectTypeWithValue(condition.getType(), ((Float) val).doubleValue());
                    } else if (val instanceof Integer) {
                        conditionAdapter.selectTypeWithValue(condition.getType(), (double) ((Integer) val).floatValue());
                    }
                } else {
                    // Non-value conditions such as CHANGED are found by type, which picks the
                    // first row of that type.
                    conditionAdapter.selectType(condition.getType());
                }
            } else {
                conditionAdapter.selectType(condition.getType());
            }
        }

        // Single-value conditions use the text row for string comparisons and the number row
        // otherwise. On a switch both are hidden because the chosen option already carries the
        // value. The range row is always hidden here.
        if (condition instanceof BaseOneValueAutomationCondition) {
            BaseOneValueAutomationCondition valueCondition = (BaseOneValueAutomationCondition) condition;
            if (!isSwitch) {
                if (condition instanceof StringNotEqual || condition instanceof StringEqual) {
                    singleValueRow.setVisibility(View.GONE);
                    textRow.setVisibility(View.VISIBLE);
                    // The cast relies on string conditions holding a String value.
                    textInput.setText((String) valueCondition.getValue());
                } else {
                    singleValueRow.setVisibility(View.VISIBLE);
                    textRow.setVisibility(View.GONE);
                    // With stream info the input gets its step, decimals and bounds. Without it,
                    // forced min/max is turned off.
                    if (dataStreamInfo != null) {
                        configureInput(valueInput, dataStreamInfo);
                    } else {
                        valueInput.setForcedMinMax(false);
                    }

                    if (condition instanceof BaseDoubleValueAutomationCondition) {
                        BaseDoubleValueAutomationCondition doubleCondition = (BaseDoubleValueAutomationCondition) condition;
                        Double left = doubleCondition.getValue();
                        // A missing value is seeded from the stream's min, both into the condition
                        // and onto the input. For example, min 10.0 stores 10.0 and shows 10 with
                        // the unit suffix. Without a min, the input is left as it was.
                        if (left == null) {
                            if (dataStreamInfo != null) {
                                Double min = dataStreamInfo.getMin();
                                if (min != null) {
                                    doubleCondition.setValue(min);
                                    valueInput.setValue(new BigDecimal(min).floatValue(), suffix);
                                }
                            }
                        } else {
                            valueInput.setValue(new BigDecimal(left).floatValue(), suffix);
                        }
                    }
                }
            } else {
                singleValueRow.setVisibility(View.GONE);
                textRow.setVisibility(View.GONE);
            }

            rangeRow.setVisibility(View.GONE);
        } else if (condition instanceof BaseLeftRightValueAutomationCondition) {
            singleValueRow.setVisibility(View.GONE);
            textRow.setVisibility(View.GONE);
            rangeRow.setVisibility(View.VISIBLE);
            if (dataStreamInfo != null) {
                configureInput(leftInput, dataStreamInfo);
                configureInput(rightInput, dataStreamInfo);
            } else {
                leftInput.setForcedMinMax(false);
                rightInput.setForcedMinMax(false);
            }

            BaseLeftRightValueAutomationCondition rangeCondition = (BaseLeftRightValueAutomationCondition) condition;
            // The casts assume the range condition holds Double bounds.
            Double left = (Double) rangeCondition.getLeft();
            if (left != null) {
                leftInput.setValue(left.floatValue(), suffix);
            } else {
                // A missing left bound is filled from the stream's min. It is written back only
                // for Between and NotBetween; other range types get the displayed value alone.
                if (dataStreamInfo != null) {
                    Double min = dataStreamInfo.getMin();
                    if (min != null) {
                        leftInput.setValue(new BigDecimal(min).floatValue(), suffix);
                        if (condition instanceof Between) {
                            ((Between) condition).setLeft(min);
                        } else if (condition instanceof NotBetween) {
                            ((NotBetween) condition).setLeft(min);
                        }
                    }
                }
            }

            Double right = (Double) rangeCondition.getRight();
            if (right != null) {
                rightInput.setValue(right.floatValue(), suffix);
            } else {
                // The same for the right bound using max. A new Between on a stream with min 0 and
                // max 100 therefore starts as 0 to 100 in both the view and the rule.
                if (dataStreamInfo != null) {
                    Double max = dataStreamInfo.getMax();
                    if (max != null) {
                        rightInput.setValue(new BigDecimal(max).floatValue(), suffix);
                        if (condition instanceof Between) {
                            ((Between) condition).setRight(max);
                        } else if (condition instanceof NotBetween) {
                            ((NotBetween) condition).setRight(max);
                        }
                    }
                }
            }
        } else {
            // Any other condition, including none at all, shows no input row.
            singleValueRow.setVisibility(View.GONE);
            textRow.setVisibility(View.GONE);
            rangeRow.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the stream's number format to one input. For example, step 0.5 with 1 digit after
     * zero gives step 0.5, locked decimal mode and 1 decimal. No format gives step 1 and integer
     * mode.
     */
    private void configureInput(StepNumberInputEditText input, DataStreamForAutomationDTO dataStreamInfo) {
        DecimalsFormat format = dataStreamInfo.getFormat();
        int maxD = 0;
        if (format != null) {
            input.setStep(format.getStep());
            maxD = format.getDigitsAfterZero();
        } else {
            input.setStep(1f);
        }

        if (maxD > 0) {
            input.lockDecimalMode();
        } else {
            input.resetMode();
        }

        input.setForcedMinMax(true);
        input.setDigitsAfterZero(maxD);

        // Each bound is set when present. A missing bound goes back to the input's starting one (0
        // and 255), so no bound left by an earlier call on the same input remains.
        Double min = dataStreamInfo.getMin();
        if (min != null) {
            input.setMinValue(min.floatValue());
        } else {
            input.setMinValue(0f);
        }
        Double max = dataStreamInfo.getMax();
        if (max != null) {
            input.setMaxValue(max.floatValue());
        } else {
            input.setMaxValue(255f);
        }
    }

    /**
     * Goes on only once a device and its data stream are picked.
     */
    @Override
    protected void notifyContinue() {
        // Both ids use -1 for "not picked", so either one still unset blocks going on.
        DataStreamTrigger trigger = getRule().getTrigger();
        if (trigger.getDeviceId() != -1 && trigger.getDataStreamId() != -1) {
            super.notifyContinue();
        }
    }

    private final View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The device block opens the picker for the whole automation. The stream block opens
            // it at the current device and stream. Both return through onActivityResult under code
            // 113.
            if (v == triggerBlock) {
                startActivityForResult(AutomationDataStreamTriggerActivity.newIntent(v.getContext(), getAutomation()), 113);
            } else if (v == datastreamBlock) {
                Automation automation = getAutomation();
                // Assumes the automation's rule is the data stream rule this fragment edits.
                DataStreamTrigger trigger = ((DataStreamAutomationRule) automation.getAutomationRule()).getTrigger();
                startActivityForResult(AutomationDataStreamTriggerActivity.newIntentWithValue(v.getContext(), automation,
                        trigger.getDeviceId(), trigger.getDataStreamId()), 113);
            }
        }
    };

    private final ItemSelectListener itemSelectListener = new ItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // Builds a fresh condition of the chosen type. Switch rows also carry a value: max for
            // on, min for off, and null for the other two rows and all non-switch rows.
            BaseAutomationCondition condition = conditionAdapter.getConditionType(position).create();
            Double value = conditionAdapter.getSwitchValue(position);

            DataStreamTrigger trigger = getRule().getTrigger();

            // Without a switch value, a number from the old double-valued condition is carried
            // over. For example, EQ 25.0 changed to another double-valued type keeps 25.0.
            if (value == null && trigger.getCondition() instanceof BaseDoubleValueAutomationCondition) {
                value = ((BaseDoubleValueAutomationCondition) trigger.getCondition()).getValue();
            }

            trigger.setCondition(condition);
            if (value != null && condition instanceof BaseDoubleValueAutomationCondition) {
                ((BaseDoubleValueAutomationCondition) condition).setValue(value);
            }

            // Rebinds so that the selection, the visible row and any seeded defaults match the new
            // condition.
            bindTrigger(trigger);
        }
    };

    private final NumberEditText.OnValueChangedListener valueChangeListener = new NumberEditText.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberEditText input, float value) {
            DataStreamTrigger trigger = getRule().getTrigger();
            // Routes by which input changed. Each write is guarded by the condition's type, so a
            // value arriving after the condition was swapped is dropped rather than cast to the
            // wrong type.
            if (input == valueInput) {
                if (trigger.getCondition() instanceof BaseDoubleValueAutomationCondition) {
                    ((BaseDoubleValueAutomationCondition) trigger.getCondition()).setValue((double) value);
                }
            } else if (input == leftInput) {
                if (trigger.getCondition() instanceof BaseDoubleLeftRightAutomationCondition) {
                    ((BaseDoubleLeftRightAutomationCondition) trigger.getCondition()).setLeft((double) value);
                }
            } else if (input == rightInput) {
                if (trigger.getCondition() instanceof BaseDoubleLeftRightAutomationCondition) {
                    ((BaseDoubleLeftRightAutomationCondition) trigger.getCondition()).setRight((double) value);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying an Automation replaces the current one. Cancelled or
        // empty results leave the rule untouched.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Automation automation = data.getParcelableExtra("automation");
                    if (automation != null) {
                        setAutomation(automation);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_datastream_trigger, container, false);

        Context context = inflater.getContext();
        triggerBlock = root.findViewById(IdRes.block_device);
        triggerBlock.setOnClickListener(blockClickListener);

        datastreamBlock = root.findViewById(IdRes.block_datastream);
        datastreamBlock.showRightIcon();
        datastreamBlock.setOnClickListener(blockClickListener);
        datastreamBlock.setChecked(true);

        textRow = root.findViewById(IdRes.layout_text_value);
        textInput = root.findViewById(IdRes.edit_text_value);
        // Text edits update only the StringEqual and StringNotEqual conditions. bindTrigger's
        // setText also fires this watcher, which writes the same text back.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                BaseAutomationCondition condition = getRule().getTrigger().getCondition();
                if (condition instanceof StringEqual) {
                    ((StringEqual) condition).setValue(s.toString());
                } else if (condition instanceof StringNotEqual) {
                    ((StringNotEqual) condition).setValue(s.toString());
                }
            }
        });
        singleValueRow = root.findViewById(IdRes.layout_number_value);
        valueInput = root.findViewById(IdRes.edit_number_value);
        // Each number input is set up before its listener is attached, and all three share one
        // listener that tells them apart by identity.
        valueInput.setupInput();
        valueInput.setOnValueChangedListener(valueChangeListener);
        rangeRow = root.findViewById(IdRes.layout_range);
        leftInput = root.findViewById(IdRes.edit_range_left);
        leftInput.setupInput();
        leftInput.setOnValueChangedListener(valueChangeListener);
        rightInput = root.findViewById(IdRes.edit_range_right);
        rightInput.setupInput();
        rightInput.setOnValueChangedListener(valueChangeListener);

        recyclerView = root.findViewById(IdRes.list_conditions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        conditionAdapter = new ConditionAdapter();
        recyclerView.setAdapter(conditionAdapter);
        // The adapter forwards row taps to itemSelectListener, which rewrites the trigger.
        conditionAdapter.setSelectListener(itemSelectListener);

        View paddedView = root.findViewById(IdRes.layout_content);
        // The content gets side and bottom insets as padding, with the top left at 0.
        paddedView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                paddedView.setPadding(insets.getSystemWindowInsetLeft(),
                        0,
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return root;
    }

    @Override
    protected void applyExtraTheme(@NonNull View view, @NonNull AppTheme theme) {
        super.applyExtraTheme(view, theme);

        // Asks for insets again so the padding listener above runs.
        ViewCompat.requestApplyInsets(view);

        // One background colour, chosen by whether the theme is light, is shared by both blocks
        // and the condition list.
        int color = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();
        datastreamBlock.setBackgroundColor(color);
        triggerBlock.setBackgroundColor(color);
        recyclerView.setBackgroundColor(color);
    }

    /**
     * Holds three arrays that run in parallel by position: conditionTypes, display labels in
     * items, and the switch values in onlyInSwitch. selectedIndex is the highlighted row.
     */
    private static final class ConditionAdapter extends RecyclerView.Adapter<ConditionViewHolder> {

        private ConditionType[] conditionTypes = new ConditionType[0];
        private String[] items = new String[0];
        private Double[] onlyInSwitch = new Double[0];

        private int selectedIndex = 0;

        private ItemSelectListener selectListener;

        /**
         * An identical type array returns early, which keeps the current labels and selection.
         * Otherwise everything is rebuilt, with onlyInSwitch all null so getSwitchValue gives null
         * for every row. selectedIndex is not changed here.
         */
        public void setConditionTypes(@NonNull Context context, @NonNull ConditionType[] types) {
            int length = types.length;
            if (java.util.Arrays.equals(conditionTypes, types)) {
                return;
            }

            conditionTypes = ArrayUtils.clone(types);
            items = new String[length];
            onlyInSwitch = new Double[length];
            int pos = 0;
            for (ConditionType type : types) {
                // Labels are filled by argument count: ANY and CHANGED take none, BETWEEN and
                // NOT_BETWEEN take two "..." placeholders, and every other type takes one.
                switch (type) {
                    case ANY:
                    case CHANGED: {
                        items[pos] = context.getString(type.getTextResId());
                        break;
                    }
                    case BETWEEN:
                    case NOT_BETWEEN: {
                        items[pos] = context.getString(type.getTextResId(), "...", "...");
                        break;
                    }
                    default:
                        items[pos] = context.getString(type.getTextResId(), "...");
                }
                pos++;
            }

            notifyDataSetChanged();
        }

        void setSwitchOptions(Context context, @Nullable Double min, @Nullable Double max) {
            // Rows are on, off, changed and any. Both switch rows are EQ and differ only in their
            // value, on taking max and off taking min.
            conditionTypes = new ConditionType[]{
                    ConditionType.EQ, ConditionType.EQ, ConditionType.CHANGED, ConditionType.ANY
            };
            items = new String[]{
                    context.getString(StringRes.switch_on),
                    context.getString(StringRes.switch_off),
                    context.getString(StringRes.switch_changed),
                    context.getString(StringRes.switch_any)
            };

            onlyInSwitch = new Double[]{
                    max, min, null, null
            };
            notifyDataSetChanged();
        }

        ConditionType getConditionType(int position) {
            return conditionTypes[position];
        }

        Double getSwitchValue(int position) {
            return onlyInSwitch[position];
        }

        @NonNull
        @Override
        public ConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ConditionViewHolder(inflater.inflate(LayoutRes.item_condition, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position) {
            holder.bindText(items[position], selectedIndex == position);
            holder.setClickListener(itemClickListener);
        }

        @Override
        public void onViewRecycled(@NonNull ConditionViewHolder holder) {
            super.onViewRecycled(holder);
            holder.setClickListener(null);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        /**
         * Moves the highlight by redrawing only the old and new rows, then passes the position to
         * the fragment.
         */
        private final ItemSelectListener itemClickListener = new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                int prev = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(position);
                notifyItemChanged(prev);

                if (selectListener != null) {
                    selectListener.onItemSelected(position);
                }
            }
        };

        public void setSelectListener(ItemSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        void selectType(ConditionType type) {
            int position = ArrayUtils.indexOf(conditionTypes, type);
            if (position >= 0) {
                setSelectedIndex(position);
            }
        }

        /**
         * A value is found in onlyInSwitch by equality, so 1.0 with max 1.0 selects row 0. A null
         * value falls back to a lookup by type. No match leaves the selection as it was.
         */
        void selectTypeWithValue(ConditionType type, Double value) {
            int position;
            if (value == null) {
                position = ArrayUtils.indexOf(conditionTypes, type);
            } else {
                position = ArrayUtils.indexOf(onlyInSwitch, value);
            }
            if (position >= 0) {
                setSelectedIndex(position);
            }
        }

        /**
         * Redraws every row, since the previously highlighted row is not tracked here.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }
    }

    /**
     * The item view is itself the ThemedTextView. It is styled with the current theme and given a
     * ring drawable at its start when it is created.
     */
    private static final class ConditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ThemedTextView textView;
        private ItemSelectListener selectListener;

        ConditionViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (ThemedTextView) itemView;
            textView.setOnClickListener(this);

            AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
            textView.applyTextStyle(theme, theme.widgetSettings.picker.getPinTypeTextStyle());

            Context context = itemView.getContext();
            Drawable drawable = ThemeUtils.createPositiveLevelSizedRingStateDrawable(context, theme,
                    AlertLevel.SECONDARY, context.getResources().getDimensionPixelSize(DimenRes.condition_icon_size));

            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }

        @Override
        public void onClick(View v) {
            // Toggles the look at once. The adapter's rebind after notifyItemChanged then sets the
            // real state through bindText.
            v.setSelected(!v.isSelected());

            if (selectListener != null) {
                selectListener.onItemSelected(getAdapterPosition());
            }
        }

        void setClickListener(ItemSelectListener listener) {
            this.selectListener = listener;
        }

        void bindText(String item, boolean enabled) {
            textView.setText(item);
            textView.setSelected(enabled);
        }
    }

    /**
     * Shared by the adapter, which hears its holders' taps, and by the fragment, which hears the
     * adapter.
     */
    private interface ItemSelectListener {
        void onItemSelected(int position);
    }

}
