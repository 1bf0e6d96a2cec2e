/*
 * Shows a product's data streams in a full-width bottom-sheet list, lets the user narrow the list
 * by typing, and hands the chosen stream back with the caller's tag. onViewCreated reads the
 * arguments from newInstance and shows any streams the product in UserProfile already holds.
 * onResume asks the server for the streams when the list is empty or a reload was requested, and
 * onResponse passes the answer through the same showStreams path. showStreams keeps only streams
 * of the requested value types, sorts them by pin index and preselects the stream whose id was
 * passed in.
 */
package app.picker;

import cc.zenbefen.widget.ThemeUtils;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ResStrings;
import app.ViewIds;
import app.core.ThemesManager;
import app.dialog2.ServerAwareDialogFragment;
import org.apache.commons.lang3.StringUtils;
import app.util.DimenUtils;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;

public final class DataStreamPickerFragment extends ServerAwareDialogFragment {

    /**
     * Created in onCreateView; showStreams, the search box, theming and onResume all go through
     * it, so none of them can work before the view exists.
     */
    private DataStreamPickerAdapter adapter;
    private ThemedToolbar           toolbar;
    private ThemedTextView          emptyText;
    /**
     * Caller-chosen number echoed back in onDataStreamSelected, so one listener can tell several
     * pickers apart.
     */
    private int tag;

    /**
     * Filled from the arguments in onViewCreated; these defaults hold only until then.
     */
    private int productId = 0;
    private int datastreamId = 0;
    /**
     * Cleared after the first request in onResume, so later resumes fetch again only while the
     * list is empty.
     */
    private boolean forceReload = false;
    /**
     * An empty array turns the type filter off; onViewCreated never leaves it null.
     */
    private DataType[] datastreamTypes = new DataType[0];

    /**
     * Used for both cached streams and server replies. With no types requested every stream
     * passes. When nothing is left, the adapter is cleared and the no-datastreams text is shown.
     * Otherwise the streams go in ascending pin order, so pins 5, 1, 3 become 1, 3, 5, and the
     * stream whose id equals datastreamId is marked selected. When no filter runs, the sort
     * reorders the caller's array in place.
     */
    private void showStreams(DataStream[] dataStreams) {
        if (datastreamTypes.length > 0) {
            dataStreams = Arrays.stream(dataStreams)
                    .filter(this::matchesTypes)
                    .toArray(DataStreamPickerFragment::newStreamArray);
        }
        // Checked after filtering, so a product whose streams all fail the type filter also lands
        // here.
        if (dataStreams.length == 0) {
            emptyText.setText(ResStrings.no_datastreams);
            emptyText.setVisibility(View.VISIBLE);
            adapter.clearItems();
        } else {
            Arrays.sort(dataStreams, DataStreamPickerFragment::comparePinIndex);
            adapter.setItems(dataStreams);
            DataStream dataStream = DataStream.find(dataStreams, datastreamId);
            if (dataStream != null) {
                adapter.selectItem(dataStream);
            }
            adapter.selectItem(dataStream);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * A stream with no value type never matches; otherwise its type must appear in
     * datastreamTypes.
     */
    private boolean matchesTypes(DataStream dataStream) {
        return dataStream.getValueType() != null
                && ArrayUtils.contains(datastreamTypes, dataStream.getValueType().getType());
    }

    /**
     * Array generator for Stream.toArray, so the filter result is typed DataStream[] rather than
     * Object[].
     */
    private static DataStream[] newStreamArray(int size) { return new DataStream[size]; }

    /**
     * Ascending pin index. Arrays.sort on objects is stable, so streams with the same pin keep the
     * order they arrived in.
     */
    private static int comparePinIndex(DataStream o1, DataStream o2) {
        return Integer.compare(o1.getPinIndex(), o2.getPinIndex());
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Called by the adapter when a row is tapped. The activity is asked first, and the parent
     * fragment receives the stream only if the activity is not a listener.
     * dismissAllowingStateLoss closes the sheet even after state was saved.
     */
    private void notifySelected(int position, DataStream dataStream) {
        if (getActivity() instanceof OnDataStreamSelectedListener) {
            ((OnDataStreamSelectedListener) getActivity()).onDataStreamSelected(dataStream, tag);
        } else if (getParentFragment() instanceof OnDataStreamSelectedListener) {
            ((OnDataStreamSelectedListener) getParentFragment()).onDataStreamSelected(dataStream, tag);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Everything goes into the arguments so the values survive fragment recreation, and the keys
     * must match those read in onViewCreated. Calling with no types gives an empty array, which
     * lists all streams.
     */
    public static DataStreamPickerFragment newInstance(int productId, int datastreamId, int tag,
                                                       boolean forceReload, DataType... types) {
        DataStreamPickerFragment fragment = new DataStreamPickerFragment();
        Bundle args = new Bundle(5);
        args.putInt("product_id", productId);
        args.putInt("datastream_id", datastreamId);
        args.putInt("tag", tag);
        args.putBoolean("forced_reload", forceReload);
        args.putSerializable("datastream_types", types);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No dialog title; the layout's own toolbar carries the title and the close icon.
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_datastream_picker, null);
        toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(ResStrings.select_datastream);
        toolbar.setIconFontNavigationIcon();
        // The navigation icon only closes the sheet; no listener is told.
        toolbar.setNavigationOnClickListener(this::onCloseClicked);

        //init views
        SearchEditText search = view.findViewById(ViewIds.search);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String filter = s.toString();
                // Typing "a" shows the full list again, while "ab" filters it; filterItems applies
                // the same two-character limit.
                if (filter.length() < 2) {
                    adapter.clearFilter();
                } else {
                    adapter.applyFilter(filter);
                }
            }
        });

        RecyclerView itemListView = view.findViewById(ViewIds.datastream_list);
        itemListView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        // true asks the base adapter for an empty option, which onBindViewHolder labels as none.
        adapter = new DataStreamPickerAdapter(true);
        adapter.setSelectionListener(this::notifySelected);
        itemListView.setAdapter(adapter);

        emptyText = view.findViewById(ViewIds.empty_text);

        // Runs last because applyExtraTheme uses toolbar, adapter and emptyText, which must all be
        // assigned by now.
        applyTheme(view, ThemesManager.getInstance().findCurrentTheme());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter as the view goes away; onCreateView builds a fresh adapter for the
        // next view.
        adapter.setItems(DataStream.EMPTY);
    }

    @Override
    public void onResume() {
        super.onResume();

        DataStream[] dataStreams = adapter.getRawItems();
        // Fetches when nothing is listed yet (no cached streams, or all of them filtered out) or
        // when the caller forced a reload. onViewCreated reads the flag again if the view is
        // rebuilt.
        if (dataStreams == null || dataStreams.length == 0 || forceReload) {
            sendAction(new GetProductDataStreamsAction(productId));
            forceReload = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get arguments
        Bundle args = getArguments();
        DataStream[] dataStreams = null;
        if (args != null) {
            productId = args.getInt("product_id");
            datastreamId = args.getInt("datastream_id");
            tag = args.getInt("tag");
            // A missing types entry becomes an empty array, so matchesTypes never sees null.
            datastreamTypes = (DataType[])args.getSerializable("datastream_types");
            if (datastreamTypes == null) {
                datastreamTypes = new DataType[0];
            }
            forceReload = args.getBoolean("forced_reload", false);
        }
        // Cached streams fill the list right away; when they do, onResume skips the server request
        // unless a reload was forced. An empty cache leaves the list untouched.
        Product product = UserProfile.INSTANCE.getProduct(productId);
        if (product != null) {
            dataStreams = product.getDataStreams();
            if (dataStreams.length != 0) {
                showStreams(dataStreams);
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        //check if we requested DataStreams and got response
        if (response instanceof ProductDataStreamsResponse) {
            if (response.isSuccess()) {
                DataStream[] dataStreams = ((ProductDataStreamsResponse) response).getObjectBody();
                // A successful reply without a body shows the empty-response text and leaves the
                // current items as they are.
                if (dataStreams == null) {
                    emptyText.setText(ResStrings.empty_response);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    showStreams(dataStreams);
                }
            } else { //process error
                String errorMessage = ((ProductDataStreamsResponse) response).getErrorMessage();
                // The server's own error text is preferred; without one, a generic message for the
                // response is looked up.
                emptyText.setText(errorMessage == null ? ResponseMessages.getResponseMessageForFragment(this, response) : errorMessage);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);
        toolbar.onThemeLoaded(appTheme);
        adapter.applyTheme(appTheme);
        // Uses the error text style because this view also shows server errors.
        emptyText.applyTextStyle(appTheme, appTheme.projectStyle.getErrorTextStyle());
    }

    /**
     * Implemented by the host activity or parent fragment; tag is the value passed to newInstance.
     */
    public interface OnDataStreamSelectedListener {

        void onDataStreamSelected(DataStream dataStream, int tag);

    }

    /**
     * The item layout's root is the TextView itself, so the holder only casts it.
     */
    static final class DataStreamItemHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        DataStreamItemHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
        }

    }

    static final class DataStreamPickerAdapter extends SearchablePickerDialog.PickerAdapter<DataStream, DataStreamItemHolder> {

        //theme related
        private TextStyle textStyle;
        private int primaryColor;
        private int textColor;

        /**
         * Label style comes from the picker's pin-type style. textColor combines that style's
         * color with its alpha, and primaryColor marks the selected row.
         */
        protected void applyTheme(AppTheme appTheme) {
            Picker picker = appTheme.widgetSettings.picker;

            this.textStyle = new TextStyle(appTheme.getTextStyle(picker.getPinTypeTextStyle()));
            this.primaryColor = appTheme.getPrimaryColor();
            this.textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }

        @Override
        public void onBindViewHolder(DataStreamItemHolder holder, int position) {
            TextView label = holder.label;

            // The empty option row has no stream behind it, so it gets the fixed none text instead
            // of going through getItem.
            if (getEmptyOptionPosition() == position) {
                label.setText(ResStrings.none);
            } else {
                DataStream dataStream = getItem(position);

                label.setText(dataStream.getLabel());
            }

            // The selected state drives the ColorStateList set in onCreateViewHolder, so the
            // chosen row shows in primaryColor.
            label.setSelected(position == getSelectedPosition());

            setItemTag(holder, position);
        }

        @NonNull
        @Override
        public DataStreamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LayoutIds.item_picker, parent, false);

            DataStreamItemHolder holder = new DataStreamItemHolder(itemView);

            ThemesManager themesManager = ThemesManager.getInstance();

            TextView label = holder.label;
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            TextStyle textStyle = this.textStyle;
            // Style and colors come from the fields applyTheme last filled.
            ThemeUtils.applyTextStyle(label, themesManager.findCurrentTheme(), textStyle);

            // States are checked in order. A selected row matches the first entry and gets
            // primaryColor, and every other row falls through to WILD_CARD and gets textColor.
            // WILD_CARD must stay last, or it would match every row first.
            label.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[] { android.R.attr.state_selected },
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            primaryColor, textColor
                    }
            ));


            return holder;
        }

        @Override
        protected DataStream[] filterItems(String query) {
            DataStream[] dataStreams = getRawItems();
            if (dataStreams != null && query.length() >= 2) {
                DataStream[] filteredItems = null;
                for (DataStream dataStream : dataStreams) {
                    if (StringUtils.contains(dataStream.getLabel(), query)
                            || StringUtils.contains(dataStream.getPinLabel(), query)) {
                        if (filteredItems == null) {
                            filteredItems = new DataStream[]{dataStream};
                        } else {
                            filteredItems = ArrayUtils.add(filteredItems, dataStream);
                        }
                    }
                }
                return filteredItems;
            }
            return null;
        }

        /**
         * Reads the current theme once, so the cached colors are set before any holder is created.
         */
        private DataStreamPickerAdapter(boolean emptyOption) {
            super(emptyOption);

            applyTheme(ThemesManager.getInstance().findCurrentTheme());
        }

    }

}
