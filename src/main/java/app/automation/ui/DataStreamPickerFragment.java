/*
 * Lets the user pick one data stream of a device for an automation condition and hands the chosen
 * stream id to the hosting activity. On each resume it asks the server for the product's data
 * streams, or first for the device when no product id is cached, and onResponse chains the device
 * reply into the stream request. Only streams flagged for both automation and conditions are kept;
 * when a dataStreamId argument is given, the list narrows to that single stream, preselected. The
 * fragment is retained and also writes device id, stream id, selection, title and the filtered
 * streams to the saved state, so onViewCreated can rebuild the list before any reply arrives.
 */
package app.automation.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;

import app.automation.StreamSelectAdapter;
import app.dialog2.ServerAwareFragment;
import app.menu.PercentWidthLayout;
import app.ui.ThemedActivity;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;
import app.util.ResponseMessages;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DataStreamPickerFragment extends ServerAwareFragment {

    /**
     * Device whose streams are listed; read in onViewCreated from the saved state or the
     * arguments, and -1 if the key is absent.
     */
    private int deviceId;
    /**
     * Stream to show alone and preselect; -1 means the whole filtered list is offered for free
     * choice.
     */
    private int dataStreamId;
    /**
     * Id of the chosen stream and -1 while nothing is chosen; this is the value onConfirmClicked
     * hands to the listener.
     */
    private int selection = -1;
    /**
     * Streams left after filtering the last successful reply; null until such a reply arrives, and
     * while null onSaveInstanceState stores no list.
     */
    private DataStream[] dataStreams;

    private View contentView;
    private ThemedToolbar toolbar;
    private ThemedTextView messageView;
    private ThemedTextView statusView;
    private ThemedProgressBar progressBar;
    private ThemedButton confirmButton;

    private StreamSelectAdapter streamAdapter;
    /**
     * Bound to the content view in onCreateView and given the current configuration and
     * multi-window state whenever either changes.
     */
    private PercentWidthLayout layoutHelper;

    /**
     * Retained, so fields such as dataStreams and selection also survive activity recreation next
     * to the saved-state copy.
     */
    public DataStreamPickerFragment() {
        setRetainInstance(true);
    }

    /**
     * Called before the empty, error and list states are set in onResponse, so the spinner never
     * stays over a result.
     */
    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Nothing happens on click unless the host activity implements DataStreamSelectListener.
     */
    private void onConfirmClicked(View v) {
        if (getActivity() instanceof DataStreamSelectListener) {
            ((DataStreamSelectListener) getActivity()).onDataStreamSelected(selection);
        }
    }

    /**
     * Adapter callback; a null stream means the choice was cleared, so selection returns to -1 and
     * confirm is disabled and dimmed to half opacity, otherwise the stream id is stored and
     * confirm goes back to full opacity.
     */
    private void onStreamSelected(DataStream dataStream) {
        if (dataStream == null) {
            this.selection = -1;
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5F);
        } else {
            this.selection = dataStream.getId();
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1F);
        }
    }

    /**
     * Pads the app bar by the left, top and right system insets and the bottom container by the
     * bottom inset, so toolbar and confirm area clear the system bars; the insets are returned as
     * received.
     */
    private static WindowInsets applyInsets(View view, View insetsView, WindowInsets windowInsets) {
        View appBar = view.findViewById(IdRes.app_bar);
        appBar.setPadding(windowInsets.getSystemWindowInsetLeft(),
                windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(),
                0);
        view.findViewById(IdRes.bottom_container).setPadding(0,
                0,
                0,
                windowInsets.getSystemWindowInsetBottom());
        return windowInsets;
    }

    /**
     * Free-choice mode: only deviceId is stored, so dataStreamId reads as -1 in onViewCreated.
     */
    public static DataStreamPickerFragment newInstance(int deviceId) {
        DataStreamPickerFragment selectDataStreamFragment = new DataStreamPickerFragment();
        Bundle args = new Bundle(1);
        args.putInt("deviceId", deviceId);
        selectDataStreamFragment.setArguments(args);
        return selectDataStreamFragment;
    }

    /**
     * Locked mode: any dataStreamId other than -1 makes the stream reply show only that stream,
     * already selected.
     */
    public static DataStreamPickerFragment newInstanceForStream(int deviceId, int dataStreamId) {
        DataStreamPickerFragment selectDataStreamFragment = new DataStreamPickerFragment();
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putInt("dataStreamId", dataStreamId);
        selectDataStreamFragment.setArguments(args);
        return selectDataStreamFragment;
    }

    /**
     * Message-only state; a null message falls back to the same text showEmpty uses, chosen by
     * whether a specific stream was requested.
     */
    private void showError(String errorMessage) {
        showContent();
        //showing only message
        messageView.setVisibility(View.VISIBLE);
        if (errorMessage == null) {
            messageView.setText(this.dataStreamId == -1 ? StringRes.no_datastreams : StringRes.datastream_not_found);
        } else {
            messageView.setText(errorMessage);
        }
        statusView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    private void showEmpty() {
        showContent();
        //showing only message
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(this.dataStreamId == -1 ? StringRes.no_datastreams : StringRes.datastream_not_found);
        statusView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the content's space in the layout while the spinner shows.
     */
    private void showLoading() {
        contentView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public DataStream[] getDataStreams() {
        return streamAdapter.getStreams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the host to be a ThemedActivity.
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_select_datastream, container, false);

        toolbar = view.findViewById(IdRes.toolbar);
        toolbar.applyNavigationIcon();
        toolbar.setShadowEnabled(false);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        messageView = view.findViewById(IdRes.text_message);
        statusView = view.findViewById(IdRes.text_status);
        contentView = view.findViewById(IdRes.content);
        progressBar = view.findViewById(IdRes.progress);

        confirmButton = view.findViewById(IdRes.button_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        RecyclerView listView = view.findViewById(IdRes.list);
        Context context = inflater.getContext();
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // A fresh adapter is made with every view, so it holds nothing until onViewCreated or a
        // reply fills it.
        listView.setAdapter(streamAdapter = new StreamSelectAdapter());
        streamAdapter.setListener(this::onStreamSelected);
        // With change animations off, a row whose selected state changes is redrawn in place
        // instead of cross-faded.
        if (listView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // 2 dp of edge spacing, converted to pixels for the screen density of this context.
        int spacing = DimenUtils.dpToPx(2.0F, context);
        listView.addItemDecoration(new EdgeSpacingDecoration(spacing));

        view.setOnApplyWindowInsetsListener((v, windowInsets) -> applyInsets(view, v, windowInsets));

        // The cast requires the inflated root to be a ConstraintLayout.
        layoutHelper = new PercentWidthLayout((ConstraintLayout) view, IdRes.content);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained fragment outlives its view, so the adapter's callback to it is cleared when
        // the view goes.
        streamAdapter.setListener(null);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner shows only while the adapter is empty, so a list restored in onViewCreated
        // stays visible while it is refreshed.
        if (streamAdapter.getItemCount() == 0) {
            showLoading();
        }
        int productId = UserProfile.INSTANCE.getDeviceProductId(deviceId);
        // A non-zero cached product id lets the streams be fetched directly; otherwise the device
        // is fetched and onResponse sends the stream request from its product id.
        if (productId != 0) {
            sendAction(new GetProductDataStreamsAction(productId));
        } else {
            sendAction(new GetDeviceAction(deviceId, false));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onViewCreated reads, so a recreated view can rebuild its list
        // without a new reply.
        outState.putInt("deviceId", deviceId);
        outState.putInt("dataStreamId", dataStreamId);
        outState.putInt("selection", selection);
        outState.putString("title", toolbar.getTitle().toString());

        // No list is stored before the first successful reply, which onViewCreated reads as
        // streams not yet loaded.
        if (dataStreams == null) {
            return;
        }

        // putParcelableArrayList takes an ArrayList, so the array is wrapped and copied into one.
        ArrayList<DataStream> streams = new ArrayList<>(Arrays.asList(dataStreams));
        outState.putParcelableArrayList("dataStreams", streams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The new view must get insets again so applyInsets pads its app bar and bottom container.
        ViewCompat.requestApplyInsets(view);

        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        // Saved state wins over the arguments; both use the same keys, so a first launch reads
        // only deviceId and dataStreamId while a recreation also finds selection, title and
        // streams.
        Bundle extras = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (extras != null) {
            deviceId = extras.getInt("deviceId", -1);
            dataStreamId = extras.getInt("dataStreamId", -1);
            int selection = extras.getInt("selection", -1);
            ArrayList<DataStream> streams = extras.getParcelableArrayList("dataStreams");
            if (streams != null) {
                // An empty saved list means the last reply left no usable streams.
                if (streams.size() == 0) {
                    showEmpty();
                } else {
                    // A locked stream saved as a one-element list is restored preselected; e.g.
                    // dataStreamId 7 with one saved stream selects 7 whatever selection was saved.
                    if (dataStreamId > 0 && streams.size() == 1) {
                        streamAdapter.setStreamsAndSelect(new DataStream[]{streams.get(0)}, dataStreamId);
                        this.selection = dataStreamId;
                    } else if (selection != -1) {
                        this.selection = selection;
                        streamAdapter.setStreamsAndSelect(streams.toArray(DataStream.EMPTY), selection);
                    } else {
                        streamAdapter.setStreams(streams.toArray(DataStream.EMPTY));
                    }
                    messageView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1F);
                }
            } else {
                // With no saved list, confirm stays hidden until onResponse shows the streams.
                confirmButton.setVisibility(View.GONE);
            }
            toolbar.setTitle(extras.getString("title"));
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        // The cached device name replaces any title restored above.
        toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(deviceId));
        // In free-choice mode confirm starts disabled and dimmed, overriding the enabled state set
        // above, until onStreamSelected enables it.
        if (dataStreamId == -1) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5F);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // This reply only refreshes the title from the cached device name.
        if (response instanceof WelteRaResponse) {
            toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(deviceId));
        } else if (response instanceof ProductDataStreamsResponse) {
            if (response.isSuccess()) {
                DataStream[] dataStreams = ((ProductDataStreamsResponse) response).getObjectBody();
                if (dataStreams != null) {
                    // Rebuilt from empty on every reply, keeping only streams flagged for both
                    // automation and conditions; e.g. 5 streams of which 2 carry both flags leave
                    // 2.
                    this.dataStreams = DataStream.EMPTY;
                    for (DataStream stream : dataStreams) {
                        if (stream.isForAutomation() && stream.isForConditions()) {
                            this.dataStreams = ArrayUtils.add(this.dataStreams, stream);
                        }
                    }
                    if (dataStreamId == -1) {
                        if (this.dataStreams.length == 0) {
                            showEmpty();
                        } else {
                            showContent();
                            streamAdapter.setStreams(this.dataStreams);
                            messageView.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Locked mode: the requested id must survive the filter; if it was
                        // filtered out or is unknown, the empty state reads as not found.
                        DataStream dataStream = DataStream.find(this.dataStreams, this.dataStreamId);
                        if (dataStream == null) {
                            showEmpty();
                        } else {
                            showContent();
                            // Narrowed to the single match, so the saved state restores it through
                            // the one-element branch in onViewCreated.
                            this.dataStreams = new DataStream[]{dataStream};
                            streamAdapter.setStreamsAndSelect(this.dataStreams, this.dataStreamId);
                            this.selection = this.dataStreamId;
                            messageView.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A successful reply with no body is shown as having no streams.
                    showEmpty();
                }
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        } else if (response instanceof DeviceResponse) {
            // A device response without a body shows an error, since the streams cannot be requested.
            Device device = ((DeviceResponse) response).getObjectBody();
            // The device reply supplies the product id that onResume did not have, so the stream
            // request goes out from here.
            if (device != null) {
                toolbar.setTitle(device.getName());
                sendAction(new GetProductDataStreamsAction(device.getProductId()));
            } else {
                // A successful reply without a body passes null, so showError uses its default
                // text; a failed reply shows the server message.
                showError(response.isSuccess() ? null : ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // Message and status lines share the theme's provisioning message style.
        messageView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
        statusView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    /**
     * Implemented by the host activity to receive the confirmed stream id.
     */
    public interface DataStreamSelectListener {

        void onDataStreamSelected(int dataStreamId);

    }

}
