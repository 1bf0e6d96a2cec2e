/*
 * Loads the data streams of a device's product from the server, lets the user set a value for each
 * chosen stream, and hands the streams and values to the hosting activity. Each resume sends a
 * GetProductDataStreamsAction for the device's product id. onResponse then either keeps every
 * stream flagged for automation and actions, or, when an initial value is being edited, keeps only
 * that value's stream, and fills the adapter. Tapping a value opens a string picker for enum
 * streams or a color picker for others, and both callbacks write into the remembered value and
 * push it back to the adapter. Streams, device id and initial value go into the saved-state
 * bundle, and onViewCreated rebuilds the list from it.
 */
package app.automation.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.MultiSelectStreamAdapter;
import app.dialog2.ServerAwareFragment;
import app.menu.PercentWidthLayout;
import app.picker.ColorPickerDialogFragment;
import app.picker.StringPickerFragment;
import app.res.ids.ColorResIds;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.ui.ThemedActivity;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Implements both picker listeners so results from the child dialogs shown by the value listener
 * come straight back here.
 */
public class ActionDataStreamFragment extends ServerAwareFragment implements ColorPickerDialogFragment.ColorListener, StringPickerFragment.OnStringSelectedListener {

    @Nullable
    private ThemedToolbar toolbar;
    @Nullable
    private ThemedTextView messageView;
    @Nullable
    private ThemedTextView subtitleView;
    @Nullable
    private ThemedButton selectButton;
    @Nullable
    private PercentWidthLayout insetsHelper;

    @Nullable
    private MultiSelectStreamAdapter adapter;
    /**
     * The value and stream being edited by the open picker; set in onValueAction and read by
     * onColorSelected and onStringItemSelected.
     */
    @Nullable
    private DataStreamIdValue selectedValue;
    private int streamId;
    /**
     * Streams currently listed; null until a server response or restored state supplies them, and
     * onStringItemSelected looks up enum streams here.
     */
    @Nullable
    private DataStream[] dataStreams;

    /**
     * Read from the arguments or saved state, falling back to -1 when the key is absent.
     */
    private int deviceId;

    /**
     * An existing value to edit; when non-null only its stream is shown and the empty message
     * becomes the "datastream missing" text.
     */
    @Nullable
    private DataStreamIdValue initialValue;

    public ActionDataStreamFragment() {
        // A retained instance survives activity recreation, so fields such as dataStreams and
        // selectedValue outlive configuration changes.
        setRetainInstance(true);
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();
    }

    private void onSelectClick(View view) {
        // Only an activity implementing DataStreamsCallback gets the adapter's streams and checked
        // values; with any other host the click does nothing.
        if (getActivity() instanceof DataStreamsCallback) {
            ((DataStreamsCallback) getActivity()).onDataStreamsSelected(deviceId, adapter.getStreams(), adapter.getCheckedValues());
        }
    }

    /**
     * The top section takes the left, top and right system insets and the bottom section only the
     * bottom one; the insets are returned unconsumed.
     */
    private static WindowInsets applyInsets(View root, View view, WindowInsets insets) {
        root.findViewById(IdRes.layout_top).setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), 0);

        root.findViewById(IdRes.layout_bottom).setPadding(0, 0,
                0, insets.getSystemWindowInsetBottom());

        return insets;
    }

    /**
     * Without an initial value the screen offers every eligible stream for a new selection.
     */
    public static ActionDataStreamFragment newInstance(int deviceId) {
        ActionDataStreamFragment fragment = new ActionDataStreamFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The value is stored under "value", which onViewCreated reads into initialValue; passing null
     * behaves like the one-argument factory.
     */
    public static ActionDataStreamFragment newInstance(int deviceId, @Nullable DataStreamIdValue givenValue) {
        ActionDataStreamFragment fragment = new ActionDataStreamFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("deviceId", deviceId);
        bundle.putParcelable("value", givenValue);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * A null message falls back to the same text showEmpty uses; subtitle and select button are
     * hidden either way.
     */
    private void showError(@Nullable String message) {
        messageView.setVisibility(View.VISIBLE);
        if (message == null) {
            messageView.setText(initialValue == null ? StringRes.error_no_datastreams : StringRes.error_datastream_missing);
        } else {
            messageView.setText(message);
        }

        subtitleView.setVisibility(View.GONE);

        selectButton.setVisibility(View.GONE);
    }

    /**
     * Picks "no datastreams" for a new selection and "datastream missing" when an initial value
     * was given.
     */
    private void showEmpty() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(initialValue == null ? StringRes.error_no_datastreams : StringRes.error_datastream_missing);
        subtitleView.setVisibility(View.GONE);

        selectButton.setVisibility(View.GONE);
    }

    /**
     * Attached in onViewCreated and detached in onDestroyView.
     */
    private final MultiSelectStreamAdapter.ValueListener valueListener = new MultiSelectStreamAdapter.ValueListener() {
        @Override
        public void onAllCheckedChanged(boolean value) {
            // The select button is enabled and fully opaque only when the adapter reports every
            // entry checked; otherwise it is disabled at half opacity.
            if (value) {
                selectButton.setEnabled(true);
                selectButton.setAlpha(1f);
            } else {
                selectButton.setEnabled(false);
                selectButton.setAlpha(0.5f);
            }
        }

        @Override
        public void onValueAction(DataStream stream, DataStreamIdValue value) {
            // Remembered so the picker callback, which arrives later, knows which stream and value
            // object to update.
            streamId = stream.getId();
            selectedValue = value;
            // Enum streams get a string picker listing each mapping's display value;
            // onStringItemSelected maps the picked text back to a key.
            if (stream instanceof EnumDataStream) {
                DataStreamEnumValue[] mappings = ((EnumDataStream) stream).getMappings();
                String[] items = new String[mappings.length];
                for (int i = 0; i < items.length; i++) items[i] = mappings[i].getValue();
                StringPickerFragment.newInstance(stream.getLabel(), items, -1).show(getChildFragmentManager(), "SelectEnum");
                return;
            }
            // Any other stream is treated as a color: the current value's string form, or null
            // when unset, is parsed to seed the color picker.
            Serializable strValue = value.getValue();
            ColorValue colorValue = ColorValue.parse(strValue == null ? null : strValue.toString());
            ColorPickerDialogFragment
                    .newInstance(colorValue.getColor(), colorValue.isRgb(), getResources().getBoolean(ColorResIds.COLOR))
                    .show(getChildFragmentManager(), "SelectColor");
        }
    };

    /**
     * A color that arrives with no pending value is ignored. colorType is 0 for a palette color
     * and 1 (RGB) otherwise. The same value object is changed in place, then pushed to the adapter
     * by stream id.
     */
    @Override
    public void onColorSelected(int color, boolean isPalette) {
        if (selectedValue == null) return;

        ColorValue colorValue = new ColorValue.Builder()
                .color(color)
                .colorType(isPalette ? 0 : 1)
                .build();
        // Stored as the ColorValue's string form, which onValueAction passes to ColorValue.parse
        // when the picker is opened again.
        selectedValue.setValue(colorValue.toString());

        adapter.updateValue(streamId, selectedValue);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relays the new configuration and the multi-window state to the width helper; the cast
        // means the host must be a ThemedActivity.
        insetsHelper.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds views and a fresh adapter; the value listener is attached later, in
        // onViewCreated.
        View view = inflater.inflate(LayoutRes.fragment_datastream_actions, container, false);

        toolbar = view.findViewById(IdRes.toolbar);
        toolbar.applyNavigationIcon();
        toolbar.setShadowEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));

        messageView = view.findViewById(IdRes.text_message);
        subtitleView = view.findViewById(IdRes.text_subtitle);
        subtitleView.setText(StringRes.prompt_select_datastreams);

        selectButton = view.findViewById(IdRes.button_select);
        selectButton.setOnClickListener(v -> onSelectClick(v));

        RecyclerView streamsList = view.findViewById(IdRes.recycler_view);

        Context ctx = inflater.getContext();
        streamsList.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        adapter = new MultiSelectStreamAdapter();
        streamsList.setAdapter(adapter);
        // Turning off change animations makes rows updated through updateValue rebind in place
        // instead of cross-fading.
        if (streamsList.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) streamsList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // 2 dp of edge spacing, converted to pixels for the current display.
        streamsList.addItemDecoration(new EdgeSpacingDecoration(DimenUtils.dpToPx(2f, ctx)));

        // Insets reach the root view, and applyInsets pads its top and bottom sections.
        view.setOnApplyWindowInsetsListener((v, insets) -> applyInsets(view, v, insets));
        // Limits the width of the content area; it is refreshed in onViewCreated,
        // onConfigurationChanged and onMultiWindowModeChanged.
        insetsHelper = new PercentWidthLayout((ConstraintLayout) view, IdRes.layout_content);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the listener pairs with attaching it in onViewCreated.
        adapter.setListener(null);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        Configuration configuration = getResources().getConfiguration();
        // Uses the current resource configuration, since only the multi-window flag changed.
        insetsHelper.onConfigurationChanged(getLifecycle(), configuration, isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A product id of 0 means none is known, so no request is sent and the screen keeps its
        // current content; otherwise the list is reloaded on every resume.
        int productId = UserProfile.INSTANCE.getDeviceProductId(deviceId);
        if (productId != 0) {
            sendAction(new GetProductDataStreamsAction(productId));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Uses the same keys as the arguments so onViewCreated reads either bundle the same way.
        bundle.putInt("deviceId", deviceId);
        bundle.putParcelable("value", initialValue);
        bundle.putString("title", toolbar.getTitle().toString());

        // With no streams loaded yet nothing more is saved, and the restored screen waits for the
        // request sent in onResume.
        if (dataStreams == null) return;

        // Bundle stores parcelable lists only as ArrayList, so the array is copied into one.
        bundle.putParcelableArrayList("dataStreams", new ArrayList<>(Arrays.asList(dataStreams)));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests a new inset pass so applyInsets pads this freshly created view.
        ViewCompat.requestApplyInsets(view);

        insetsHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        // Saved state wins over the arguments; both carry the same keys.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId", -1);

            initialValue = bundle.getParcelable("value");

            ArrayList<DataStream> streams = bundle.getParcelableArrayList("dataStreams");
            if (streams != null) {
                // DataStream.EMPTY serves as the typed array for toArray.
                dataStreams = streams.toArray(DataStream.EMPTY);
                if (streams.size() == 0) {
                    showEmpty();
                } else {
                    // One restored stream plus an initial value is the edit case, matching
                    // onResponse. A restored edit starts with the button enabled; a new selection
                    // starts disabled until the adapter reports all checked.
                    boolean complete = initialValue != null && streams.size() == 1;
                    if (complete) {
                        adapter.setSingleStream(
                                streams.get(0),
                                initialValue
                        );
                    } else {
                        adapter.setStreams(streams.toArray(DataStream.EMPTY));
                    }

                    messageView.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.VISIBLE);
                    selectButton.setEnabled(complete);
                    selectButton.setAlpha(complete ? 1f : 0.5f);
                }
            }

            toolbar.setTitle(bundle.getString("title"));
        }
        // The toolbar ends up showing the device name, replacing any title restored just above.
        toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(deviceId));

        adapter.setListener(valueListener);
    }

    @Override
    public void onStringItemSelected(int index, String item) {
        // Ignored when no value is pending or no streams are loaded.
        if (selectedValue == null || dataStreams == null) return;

        // The remembered stream id finds the stream, and the picked text is mapped back to its
        // enum entry; text with no entry is ignored.
        DataStream stream = DataStream.find(dataStreams, streamId);
        if (stream instanceof EnumDataStream) {
            DataStreamEnumValue enumValue = ((EnumDataStream) stream).find(item);
            if (enumValue == null) return;

            // Stores the entry's key, not the display text shown in the picker.
            selectedValue.setValue(enumValue.getKey());
            adapter.updateValue(streamId, selectedValue);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ProductDataStreamsResponse) {
            if (response.isSuccess()) {
                // This local holds the raw response; the field of the same name receives the
                // filtered result.
                DataStream[] dataStreams = ((ProductDataStreamsResponse) response).getObjectBody();
                if (dataStreams == null) {
                    showEmpty();
                    return;
                }

                // Starts from an empty array and appends each eligible stream.
                this.dataStreams = DataStream.EMPTY;
                if (initialValue == null) {
                    for (DataStream stream : dataStreams) {
                        // Only streams flagged both for automation and for actions are offered.
                        if (stream.isForAutomation() && stream.isForActions()) {
                            this.dataStreams = ArrayUtils.add(this.dataStreams, stream);
                        }
                    }

                    if (this.dataStreams.length == 0) {
                        showEmpty();
                    } else {
                        adapter.setStreams(this.dataStreams);
                        messageView.setVisibility(View.GONE);
                        subtitleView.setVisibility(View.VISIBLE);
                        selectButton.setVisibility(View.VISIBLE);
                        // A new selection starts disabled until the adapter reports every entry
                        // checked.
                        selectButton.setEnabled(false);
                        selectButton.setAlpha(0.5f);
                    }
                } else {
                    // Editing looks up only the stream matching the initial value's stream id;
                    // when it is absent the "datastream missing" message is shown.
                    DataStream stream = DataStream.find(dataStreams, initialValue.getDataStreamId());
                    if (stream == null) {
                        showEmpty();
                    } else {
                        // Keeping exactly this one stream lets saved state restore the edit case,
                        // which onViewCreated detects as one stream plus an initial value.
                        this.dataStreams = new DataStream[]{stream};

                        adapter.setSingleStream(stream, initialValue);
                        messageView.setVisibility(View.GONE);
                        subtitleView.setVisibility(View.VISIBLE);
                        selectButton.setVisibility(View.VISIBLE);
                        // Enabled at once because the existing value is already complete.
                        selectButton.setEnabled(true);
                        selectButton.setAlpha(1f);
                    }
                }
            } else {
                // A failed request shows the server-derived message, or the fallback text when
                // that message is null.
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View rootView, @NonNull AppTheme theme) {
        super.applyExtraTheme(rootView, theme);
        // Message and subtitle share the provisioning message text style.
        messageView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
        subtitleView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    /**
     * Implemented by the hosting activity to receive the result; selectedValues may be null.
     */
    public interface DataStreamsCallback {
        void onDataStreamsSelected(int deviceId, @NonNull DataStream[] dataStreams, @Nullable DataStreamIdValue[] selectedValues);
    }

}
