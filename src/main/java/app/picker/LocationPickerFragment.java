/*
 * Provides a searchable list dialog for choosing an organization location. SearchablePickerDialog
 * asks this class for its title, items, current selection, empty-option flag and adapter. The
 * factories pack these into the arguments, and the getters read them back. A chosen location, and
 * optionally a create request from the toolbar menu, is forwarded to the hosting activity or,
 * failing that, the parent fragment. LocationAdapter binds each row to a LocationLayout and
 * filters by each location's own query method.
 */
package app.picker;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ResMenus;
import app.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.core.ThemesManager;

import com.zenbefen.android.model.organization.OrgLocation;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationPickerFragment extends SearchablePickerDialog<OrgLocation, LocationPickerFragment.LocationViewHolder> {

    /**
     * Implemented by the host. For each event only one of the activity or the parent fragment is
     * called, and the activity is tried first.
     */
    public interface LocationListener {

        /**
         * Called when location is chosen.
         */
        void onLocationChosen(int locationId, OrgLocation location);

        /**
         * Called when location create button clicked.
         */
        void onCreateClicked();

    }

    private ThemedToolbar toolbar;

    /**
     * Read in setupToolbar, where it decides whether the create menu is added.
     */
    private boolean createSupport;

    /**
     * The location array is copied into an ArrayList because the Bundle stores parcelable lists;
     * getItems turns it back into an array.
     */
    public static LocationPickerFragment newInstanceWithCreateSupport(String title, OrgLocation[] locations, OrgLocation selection, boolean createSupport) {
        LocationPickerFragment fragment = new LocationPickerFragment();

        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putParcelableArrayList("items", new ArrayList<>(Arrays.asList(locations)));
        args.putParcelable("selection", selection);
        args.putBoolean("create_support", createSupport);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as the create-support factory but without create_support, which then reads as false.
     */
    public static LocationPickerFragment newInstance(String title, OrgLocation[] locations, OrgLocation selection) {
        LocationPickerFragment fragment = new LocationPickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putParcelableArrayList("items", new ArrayList<>(Arrays.asList(locations)));
        args.putParcelable("selection", selection);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupToolbar(ThemedToolbar toolbar) {
        super.setupToolbar(toolbar);

        this.toolbar = toolbar;
        toolbar.setIconFontNavigationIcon();

        if (getArguments() != null) {
            createSupport = getArguments().getBoolean("create_support", false);
        }

        // The menu listener handles only the create action and returns false for any other item.
        if (createSupport) {
            toolbar.inflateMenu(ResMenus.create);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == ViewIds.action_create) {
                        if (getActivity() instanceof LocationListener) {
                            ((LocationListener) getActivity()).onCreateClicked();
                        } else if (getParentFragment() instanceof LocationListener) {
                            ((LocationListener) getParentFragment()).onCreateClicked();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @NonNull
    @Override
    protected PickerAdapter<OrgLocation, LocationViewHolder> createAdapter(boolean hasEmptyOption) {
        return new LocationAdapter(hasEmptyOption);
    }

    @Override
    protected String getTitle() {
        // These getters assume arguments are present, which both factories guarantee.
        return getArguments().getString("title");
    }

    @Override
    protected boolean hasEmptyOption() {
        // Neither factory writes none_support, so for instances made by them this is true.
        return getArguments().getBoolean("none_support", true);
    }

    @Override
    protected OrgLocation[] getItems() {
        // EMPTY_ARRAY only supplies the element type; toArray allocates an array of the right size
        // when the list is not empty.
        return getArguments().getParcelableArrayList("items").toArray(OrgLocation.EMPTY_ARRAY);
    }

    @Override
    protected OrgLocation getSelectedItem() {
        return getArguments().getParcelable("selection");
    }

    @Override
    protected void onItemSelected(int locationId, OrgLocation location) {
        if (getActivity() instanceof LocationListener) {
            ((LocationListener) getActivity()).onLocationChosen(locationId, location);
        } else if (getParentFragment() instanceof LocationListener) {
            ((LocationListener) getParentFragment()).onLocationChosen(locationId, location);
        }
    }

    @Override
    protected void applyExtraTheme(View rootView, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        // The create item exists only when the create menu was inflated. The icon is mutated
        // before tinting, so other users of the same drawable keep their color.
        MenuItem createItem = toolbar.getMenu().findItem(ViewIds.action_create);
        if (createItem != null) {
            createItem.getIcon().mutate().setColorFilter(toolbar.getIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    static final class LocationViewHolder extends RecyclerView.ViewHolder {

        private final LocationLayout layout;

        LocationViewHolder(View view) {
            super(view);
            layout = (LocationLayout) view;
        }

    }

    @SuppressWarnings("unchecked")
    static final class LocationAdapter extends PickerAdapter<OrgLocation, LocationViewHolder> {

        private LocationAdapter(boolean hasEmptyOption) {
            super(hasEmptyOption);
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.item_location, parent, false);

            LocationViewHolder viewHolder = new LocationViewHolder(view);
            // Each row is themed once, when created, with the current theme from ThemesManager.
            viewHolder.layout.onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder viewHolder, int position) {
            LocationLayout layout = viewHolder.layout;

            // The empty-option position shows the empty state instead of a location; the selection
            // highlight and the item tag are set for every row.
            if (getEmptyOptionPosition() == position) {
                layout.showEmpty();
            } else {
                layout.setOrgLocation(getItem(position));
            }
            layout.setSelected(position == getSelectedPosition());

            setItemTag(viewHolder, position);
        }

        /**
         * Returns null when there are no items, when the term is shorter than three characters, or
         * when nothing matches. Example: "ab" gives null without scanning, while "abc" keeps each
         * location whose query accepts it, in the original order.
         */
        @Override
        protected OrgLocation[] filterItems(String term) {
            OrgLocation[] locations = getRawItems();
            OrgLocation[] filteredLocations = null;
            if (locations == null || term.length() < 3) {
                return filteredLocations;
            }

            for (OrgLocation location : locations) {
                if (location.query(term)) {
                    if (filteredLocations == null) {
                        filteredLocations = new OrgLocation[]{location};
                    } else {
                        filteredLocations = ArrayUtils.add(filteredLocations, location);
                    }
                }
            }

            return filteredLocations;
        }

    }

}
