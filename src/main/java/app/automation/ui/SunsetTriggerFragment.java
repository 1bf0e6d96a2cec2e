/*
 * An Android fragment for editing a sun-time automation trigger: its location, its offset from
 * sunrise or sunset, and its weekdays. On resume it reverse-geocodes the trigger's coordinates
 * with Mapbox to title the location block, and it cancels that request on pause. Tapping the
 * location block opens a location activity whose result, under request code 113, is copied into
 * the rule's trigger. Tapping the offset block builds a list of before, at and after labels and
 * shows OffsetPickerFragment as a child; onTimeSelected maps the chosen index back to a time and
 * type. Day buttons toggle values in the trigger's sorted days array. bindTrigger refreshes the
 * views when a rule is set or a location result arrives.
 */
package app.automation.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import cc.zenbefen.automation.activity.AutomationSunSetLocationActivity;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.block.TitleSubtitleArrowBlock;
import cc.zenbefen.widget.themed.SelectableCircleButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.trigger.BaseTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunsetTriggerType;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.mapbox.core.exceptions.ServicesException;
import com.mapbox.geojson.Point;

import java.util.Arrays;
import java.util.List;

import com.mapbox.api.geocoding.v5.GeocodingCriteria;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import retrofit2.Call;
import retrofit2.Callback;
import logging.Logger2;
import org.apache.commons.lang3.ArrayUtils;
import app.base.BaseApplication;
import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.res.ids.TextResIds;
import retrofit2.Response;
import app.util.WeekDays;
import androidx.core.view.ViewCompat;

public class SunsetTriggerFragment extends TriggerFragment<SunsetAutomationRule>
        implements OffsetPickerFragment.OffsetSelectionListener {

    /**
     * Seven button ids in layout order. onCreateView pairs position i with day
     * WeekDays.getDayOrder()[i].
     */
    private static final int[] dayButtonIds = new int[]{
            IdRes.firstDayButton, IdRes.secondDayButton, IdRes.thirdDayButton, IdRes.fourthDayButton,
            IdRes.fifthDayButton, IdRes.sixthDayButton, IdRes.seventhDayButton
    };

    /**
     * Ascending offsets in minutes; the index arithmetic in showOffsetPicker and onTimeSelected
     * depends on this order. Each value is offered both before and after the event. Multiples of
     * 60 (60, 120, 180, 240) are stored as hours types with time 1 to 4. The rest, including 75,
     * 90, 105 and 150, are stored as minutes types.
     */
    private static final int[] offsetMinutes = new int[]{
            1, 2, 5, 10, 15, 30, 45, 60, 75, 90, 105, 120, 150, 180, 240
    };

    /**
     * Holds the latest request. reverseGeocode replaces it after cancelling the previous one, and
     * onPause cancels it.
     */
    private MapboxGeocoding geocodeRequest;

    /**
     * Keyed by day value, not by button position. It is filled in onCreateView and cleared in
     * onDestroyView.
     */
    private final SparseArray<SelectableCircleButton> dayButtons = new SparseArray<>();

    private TitleSubtitleArrowBlock locationBlock;
    private TitleArrowBlock offsetBlock;

    private ThemedTextView daysText;

    // Leaves a "%s" placeholder for the sun event, which the picker fills in.
    public static String buildOffsetLabel(Resources resources, int time, SunsetTriggerType type) {
        String label;

        // In hours types, time counts hours, e.g. 2 with TextResIds.HINT as the quantity string.
        if (type.isHours()) {
            label = time + " " + resources.getQuantityString(TextResIds.HINT, time);
            if (type.isBefore()) {
                label = resources.getString(StringRes.offsetBefore, label, "%s");
            } else {
                label = resources.getString(StringRes.offsetAfter, label, "%s");
            }

        } else if (type.isMinutes()) {
            // Minute values of 60 or more are split. For 75 the results are 75 / 60 = 1 and 75 %
            // 60 = 15, giving "1 <HINT> 15 <ERROR>".
            if (time < 60) {
                label = time + " " + resources.getQuantityString(TextResIds.ERROR, time);

                if (type.isBefore()) {
                    label = resources.getString(StringRes.offsetBefore, label, "%s");
                } else {
                    label = resources.getString(StringRes.offsetAfter, label, "%s");
                }
            } else {
                int timeCurrent = time / 60;
                int minutesCurrent = time % 60;

                String hoursLabel = timeCurrent + " " + resources.getQuantityString(TextResIds.HINT, timeCurrent);
                String minutesLabel = minutesCurrent + " " + resources.getQuantityString(TextResIds.ERROR, minutesCurrent);

                label = hoursLabel + " " + minutesLabel;

                if (type.isBefore()) {
                    label = resources.getString(StringRes.offsetBefore, label, "%s");
                } else {
                    label = resources.getString(StringRes.offsetAfter, label, "%s");
                }
            }
        } else {
            // Types that are neither hours nor minutes are the at-event types, and time is
            // ignored.
            label = resources.getString(StringRes.atSunEvent, "%s");
        }
        return label;
    }

    /**
     * Builds the same text as buildOffsetLabel but fills in the event name directly, lowercased
     * with the default locale.
     */
    public static String buildTriggerText(Resources resources, int time, SunsetTriggerType type) {
        String sunLabel = resources.getString(type.isSunrise() ? StringRes.sunrise :
                StringRes.sunset).toLowerCase();
        String label;

        if (type.isHours()) {
            label = time + " " + resources.getQuantityString(TextResIds.HINT, time);
            if (type.isBefore()) {
                label = resources.getString(StringRes.offsetBefore, label, sunLabel);
            } else {
                label = resources.getString(StringRes.offsetAfter, label, sunLabel);
            }

        } else if (type.isMinutes()) {
            if (time < 60) {
                label = time + " " + resources.getQuantityString(TextResIds.ERROR, time);

                if (type.isBefore()) {
                    label = resources.getString(StringRes.offsetBefore, label, sunLabel);
                } else {
                    label = resources.getString(StringRes.offsetAfter, label, sunLabel);
                }
            } else {
                int timeCurrent = time / 60;
                int minutesCurrent = time % 60;

                String hoursLabel = timeCurrent + " " + resources.getQuantityString(TextResIds.HINT, timeCurrent);
                String minutesLabel = minutesCurrent + " " + resources.getQuantityString(TextResIds.ERROR, minutesCurrent);

                label = hoursLabel + " " + minutesLabel;

                if (type.isBefore()) {
                    label = resources.getString(StringRes.offsetBefore, label, sunLabel);
                } else {
                    label = resources.getString(StringRes.offsetAfter, label, sunLabel);
                }
            }
        } else {
            label = resources.getString(StringRes.atSunEvent, sunLabel);
        }
        return label;
    }

    private void reverseGeocode() {
        SunTimeTrigger sunTimeTrigger = getRule().getTrigger();
        // Both coordinates are required. Without them the block shows locationNotSet and no
        // request is made.
        if (sunTimeTrigger.getLatitude() != null && sunTimeTrigger.getLongitude() != null) {
            // Cancelling first makes a late reply to an older request end in onFailure with
            // isCanceled, which returns before touching the title.
            cancelGeocode();

            try {
                // The builder can throw ServicesException; the catch below then shows the
                // unknown-location title.
                geocodeRequest = MapboxGeocoding.builder()
                        .accessToken(getString(StringRes.geocodingAccessToken))
                        .query(Point.fromLngLat(
                                sunTimeTrigger.getLongitude().floatValue(),
                                sunTimeTrigger.getLatitude().floatValue()
                        ))
                        .mode(GeocodingCriteria.MODE_PLACES_PERMANENT)
                        .baseUrl(((BaseApplication) requireActivity().getApplication()).userPreferences.getGeocodingUrl())
                        .build();

                // The library sends places-permanent lookups only as batch calls: one response per query.
                geocodeRequest.enqueueBatchCall(new Callback<List<GeocodingResponse>>() {
                    @Override
                    public void onResponse(
                            Call<List<GeocodingResponse>> call,
                            Response<List<GeocodingResponse>> response) {
                        // Only the first response of the batch is used, since exactly one query
                        // was sent. A null or empty body counts as no location.
                        GeocodingResponse responseBody = response.body() == null || response.body().isEmpty() ? null : response.body().get(0);
                        if (responseBody != null) {
                            List<CarmenFeature> features = responseBody.features();
                            int count = features.size();
                            if (count > 0) {
                                // Features keep their order, so setAddressTitle prefers the
                                // earliest feature that fits.
                                Address[] addresses = new Address[count];
                                int addressIndex = 0;
                                for (CarmenFeature feature : features) {
                                    addresses[addressIndex] = new Address(feature);
                                    addressIndex++;
                                }

                                setAddressTitle(addresses);

                            } else {
                                setNoLocationTitle();
                            }
                        } else {
                            setNoLocationTitle();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GeocodingResponse>> call, Throwable t) {
                        // Cancelled calls leave the current title as it is.
                        if (call.isCanceled()) {
                            return;
                        }
                        setNoLocationTitle();
                    }
                });

            } catch (ServicesException e) {
                Logger2.logError("AddressSearch", "makeGeocodeSearch", e);
                setNoLocationTitle();
            }

        } else {
            setDefaultTitle();
        }
    }

    private void cancelGeocode() {
        if (geocodeRequest != null) {
            geocodeRequest.cancelBatchCall();
        }
    }

    private void setDefaultTitle() {
        locationBlock.setTitle(StringRes.locationNotSet);
    }

    /**
     * The first pass takes the first address with a non-empty city. The second pass falls back to
     * the first non-empty text. If neither exists, the title stays unchanged.
     */
    private void setAddressTitle(Address[] addresses) {
        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getCity())) {
                locationBlock.setTitle(getString(StringRes.locationFormat, address.getCity()));
                return;
            }
        }

        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getText())) {
                locationBlock.setTitle(getString(StringRes.locationFormat, address.getText()));
                break;
            }
        }
    }

    private void setNoLocationTitle() {
        locationBlock.setTitle(StringRes.locationUnknown);
    }

    private void bindTrigger(SunTimeTrigger trigger) {
        // Writes the default into the trigger itself, so code that runs later, such as
        // showOffsetPicker calling type.isSunrise(), sees a non-null type.
        if (trigger.getType() == null) {
            trigger.setType(SunsetTriggerType.AT_SUNSET);
        }

        Resources resources = getResources();

        offsetBlock.setTitle(buildTriggerText(resources, trigger.getTime(), trigger.getType()));

        int[] days = trigger.getDays();
        // Each button is selected when its key, the day value, appears in the trigger's days.
        for (int i = 0; i < dayButtons.size(); i++) {
            dayButtons.valueAt(i).setSelected(ArrayUtils.contains(days, dayButtons.keyAt(i)));
        }

        daysText.setText(WeekDays.formatDays(days, getContext(), false));
    }

    private void showOffsetPicker() {
        SunTimeTrigger trigger = getRule().getTrigger();
        SunsetTriggerType type = trigger.getType();
        boolean sunrise = type.isSunrise();

        Resources resources = getResources();

        // Items: "before" offsets from largest to smallest, the sun event itself, then "after" offsets.
        final int minutesCount = offsetMinutes.length;
        // With 15 offsets this gives 31 items. Indices 0 to 14 are before the event, index 15 is
        // the event itself, and indices 16 to 30 are after it.
        final String[] items = new String[minutesCount * 2 + 1];

        final int halfMinutesCount = minutesCount - 1;
        // Walks offsets from largest to smallest: i = 14 (240 minutes) goes to index 0 as "4 hours
        // before", and i = 0 (1 minute) goes to index 14.
        for (int i = halfMinutesCount; i >= 0; i--) {
            int minutes = offsetMinutes[i];
            if (minutes % 60 == 0) {
                items[halfMinutesCount - i] = buildOffsetLabel(resources, minutes / 60, sunrise ? SunsetTriggerType.HOURS_BEFORE_SUNRISE : SunsetTriggerType.HOURS_BEFORE_SUNSET);
            } else {
                items[halfMinutesCount - i] = buildOffsetLabel(resources, minutes, sunrise ? SunsetTriggerType.MINUTES_BEFORE_SUNRISE : SunsetTriggerType.MINUTES_BEFORE_SUNSET);
            }
        }

        // The at-event template ignores time, so 0 is passed.
        items[minutesCount] = buildOffsetLabel(resources, 0, sunrise ? SunsetTriggerType.AT_SUNRISE : SunsetTriggerType.AT_SUNSET);

        // After offsets ascend from index 16 (1 minute) to index 30 (240 minutes, as 4 hours).
        for (int i = 0; i < minutesCount; i++) {
            int minutes = offsetMinutes[i];
            if (minutes % 60 == 0) {
                items[minutesCount + 1 + i] = buildOffsetLabel(resources, minutes / 60, sunrise ? SunsetTriggerType.HOURS_AFTER_SUNRISE : SunsetTriggerType.HOURS_AFTER_SUNSET);
            } else {
                items[minutesCount + 1 + i] = buildOffsetLabel(resources, minutes, sunrise ? SunsetTriggerType.MINUTES_AFTER_SUNRISE : SunsetTriggerType.MINUTES_AFTER_SUNSET);
            }
        }

        // Defaults to the at-event row. Hours types are converted to minutes before the lookup;
        // e.g. 2 hours before becomes 120, found at index 11, so selection = 15 - 1 - 11 = 3. For
        // 90 minutes after, index 9 gives selection = 15 + 1 + 9 = 25. A time not in offsetMinutes
        // falls back to the at-event row.
        int selection = minutesCount;
        if (type.isBefore()) {
            int time = trigger.getTime();
            if (type.isHours()) {
                time *= 60;
            }
            int index = ArrayUtils.indexOf(offsetMinutes, time);
            selection = index == -1 ? minutesCount : offsetMinutes.length - 1 - index;
        } else if (type.isAfter()) {
            int time = trigger.getTime();
            if (type.isHours()) {
                time *= 60;
            }
            int index = ArrayUtils.indexOf(offsetMinutes, time);
            selection = index == -1 ? minutesCount : offsetMinutes.length + 1 + index;
        }

        // The sunrise flag sets the picker's starting switch tab. The child fragment manager makes
        // this fragment the parent that receives onTimeSelected.
        OffsetPickerFragment offsetPickerFragment = OffsetPickerFragment.newInstance(requireContext(), items, sunrise, selection);
        offsetPickerFragment.show(getChildFragmentManager(), "time");
    }

    @Override
    public void onRuleSet(SunsetAutomationRule rule) {
        super.onRuleSet(rule);
        // Refreshes the offset title, day buttons and days text from the new rule's trigger.
        bindTrigger(rule.getTrigger());
    }

    // The index follows the item layout built in showOffsetPicker.
    @Override
    public void onTimeSelected(boolean sunrise, int index, String value) {
        SunTimeTrigger trigger = getRule().getTrigger();
        // Index 15 is the event itself, with time reset to 0. sunrise comes from the picker's
        // switch, so the user can also change the event here.
        if (index == offsetMinutes.length) {
            trigger.setTime(0);
            trigger.setType(sunrise ? SunsetTriggerType.AT_SUNRISE : SunsetTriggerType.AT_SUNSET);
        } else if (index < offsetMinutes.length) {
            int itemIndex = offsetMinutes.length - 1 - index;
            int time = offsetMinutes[itemIndex];
            if (time % 60 == 0) {
                trigger.setTime(time / 60);
                trigger.setType(sunrise ? SunsetTriggerType.HOURS_BEFORE_SUNRISE : SunsetTriggerType.HOURS_BEFORE_SUNSET);
            } else {
                trigger.setTime(time);
                trigger.setType(sunrise ? SunsetTriggerType.MINUTES_BEFORE_SUNRISE : SunsetTriggerType.MINUTES_BEFORE_SUNSET);
            }
        } else {
            // After rows, e.g. index 25 gives itemIndex 9, which is 90 minutes, stored as
            // MINUTES_AFTER with time 90. Indices past the list leave the trigger unchanged.
            int itemIndex = index - offsetMinutes.length - 1;
            if (itemIndex < offsetMinutes.length) {
                int time = offsetMinutes[itemIndex];
                if (time % 60 == 0) {
                    trigger.setTime(time / 60);
                    trigger.setType(sunrise ? SunsetTriggerType.HOURS_AFTER_SUNRISE : SunsetTriggerType.HOURS_AFTER_SUNSET);
                } else {
                    trigger.setTime(time);
                    trigger.setType(sunrise ? SunsetTriggerType.MINUTES_AFTER_SUNRISE : SunsetTriggerType.MINUTES_AFTER_SUNSET);
                }
            }
        }

        // The title is rebuilt from the stored values rather than taken from the picked label.
        offsetBlock.setTitle(buildTriggerText(getResources(), trigger.getTime(), trigger.getType()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 113 is the request code used when the location block starts the location activity.
        if (requestCode == 113 && data != null) {
            SunTimeTrigger trigger = data.getParcelableExtra("trigger");
            if (trigger != null) {
                SunTimeTrigger localTrigger = getRule().getTrigger();
                // Copies the returned values into the rule's own trigger, so the edit goes into
                // the rule and not only into the views.
                localTrigger.set(trigger);

                bindTrigger(trigger);
            }
        }
    }

    /**
     * Shared by the location block, the offset block and every day button; views are told apart by
     * identity, and anything else is treated as a day button.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == locationBlock) {
                startActivityForResult(AutomationSunSetLocationActivity.newIntent(getContext(), getRule().getTrigger()), 113);
                requireActivity().overridePendingTransition(AnimRes.activityEnter, AnimRes.activityExit);
            } else if (view == offsetBlock) {
                showOffsetPicker();
            } else {
                // The visual state is toggled first. The days array changes only when the view
                // carries an Integer day tag set in onCreateView.
                view.setSelected(!view.isSelected());

                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int day = (int) tag;

                    final BaseTimeTrigger trigger = getRule().getTrigger();
                    int[] days = trigger.getDays();
                    // Adding is followed by a sort, so days stay ascending, e.g. tapping 2 with
                    // [1, 3] gives [1, 2, 3]. ArrayUtils returns new arrays, so setDays must store
                    // the result.
                    if (ArrayUtils.contains(days, day)) {
                        days = ArrayUtils.removeElement(days, day);
                    } else {
                        days = ArrayUtils.add(days, day);
                        Arrays.sort(days);
                    }
                    trigger.setDays(days);

                    daysText.setText(WeekDays.formatDays(days, getContext(), false));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.sunsetTriggerFragment, container, false);

        daysText = view.findViewById(IdRes.selectedDaysText);

        Context context = inflater.getContext();
        // getDayOrder must supply at least seven entries, one for each id in dayButtonIds.
        int[] daysOrder = WeekDays.getDayOrder();
        int index = 0;
        SelectableCircleButton dayButton;
        for (int id : dayButtonIds) {
            dayButton = view.findViewById(id);
            dayButton.setText(WeekDays.getDayName(daysOrder[index], context));
            dayButton.setTag(daysOrder[index]);
            dayButton.setOnClickListener(clickListener);
            dayButtons.put(daysOrder[index], dayButton);
            index++;
        }

        locationBlock = view.findViewById(IdRes.locationBlock);
        locationBlock.setOnClickListener(clickListener);

        offsetBlock = view.findViewById(IdRes.offsetBlock);
        offsetBlock.setOnClickListener(clickListener);

        final View content = view.findViewById(IdRes.contentLayout);
        // Pads only the sides and bottom by the system insets, so the top edge keeps no inset
        // padding.
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                content.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears buttons from the destroyed view; onCreateView fills the map again for the next
        // one.
        dayButtons.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a geocoding reply from updating the location block while the
        // fragment is paused.
        cancelGeocode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for organization locations when the user profile is not loaded yet.
        if (!UserProfile.INSTANCE.isLoaded()) {
            sendAction(new GetOrganizationLocationsAction());
        }
        // Runs on every resume, including the return from the location activity, so the title
        // follows changed coordinates.
        reverseGeocode();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the insets listener set in onCreateView.
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        daysText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());

        // Light themes use the light colour and dark themes the dark one, applied to both blocks
        // and the content background.
        int backgroundColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();

        locationBlock.setIconColorStyle(AlertLevel.SECONDARY);
        locationBlock.setBackgroundColor(backgroundColor);
        offsetBlock.setIconColorStyle(AlertLevel.SECONDARY);
        offsetBlock.setBackgroundColor(backgroundColor);

        View contentView = view.findViewById(IdRes.contentBackground);
        contentView.setBackgroundColor(backgroundColor);
    }

}
