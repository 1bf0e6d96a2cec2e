/*
 * Lists a device's data stream aliases in a swipe-to-refresh list. When the device loads, the
 * fragment uses the aliases cached in UserProfile for that device id and asks the server with
 * GetDeviceDataStreamAliasesAction only if none are cached. onResponse fills the adapter from the
 * list response and updates a single entry after a successful set-alias response. A tap passes the
 * data stream id and alias to the activity, or else to the parent fragment, whichever implements
 * Listener.
 */
package app.device.screens;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.alias.AliasListAdapter;
import app.binding.RefreshListBinding;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDataStreamAliasesAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;
import com.zenbefen.android.model.protocol.response.device.SetDeviceDataStreamAliasResponse;

public class DataStreamAliasesFragment extends SwipeListFragment {

    private RefreshListBinding binding;

    private AliasListAdapter adapter;

    /**
     * Only the device id is passed here; the aliases themselves are loaded later, in
     * onDeviceLoaded.
     */
    public static DataStreamAliasesFragment newInstance(int deviceId) {
        DataStreamAliasesFragment fragment = new DataStreamAliasesFragment();
        Bundle args = new Bundle(1);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onDeviceLoaded(Device device) {

        // A null result means nothing is cached for this device, so a request is sent. A cached
        // but empty array still goes to the adapter and triggers no request.
        SparseArray<AliasNameAndLabel> sparseArray = UserProfile.INSTANCE.getDeviceAliases().get(device.getId());

        if (sparseArray != null) {
            adapter.setAliases(sparseArray);
        } else {
            onRefresh();
        }
    }

    @Override
    protected ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    @Override
    protected void loadNextPage() {
    }

    @Override
    public void onRefresh() {
        // The full-screen spinner is shown only for an empty list; otherwise the swipe indicator
        // shows the progress. onResponse clears both.
        if (adapter.getItemCount() == 0) {
            showProgress();
        }
        sendAction(new GetDeviceDataStreamAliasesAction(deviceId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RefreshListBinding.inflate(inflater, container, false);

        // The listener receives an adapter position, which notifyAliasClicked turns into a data
        // stream id.
        adapter = new AliasListAdapter(position ->
                notifyAliasClicked(position));

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        binding.recyclerView.setAdapter(adapter);

        // Hands the refresh layout and the list to the superclass so swipe-to-refresh is wired up
        // there.
        setupRefresh(binding.refreshLayout, binding.recyclerView);

        binding.getRoot().setOnApplyWindowInsetsListener(
                (v, insets) -> applyWindowInsets(v, insets)
        );

        return binding.getRoot();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof DeviceDataStreamAliasesResponse) {
            // Both progress indicators are cleared whether the request succeeded or failed.
            hideProgress();
            binding.refreshLayout.setRefreshing(false);

            if (response.isSuccess()) {
                Object body = ((DeviceDataStreamAliasesResponse) response).getObjectBody();
                if (body != null) {
                    @SuppressWarnings("unchecked")
                    SparseArray<AliasNameAndLabel> sparseArray = (SparseArray<AliasNameAndLabel>) body;
                    // An empty or missing result leaves the aliases already shown in place,
                    // instead of clearing the list.
                    if (sparseArray != null && sparseArray.size() > 0) {
                        adapter.setAliases(sparseArray);
                    }
                }
            } else {
                onErrorResponse(response.getActionId(), response.getCode(),
                        ((DeviceDataStreamAliasesResponse) response).getErrorMessage());
            }
        } else if (response instanceof SetDeviceDataStreamAliasResponse && response.isSuccess()) {
            // Only successful set-alias responses reach this point. The entry keyed by the
            // returned data stream id takes the new alias name, so an edit made in
            // DataStreamAliasFragment shows up without a reload.
            SetDeviceDataStreamAliasResponse deviceDataStreamAliasResponse = (SetDeviceDataStreamAliasResponse) response;

            adapter.setAlias(deviceDataStreamAliasResponse.getDataStreamId(), deviceDataStreamAliasResponse.getAliasName());
        }
    }

    /**
     * internalId is an adapter position; adapter.getItemId gives the data stream id for it, cast
     * to int. The activity is checked first, and the parent fragment only if the activity does not
     * implement Listener.
     */
    private void notifyAliasClicked(int internalId) {
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onAliasClicked((int) adapter.getItemId(internalId), adapter.getAlias(internalId));
        } else if (getParentFragment() instanceof Listener) {
            ((Listener) getParentFragment()).onAliasClicked((int) adapter.getItemId(internalId), adapter.getAlias(internalId));
        }
    }

    private WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        // Only bottom padding is set, so the last rows can scroll above the navigation bar.
        binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public interface Listener {

        void onAliasClicked(int dataStreamId, AliasNameAndLabel alias);
    }
}
