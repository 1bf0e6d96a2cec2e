/*
 * Shows and edits the list of actions of one automation rule, and lets the user add actions and
 * pick an ignore period. onCreateView builds the views and an AutomationActionAdapter.
 * setAutomation stores an automation, takes out its rule and passes it to setRule, which loads the
 * actions into the adapter and shows either an empty state or a list sized to its rows. Adding or
 * editing an action starts an editor activity under request codes 200 to 203, and onActivityResult
 * writes the result back into the rule and reports to a host activity that implements
 * AutomationRuleFragmentListener. A device list fetched in onResume decides whether data stream
 * actions are offered.
 */
package app.automation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.OptionsDialogFragment;
import app.picker.StringPickerFragment;
import app.res.ids.AnimRes;
import app.res.ids.DimenRes;
import app.res.ids.IdRes;
import app.res.ids.StringRes;
import app.res.ids.TextResIds;
import app.util.ViewAnimations;
import app.automation.AutomationActionAdapter;
import app.ui.decoration2.EdgeSpacingDecoration;

import cc.zenbefen.automation.activity.AutomationDataStreamActionActivity;
import cc.zenbefen.automation.activity.AutomationNotificationActionActivity;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.DashedButton;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesForAutomationAction;
import com.zenbefen.android.model.protocol.response.device.DeviceListForAutomationResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses choose the layout through the constructor and decide in setActionsEnabled what
 * enabling actions means. T is the rule type and is taken from the automation by an unchecked
 * cast, so the automation's rule must match the subclass, which newInstance arranges by rule type.
 */
public abstract class AutomationRuleFragment<T extends BaseAutomationRule> extends AutomationFragment implements
        OptionsDialogFragment.OnOptionSelectedListener,
        StringPickerFragment.OnStringSelectedListener {

    /**
     * Choices for the ignore period picker, in the same order as the labels built by
     * formatIgnorePeriods, so a picker position indexes straight into this table. Every value fits
     * in an int: the largest, one day, is 86,400,000 ms.
     */
    private static final int[] IGNORE_PERIOD_VALUES_MS = new int[]{
            0,
            (int) TimeUnit.MINUTES.toMillis(1),
            (int) TimeUnit.MINUTES.toMillis(5),
            (int) TimeUnit.MINUTES.toMillis(10),
            (int) TimeUnit.MINUTES.toMillis(15),
            (int) TimeUnit.MINUTES.toMillis(30),
            (int) TimeUnit.HOURS.toMillis(1),
            (int) TimeUnit.HOURS.toMillis(6),
            (int) TimeUnit.DAYS.toMillis(1),
    };
    /**
     * Unit sizes that formatIgnorePeriod uses to choose between days, hours and minutes.
     */
    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * The rule being edited; its action list is changed in place by the adapter callbacks and by
     * onActivityResult.
     */
    private T rule;
    private AutomationActionAdapter adapter;
    /**
     * True when the automation is being created rather than edited; read from the "create" bundle
     * key and passed to setActionsEnabled in the empty state.
     */
    private boolean createMode = false;
    /**
     * Pixel sizes loaded in onCreateView; each list row takes itemPadding + itemHeight, and the
     * list height is derived from that sum.
     */
    private int itemPadding = 0;
    private int itemHeight = 0;
    /**
     * Whether the last device fetch returned any device. It starts true and changes only on a
     * successful DeviceListForAutomationResponse, so a failed fetch keeps the last value.
     */
    private boolean hasDevices = true;

    private ThemedTextView titleText;
    private ThemedTextView subtitleText;

    private ThemedTextView emptyText;
    private ThemedTextView hintText;

    private RecyclerView recyclerView;
    private DashedButton addActionButton;

    private ThemedButton continueButton;
    /**
     * Layout inflated by onCreateView, supplied by the subclass constructor.
     */
    private final int layoutRes;
    /**
     * A layout without the IGNORE_PERIOD view leaves this null, so every use checks it first.
     */
    private ThemedTextView ignorePeriodView;

    AutomationRuleFragment(int layoutRes) {
        // Keeps this fragment instance, and with it the rule and adapter state, across
        // configuration changes.
        setRetainInstance(true);
        this.layoutRes = layoutRes;
    }

    /**
     * Called with false whenever the list has actions, and with createMode when it is empty.
     */
    protected abstract void setActionsEnabled(boolean enabled);

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the root to the container.
        final View root = inflater.inflate(layoutRes, container, false);

        ignorePeriodView = root.findViewById(IdRes.IGNORE_PERIOD);
        if (ignorePeriodView != null) {
            ignorePeriodView.setOnClickListener(this::onIgnorePeriodClick);
        }

        titleText = root.findViewById(IdRes.TITLE);

        subtitleText = root.findViewById(IdRes.SUBTITLE);
        emptyText = root.findViewById(IdRes.EMPTY_TEXT);
        hintText = root.findViewById(IdRes.HINT_TEXT);

        addActionButton = root.findViewById(IdRes.ADD_ACTION);
        addActionButton.setLabel(getString(StringRes.ADD_ACTION), 16);
        // Both buttons share clickListener, which tells them apart by comparing view identity.
        addActionButton.setOnClickListener(clickListener);

        continueButton = root.findViewById(IdRes.ACTIONS_CONTINUE);
        continueButton.setLabel(getString(StringRes.CONTINUE), 16);
        continueButton.setOnClickListener(clickListener);

        recyclerView = root.findViewById(IdRes.ACTIONS_LIST);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new AutomationActionAdapter();
        recyclerView.setAdapter(adapter);

        Resources resources = getResources();
        // Row height and padding are read before any action is loaded, because updateActionsView
        // and animateRecyclerHeight size the list from them.
        this.itemHeight = resources.getDimensionPixelOffset(DimenRes.ACTION_ITEM_HEIGHT);
        this.itemPadding = resources.getDimensionPixelOffset(DimenRes.ACTION_ITEM_PADDING);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(itemPadding));

        // Both callbacks treat position as an index into rule.getActions(): onChanged removes that
        // row's action or value, and onValueChanged opens an editor for it.
        adapter.setActionListener(new AutomationActionAdapter.ChangeListener() {
            @Override
            public void onChanged(int position, int dataStreamId) {
                // The removed row's action loses that row: a data stream action with two or more
                // values loses only that value, any other action is dropped whole.
                ArrayList<BaseAutomationAction> actions = rule.getActions();
                // A position past the end of the action list is ignored.
                if (position < actions.size()) {
                    BaseAutomationAction action = actions.get(position);
                    if (action instanceof SetDataStreamAutomationAction) {
                        SetDataStreamAutomationAction setDSAction = (SetDataStreamAutomationAction) action;

                        DataStreamIdValue[] dataStreamIdValues = setDSAction.getDataStreamValues();
                        // With one value left, or none, the whole action goes, so no data stream
                        // action stays in the rule without values.
                        if (dataStreamIdValues.length < 2) {
                            actions.remove(position);
                        } else {
                            // removeElement returns a new array without the first match, and the
                            // action is given that array.
                            DataStreamIdValue[] newArray = ArrayUtils.removeElement(dataStreamIdValues, setDSAction.getDataStreamValues(dataStreamId));
                            setDSAction.setDataStreamValues(newArray);
                        }
                    } else {
                        actions.remove(position);
                    }

                    // Removing the last action switches to the empty state; otherwise the list
                    // animates to the new item count.
                    if (actions.size() == 0) {
                        showEmptyState();
                    } else {
                        animateRecyclerHeight();
                    }
                }
            }

            @Override
            public void onValueChanged(int position, int index) {
                ArrayList<BaseAutomationAction> actions = rule.getActions();
                if (position >= actions.size()) {
                    return;
                }

                BaseAutomationAction action = actions.get(position);
                if (action instanceof SetDataStreamAutomationAction) {
                    SetDataStreamAutomationAction setDSAction = (SetDataStreamAutomationAction) action;
                    DataStreamIdValue dataStreamIdValue = setDSAction.getDataStreamValues(index);

                    // Only a value found at index opens the editor, under request code 201; the
                    // result returns as a whole automation.
                    if (dataStreamIdValue != null) {
                        startActivityForResult(
                                AutomationDataStreamActionActivity.newIntentWithValue(getContext(),
                                        automation, setDSAction.getDeviceId(), dataStreamIdValue),
                                201);
                        // Sets the open animation for the editor; it has to follow the activity
                        // start directly to apply to it.
                        AutomationRuleFragment.this.requireActivity().overridePendingTransition(AnimRes.OPEN_ENTER, AnimRes.OPEN_EXIT);
                    }
                } else if (action instanceof BaseNotificationAutomationAction) {
                    // Notification actions open under request code 203 together with their
                    // position, which onActivityResult reads back from the "index" extra to
                    // replace the action in place.
                    startActivityForResult(AutomationNotificationActionActivity.newIntent(getContext(), (BaseNotificationAutomationAction) action, position),
                            203);
                    AutomationRuleFragment.this.requireActivity().overridePendingTransition(AnimRes.OPEN_ENTER, AnimRes.OPEN_EXIT);
                }
            }
        });

        // Insets are applied to the root itself by applyWindowInsets.
        root.setOnApplyWindowInsetsListener((v, insets) -> applyWindowInsets(root, v, insets));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter callbacks, which reach the rule and this fragment, once the view is
        // gone, since the retained fragment outlives its views.
        adapter.setActionListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The device list is fetched only when actions are enabled; its response sets hasDevices.
        if (UserProfile.INSTANCE.areAutomationActionsEnabled()) {
            sendAction(new GetDevicesForAutomationAction(false, true));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as newInstance's arguments, so onViewCreated reads either bundle the
        // same way.
        outState.putParcelable("automation", automation);
        outState.putBoolean("create", createMode);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no saved state, the creation arguments are read instead, so createMode comes from
        // newInstance on first display; the chosen bundle is also what the superclass receives.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            this.createMode = savedInstanceState.getBoolean("create");
        }
        super.onViewCreated(view, savedInstanceState);

        // Requests insets again so the listener set in onCreateView pads the root.
        ViewCompat.requestApplyInsets(view);
    }

    private void onIgnorePeriodClick(View v) {
        // Preselects the stored period. A value not in the table, such as 120,000 ms, gives -1 and
        // falls back to the first entry, 0 ms.
        int index = ArrayUtils.indexOf(IGNORE_PERIOD_VALUES_MS, automation.getIgnorePeriod());
        if (index < 0) {
            index = 0;
        }

        // The picker labels come from formatIgnorePeriods in table order, with the stored period
        // preselected.
        StringPickerFragment.newInstanceWithTitleRes(requireContext(), StringRes.IGNORE_PERIOD_TITLE, formatIgnorePeriods(getContext()), index, false).show(getChildFragmentManager(), "IgnorePeriodPicker");
    }

    @Override
    public void onStringItemSelected(int position, String message) {
        if (ignorePeriodView != null) {
            ignorePeriodView.setText(getString(StringRes.IGNORE_PERIOD_FORMAT, message));
        }
        // position indexes IGNORE_PERIOD_VALUES_MS directly, because the picker labels were built
        // from that table in the same order.
        automation.setIgnorePeriod(IGNORE_PERIOD_VALUES_MS[position]);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceListForAutomationResponse) {
            // A failed response leaves hasDevices unchanged.
            if (response.isSuccess()) {
                DeviceListForAutomationResponse deviceResponse = (DeviceListForAutomationResponse) response;
                Device[] devices = deviceResponse.getObjectBody();
                hasDevices = devices != null && devices.length > 0;
            }
        } else if (response instanceof LoginResponse) {
            // After a login, the device list is fetched again under the same condition as in
            // onResume.
            if (UserProfile.INSTANCE.areAutomationActionsEnabled()) {
                sendAction(new GetDevicesForAutomationAction(false, true));
            }
        }
    }

    @Override
    public void setAutomation(Automation automation) {
        super.setAutomation(automation);

        if (ignorePeriodView != null) {
            // Shows the stored period. For example, 5,400,000 ms becomes "1" followed by the hour
            // quantity text.
            ignorePeriodView.setText(getString(StringRes.IGNORE_PERIOD_FORMAT, formatIgnorePeriod(getContext(), automation.getIgnorePeriod())));
        }

        //noinspection warning:unchecked
        T rule = (T) automation.getAutomationRule();
        // The cast to T is unchecked, so a rule of another type only fails where a subclass uses
        // it as T.
        setRule(rule);
    }

    T getRule() {
        return rule;
    }

    protected void setRule(T rule) {
        this.rule = rule;

        // Needs both the adapter and the inherited automation, so setRule only works after
        // onCreateView.
        adapter.setLookupInfo(automation.getAdditionalInfoDTOMap());
        adapter.setActions(rule.getActions());

        // No animation here: the list jumps straight to its size.
        updateActionsView(false);
    }

    private void updateActionsView(boolean animate) {
        // Shows the list when there are actions. For example, 3 actions with 8 px padding and 56
        // px rows give a 192 px list.
        int size = adapter.getItemCount();
        if (size == 0) {
            showEmptyState();
        } else {
            setActionsEnabled(false);

            hintText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);

            // Up to two actions keep emptyText showing ACTIONS_HINT; from three actions on it is
            // hidden.
            if (size > 2) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setText(StringRes.ACTIONS_HINT);
                emptyText.setVisibility(View.VISIBLE);
            }

            if (animate) {
                recyclerView.setVisibility(View.VISIBLE);
                animateRecyclerHeight();
            } else {
                // Height in pixels is size * (itemPadding + itemHeight), set directly from the
                // adapter's item count.
                recyclerView.getLayoutParams().height = size * (itemPadding + itemHeight);
                recyclerView.requestLayout();

                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showEmptyState() {
        // Only in create mode does the empty state enable actions; an edited automation with no
        // actions passes false.
        setActionsEnabled(createMode);

        emptyText.setText(StringRes.ACTIONS_EMPTY);
        emptyText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showAddActionOptions() {
        OptionsDialogFragment.DialogOption[] options;
        // The data stream option appears only when actions are enabled and the last fetch found
        // devices; otherwise only mail and push are offered.
        if (!UserProfile.INSTANCE.areAutomationActionsEnabled() || !hasDevices) {
            options = new OptionsDialogFragment.DialogOption[2];
            options[0] = OptionsDialogFragment.DialogOption.of(StringRes.ACTION_MAIL_ICON, StringRes.ACTION_MAIL, StringRes.ACTION_MAIL_DESCRIPTION,
                    AlertLevel.PRIMARY, AlertLevel.SECONDARY);
            options[1] = OptionsDialogFragment.DialogOption.of(StringRes.ACTION_PUSH_ICON, StringRes.ACTION_PUSH, StringRes.ACTION_PUSH_DESCRIPTION,
                    AlertLevel.PRIMARY, AlertLevel.SECONDARY);
        } else {
            options = new OptionsDialogFragment.DialogOption[3];
            options[0] = OptionsDialogFragment.DialogOption.of(StringRes.ACTION_DATASTREAM_ICON, StringRes.ACTION_DATASTREAM, StringRes.ACTION_DATASTREAM_DESCRIPTION,
                    AlertLevel.PRIMARY, AlertLevel.SECONDARY);
            options[1] = OptionsDialogFragment.DialogOption.of(StringRes.ACTION_MAIL_ICON, StringRes.ACTION_MAIL, StringRes.ACTION_MAIL_DESCRIPTION,
                    AlertLevel.PRIMARY, AlertLevel.SECONDARY);
            options[2] = OptionsDialogFragment.DialogOption.of(StringRes.ACTION_PUSH_ICON, StringRes.ACTION_PUSH, StringRes.ACTION_PUSH_DESCRIPTION,
                    AlertLevel.PRIMARY, AlertLevel.SECONDARY);
        }

        // The chosen option comes back to onOptionSelected, which matches it against the title
        // string ids used here.
        OptionsDialogFragment.newInstanceWithTitle(StringRes.ADD_ACTION_TITLE, options)
                .show(getChildFragmentManager(), "Options");
    }

    @Override
    public void onOptionSelected(int id) {
        // Request code 200 opens a new data stream action. Code 202 opens a new mail or push
        // action with index -1, because it has no position in the list yet.
        if (id == StringRes.ACTION_DATASTREAM) {
            Intent intent = AutomationDataStreamActionActivity.newIntent(getContext(), automation);
            startActivityForResult(intent, 200);
            AutomationRuleFragment.this.requireActivity().overridePendingTransition(AnimRes.OPEN_ENTER, AnimRes.OPEN_EXIT);
        } else if (id == StringRes.ACTION_MAIL) {
            Intent intent = AutomationNotificationActionActivity.newIntent(getContext(), new MailAutomationAction(), -1);
            startActivityForResult(intent, 202);
            AutomationRuleFragment.this.requireActivity().overridePendingTransition(AnimRes.OPEN_ENTER, AnimRes.OPEN_EXIT);
        } else if (id == StringRes.ACTION_PUSH) {
            Intent intent = AutomationNotificationActionActivity.newIntent(getContext(), new PushAutomationAction(), -1);
            startActivityForResult(intent, 202);
            AutomationRuleFragment.this.requireActivity().overridePendingTransition(AnimRes.OPEN_ENTER, AnimRes.OPEN_EXIT);
        }
    }

    /**
     * Codes 200 and 201 return a whole automation that replaces the current one and reloads the
     * rule. Codes 202 and 203 return one notification action, which is added to or swapped into
     * the rule.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            // Only code 200 checks RESULT_OK; codes 201 to 203 act on any result that carries
            // data.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Automation automation = data.getParcelableExtra("automation");

                if (automation != null) {
                    // The returned automation replaces the field, and setRule reloads the adapter
                    // and list from its rule.
                    this.automation = automation;
                    //noinspection warning:unchecked
                    setRule((T) automation.getAutomationRule());
                    if (getActivity() instanceof AutomationRuleFragmentListener) {
                        ((AutomationRuleFragmentListener) getActivity()).onAutomationSaved(automation);
                    }
                }
            }
        } else if (requestCode == 201) {
            if (data != null) {
                Automation automation = data.getParcelableExtra("automation");

                if (automation != null) {
                    this.automation = automation;
                    //noinspection warning:unchecked
                    setRule((T) automation.getAutomationRule());
                    if (getActivity() instanceof AutomationRuleFragmentListener) {
                        ((AutomationRuleFragmentListener) getActivity()).onAutomationSaved(automation);
                    }
                }
            }
        } else if (requestCode == 202) {
            if (data != null) {
                BaseNotificationAutomationAction action = data.getParcelableExtra("action");
                // An invalid or missing action is discarded without any message.
                if (action != null && action.isValid()) {
                    // The action is added to the rule and to the adapter separately, then the list
                    // grows with an animation.
                    getRule().getActions().add(action);
                    adapter.addAction(action);

                    updateActionsView(true);

                    if (getActivity() instanceof AutomationRuleFragmentListener) {
                        ((AutomationRuleFragmentListener) getActivity()).onAutomationSaved(automation);
                    }
                }
            }
        } else if (requestCode == 203) {
            if (data != null) {
                BaseNotificationAutomationAction action = data.getParcelableExtra("action");
                int position = data.getIntExtra("index", -1);
                // A missing index reads as -1, so the result can't be placed and is ignored.
                if (action != null && action.isValid() && position >= 0) {
                    ArrayList<BaseAutomationAction> actions = getRule().getActions();
                    // Inserting and then removing replaces in place: the old action shifts to
                    // position + 1 and is removed. At position 1, [A,B,C] becomes [A,N,B,C] and
                    // then [A,N,C].
                    actions.add(position, action);
                    actions.remove(position + 1);

                    // The adapter is reloaded from the rule because the action at that position
                    // changed.
                    adapter.setActions(rule.getActions());
                    updateActionsView(true);

                    if (getActivity() instanceof AutomationRuleFragmentListener) {
                        ((AutomationRuleFragmentListener) getActivity()).onAutomationSaved(automation);
                    }
                }
            }
        }
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);

        // Only titleText and ignorePeriodView are null-checked here; the other views are used
        // directly.
        if (titleText != null) {
            titleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
            titleText.setTextColor(AlertLevel.PRIMARY.getColor(appTheme));
        }

        subtitleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        subtitleText.setTextColor(AlertLevel.PRIMARY.getColor(appTheme));

        emptyText.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

        hintText.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

        // A fixed 16 sp, independent of the theme.
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (ignorePeriodView != null) {
            ignorePeriodView.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
            ignorePeriodView.setTextColor(appTheme.getLightColor());
        }
    }

    /**
     * Created with the instance, so it already exists when onCreateView attaches it to both
     * buttons.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addActionButton) {
                showAddActionOptions();
            } else if (v == continueButton) {
                // Continue hands the current automation to the host activity, if the activity
                // implements the listener.
                if (requireActivity() instanceof AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) requireActivity()).onAutomationSelected(automation);
                }
            }
        }
    };

    //Animate recyclerView//////////////////////////////
    private void animateRecyclerHeight() {
        // Animates from the current layout height to the height for the current item count, so
        // removals shrink the list and additions grow it.
        Animator animator = ViewAnimations.animateHeight(recyclerView, recyclerView.getLayoutParams().height,
                adapter.getItemCount() * (itemPadding + itemHeight));
        // Starts after 200 ms and runs for the platform's medium animation time.
        animator.setStartDelay(200);
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Requests a fresh layout once the final height is reached.
                recyclerView.requestLayout();
            }
        });
        animator.start();
    }

    private static String formatIgnorePeriod(Context context, int millis) {
        // Zero gets its own label instead of a count of minutes.
        if (millis == 0) {
            return context.getString(StringRes.IGNORE_PERIOD_NONE);
        }

        // The largest unit is tried first, with integer division: 5,400,000 ms shows as 1 hour,
        // not 1.5, and 90,000 ms as 1 minute.
        if (millis >= DAY_MILLIS) {
            int days = (int) (millis / DAY_MILLIS);
            // The plural form of the quantity resource is chosen by the count.
            return days + " " + context.getResources().getQuantityString(TextResIds.LABEL, days);
        }

        if (millis >= HOUR_MILLIS) {
            int hours = (int) (millis / HOUR_MILLIS);
            return hours + " " + context.getResources().getQuantityString(TextResIds.HINT, hours);
        }

        int minutes = (int) (millis / MINUTE_MILLIS);
        return minutes + " " + context.getResources().getQuantityString(TextResIds.ERROR, minutes);
    }

    private static String[] formatIgnorePeriods(Context context) {
        // One label per table entry, at the same index, so picker positions map back to values.
        String[] formatted = new String[IGNORE_PERIOD_VALUES_MS.length];

        for (int i = 0; i < IGNORE_PERIOD_VALUES_MS.length; i++) {
            formatted[i] = formatIgnorePeriod(context, IGNORE_PERIOD_VALUES_MS[i]);
        }
        return formatted;
    }

    private static WindowInsets applyWindowInsets(View root, View view, WindowInsets insets) {
        // Pads left, right and bottom by the system window insets while the top stays 0, then
        // returns the same insets.
        root.setPadding(insets.getSystemWindowInsetLeft(),
                0, // No top padding
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());

        return insets;
    }

    public static AutomationRuleFragment<?> newInstance(Automation automation, boolean create) {
        AutomationRuleFragment<? extends BaseAutomationRule> tabFragment;
        // Picks the subclass for the rule type; a type without a case here throws
        // IllegalArgumentException.
        switch (automation.getAutomationRule().getType()) {
            case DS: {
                tabFragment = new DataStreamRuleFragment();
                break;
            }
            case TIME: {
                tabFragment = new TimeTriggerSummaryFragment();
                break;
            }
            case SUNSET: {
                tabFragment = new SunsetRuleFragment();
                break;
            }
            case SCENE: {
                tabFragment = new SceneRuleFragment();
                break;
            }
            default: {
                throw new IllegalArgumentException("unknown rule type");
            }
        }

        // These keys match the ones read in onViewCreated and written in onSaveInstanceState.
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("automation", automation);
        bundle.putBoolean("create", create);
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    /**
     * Implemented by the host activity. This class calls onAutomationSelected from the continue
     * button and onAutomationSaved after each accepted editor result.
     */
    public interface AutomationRuleFragmentListener {

        void onAutomationSelected(Automation automation);

        void onAutomationSaved(Automation automation);

        void onAutomationEdited(Automation automation);

        void onRuleChanged(BaseAutomationRule rule);
    }
}
