/*
 * Bottom-sheet dialog where the user types an address, geocodes the text through MapboxGeocoding
 * and lists the matches. Typing at least three characters queues a search 400 ms later on the
 * shared Handler, replacing any earlier queued one. Each new request cancels the previous call, so
 * only the latest text's results reach the adapter. Results, empty answers and errors all end in
 * AddressAdapter.setAddresses. Picking a row, or submitting the raw text, passes the value to the
 * host activity and to the parent fragment if either implements AddressSearchCallback, then
 * dismisses. onPause drops queued work and the live call, and later resumes re-run the search for
 * the current text.
 */
package app.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ResMenus;
import app.ResStrings;
import app.ViewIds;
import app.base.BaseApplication;
import app.core.ThemesManager;
import app.dialog2.ThemedDialogFragment;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.mapbox.core.exceptions.ServicesException;

import java.util.List;

import logging.Logger2;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Response;

import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import retrofit2.Call;
import retrofit2.Callback;

public class AddressSearchDialog extends ThemedDialogFragment {

    private SearchEditText searchView;
    /**
     * Created in onCreateView after the view is built; used both for debouncing searches and for
     * the delayed focus request in onResume.
     */
    private Handler handler;
    /**
     * The debounced search currently queued on handler, kept so it can be removed when the text
     * changes again or the dialog pauses.
     */
    private Runnable pendingSearch;
    /**
     * The last geocoding request built, kept so a newer query or onPause can cancel it.
     */
    private MapboxGeocoding geocodeCall;

    private AddressAdapter resultAdapter;
    /**
     * Distinguishes the first onResume, which only focuses the field, from later ones that restart
     * the search lost in onPause.
     */
    private boolean firstResume = true;
    private ThemedToolbar toolbar;

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    private void cancelCall() {
        if (geocodeCall != null) {
            geocodeCall.cancelCall();
        }
    }

    /**
     * Cancels the in-flight request as well as the queued one, so nothing from the old text can
     * arrive after this returns.
     */
    private void cancelPendingSearch() {
        cancelCall();
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
    }

    private View createView(LayoutInflater inflater) {
        View v = inflater.inflate(LayoutIds.addressSearch, null);

        toolbar = v.findViewById(ViewIds.toolbar);
        toolbar.setIconFontNavigationIcon();
        toolbar.setTitle(ResStrings.addressSearchTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        toolbar.inflateMenu(ResMenus.addressSearch);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.actionSubmit) {
                    returnQuery();
                    return true;
                }
                return false;
            }
        });
        // The toolbar submit action is only shown in landscape; in portrait the keyboard action
        // submits instead, and onConfigurationChanged keeps this in step on rotation.
        toolbar.getMenu().findItem(ViewIds.actionSubmit).setVisible(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        searchView = v.findViewById(ViewIds.search);
        // The initial query is set before the TextWatcher is attached, so filling it in does not
        // start a search by itself.
        if (getArguments() != null) {
            searchView.setText(getArguments().getString("query"));
        }
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Below three characters only the queued search is removed; the list keeps
                // whatever it already shows.
                if (name.length() < 3) {
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                } else {
                    scheduleSearch(name);
                }
            }
        });
        // Appends the 500-character limit to the field's existing filters instead of replacing
        // them.
        searchView.setFilters(ArrayUtils.add(searchView.getFilters(),
                new InputFilter.LengthFilter(500)));
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NONE ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // A hardware key sends both down and up events; the up event is consumed here
                    // without acting, so the action runs once per key press.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // In portrait the keyboard action returns the typed text; in landscape it only
                    // hides the keyboard, leaving submission to the toolbar action.
                    if (v.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        returnQuery();
                    } else {
                        DimenUtils.hideKeyboard(v.getContext(), (EditText) v);
                    }
                    return true;
                }
                return false;
            }
        });

        Context adapterContext = inflater.getContext();
        RecyclerView addressList = v.findViewById(ViewIds.list);
        addressList.setLayoutManager(new LinearLayoutManager(adapterContext, RecyclerView.VERTICAL, false));
        resultAdapter = new AddressAdapter();
        resultAdapter.setClickListener(new AddressClickListener() {
            @Override
            public void onAddressClick(Address address) {
                onAddressSelected(address);
            }
        });
        addressList.setAdapter(resultAdapter);

        return v;
    }

    /**
     * Hands back the free text rather than a geocoded result. Both the activity and the parent
     * fragment are told if both implement the callback.
     */
    private void returnQuery() {
        String query = searchView.getText().toString();
        if (getActivity() instanceof AddressSearchCallback) {
            ((AddressSearchCallback) getActivity()).onQueryReturned(query);
        }
        if (getParentFragment() instanceof AddressSearchCallback) {
            ((AddressSearchCallback) getParentFragment()).onQueryReturned(query);
        }
        dismiss();
    }

    /**
     * Hides the keyboard before notifying the callbacks and dismissing, so it does not stay open
     * over the host screen.
     */
    private void onAddressSelected(Address address) {
        DimenUtils.hideKeyboard(requireActivity(), searchView);

        if (getActivity() instanceof AddressSearchCallback) {
            ((AddressSearchCallback) getActivity()).onAddressPicked(address);
        }
        if (getParentFragment() instanceof AddressSearchCallback) {
            ((AddressSearchCallback) getParentFragment()).onAddressPicked(address);
        }
        dismiss();
    }

    private void geocode(final String query) {
        if (geocodeCall != null) {
            geocodeCall.cancelCall();
        }

        try {
            // The request is built on every search with the access token from string resources and
            // the base URL from the application's user preferences.
            geocodeCall = MapboxGeocoding.builder()
                    .accessToken(getString(ResStrings.geocodingKey)).query(query)
                    .baseUrl(((BaseApplication) requireActivity().getApplication()).userPreferences.getGeocodingUrl()).build();
            geocodeCall.enableDebug(true);
            geocodeCall.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                    // A response with no body is shown the same way as a response with zero
                    // features: the list is emptied.
                    if (response.body() != null) {
                        List<CarmenFeature> features = response.body().features();
                        int resultCount = features.size();
                        if (resultCount > 0) {
                            // Features are converted to Address objects in the order the service
                            // returned them, so list row n shows feature n.
                            Address[] addresses = new Address[resultCount];
                            int index = 0;
                            for (CarmenFeature f : features) {
                                addresses[index] = new Address(f);
                                index++;
                            }
                            showResults(addresses);
                        } else {
                            showNoResults();
                        }
                    } else {
                        showNoResults();
                    }
                }

                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                    // Calls cancelled by a newer query or by onPause are ignored, so cancelling
                    // never clears the list.
                    if (call.isCanceled()) {
                        return;
                    }
                    showError();
                }
            });
        } catch (ServicesException e) {
            Logger2.logError("AddressSearch", "makeGeocodeSearch", e);
            showError();
        }
    }

    /**
     * Debounces typing: with keystrokes at 0, 200 and 300 ms, only the runnable posted at 300 ms
     * survives, and it geocodes the latest text at 700 ms.
     */
    private void scheduleSearch(final String query) {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                geocode(query);
            }
        };
        handler.postDelayed(pendingSearch, 400);
    }

    /**
     * The query travels in the arguments Bundle under the "query" key, which createView reads back
     * to prefill the field.
     */
    public static AddressSearchDialog newInstance(String query) {
        AddressSearchDialog dialog = new AddressSearchDialog();
        Bundle args = new Bundle(1);
        args.putString("query", query);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Passing null makes getItemCount return 0, so the list shows no rows.
     */
    private void showNoResults() {
        resultAdapter.setAddresses(null);
    }

    private void showError() {
        resultAdapter.setAddresses(null);
    }

    private void showResults(Address[] addresses) {
        resultAdapter.setAddresses(addresses);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The submit view is styled again when shown, since it may not have been visible when the
        // theme was first applied.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.getMenu().findItem(ViewIds.actionSubmit).setVisible(true);
            ThemeUtils.applyHeaderStyle((ActionMenuItemView) toolbar.findViewById(ViewIds.actionSubmit), ThemesManager.getInstance().findCurrentTheme());
        } else {
            toolbar.getMenu().findItem(ViewIds.actionSubmit).setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(inflater);
        handler = new Handler();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelCall();
        cancelPendingSearch();
        // Also removes the delayed focus request and any other posts still waiting on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            // Focus is requested 100 ms after the first resume, on the shared handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            }, 100);
            firstResume = false;
        } else if (searchView.getText().length() >= 3) {
            scheduleSearch(searchView.getText().toString());
        }
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme t) {
        super.applyExtraTheme(rootView, t);

        ImageView closeIcon = rootView.findViewById(ViewIds.icon);
        if (closeIcon != null) {
            // Tints the close icon with the picker's background color from the current theme.
            closeIcon.setColorFilter(t.widgetSettings.picker.getBackgroundColor(t), PorterDuff.Mode.SRC_ATOP);
        }

        ThemeUtils.applyHeaderStyle((ActionMenuItemView) rootView.findViewById(ViewIds.actionSubmit), t);
    }

    private static final class AddressViewHolder extends RecyclerView.ViewHolder {

        private LocationLayout layout;

        AddressViewHolder(View itemView) {
            super(itemView);
            layout = (LocationLayout) itemView;
        }
    }

    private interface AddressClickListener {
        void onAddressClick(Address address);
    }

    /**
     * Shows the current Address array one row per entry; rows carry their position as a view tag
     * so one shared click listener can find the tapped address.
     */
    private static final class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {

        private AddressClickListener clickListener;

        private Address[] addresses;
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                // Rows without an Integer tag are ignored; the tag is set in onBindViewHolder.
                if (tag instanceof Integer) {
                    int position = (int) tag;
                    if (clickListener != null) {
                        Address item = getAddress(position);
                        clickListener.onAddressClick(item);
                    }
                }
            }
        };

        /**
         * Throws when no array is set; while the array is null getItemCount returns 0, so binding
         * and clicks do not reach this.
         */
        private Address getAddress(int adapterPosition) {
            if (addresses == null) {
                throw new IllegalArgumentException();
            }
            return addresses[adapterPosition];
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            LocationLayout layout = holder.layout;

            layout.setAddress(getAddress(position));
            layout.setTag(position);
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.addressItem, parent, false);

            AddressViewHolder vh = new AddressViewHolder(layout);
            LocationLayout locationHolder = vh.layout;
            // Each new row is themed once, with the theme current when it is created.
            locationHolder.onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());

            locationHolder.setOnClickListener(itemClickListener);
            return vh;
        }

        public void setAddresses(Address[] addresses) {
            this.addresses = addresses;
            notifyDataSetChanged();
        }

        public void setClickListener(AddressClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return addresses == null ? 0 : addresses.length;
        }
    }

    /**
     * Implemented by the host activity or parent fragment to receive either the raw query text or
     * a picked address.
     */
    public interface AddressSearchCallback {

        void onQueryReturned(String query);

        void onAddressPicked(Address address);

    }

}
