/*
 * Bottom sheet that lists options, each with an optional icon, title and subtitle, and reports
 * which one was tapped before it closes. The factory methods parcel the options, plus a title
 * resource when given, into the arguments. onCreateDialog unpacks them into the adapter and the
 * title view, both of which createContentView must already have created. A GestureDetector inside
 * a RecyclerView item touch listener finds taps and passes them to dispatchSelection. That method
 * reports either the row position or the option's title resource, to the parent fragment or else
 * to the activity.
 */
package app.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ViewIds;
import app.core.ThemesManager;
import app.dialog2.ThemedBottomSheetFragment;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.block.TitleSubtitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;

public final class OptionsDialogFragment extends ThemedBottomSheetFragment {

    private OptionsAdapter adapter;
    private ThemedTextView titleView;

    /**
     * Unpacked in onCreateDialog; stays null when no options came in, which leaves the adapter's
     * empty array in place.
     */
    private DialogOption[] options;

    /**
     * Options are copied into an ArrayList because Bundle stores parcelable lists; DialogOption's
     * Parcelable code carries each one.
     */
    public static OptionsDialogFragment newInstanceWithTitle(int title, DialogOption[] options) {
        OptionsDialogFragment fragment = new OptionsDialogFragment();

        Bundle args = new Bundle(2);
        args.putInt("title", title);
        args.putParcelableArrayList("options", new ArrayList<>(Arrays.asList(options)));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No title key is stored, so onCreateDialog reads the default -1 and hides the title view.
     */
    public static OptionsDialogFragment newInstance(DialogOption[] options) {
        OptionsDialogFragment fragment = new OptionsDialogFragment();

        Bundle args = new Bundle(1);
        args.putParcelableArrayList("options", new ArrayList<>(Arrays.asList(options)));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parent fragment is asked before the activity, and only one of them is told; the sheet
     * closes either way.
     */
    private void dispatchSelection(int position) {
        if (getParentFragment() instanceof OnOptionSelectedListener) {
            ((OnOptionSelectedListener) getParentFragment()).onOptionSelected(position);
        } else if (getActivity() instanceof OnOptionSelectedListener) {
            ((OnOptionSelectedListener) getActivity()).onOptionSelected(position);
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.dialog_options, null);
        titleView = root.findViewById(ViewIds.title);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(ViewIds.option_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        adapter = new OptionsAdapter();
        recyclerView.setAdapter(adapter);
        // The detector sees each event of a touch and reports a tap only when the finger lifts
        // without leaving the touch slop, so scrolling or sliding away selects nothing.
        final GestureDetector tapDetector = new GestureDetector(inflater.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes the detector's onTouchEvent return true for the up
                        // event of a tap, which the intercept below waits for.
                        return true;
                    }
                });
        // With long press off, a finger held still and then lifted still counts as a tap.
        tapDetector.setIsLongpressEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every event is fed to the detector, and only a tap's up event gets past this
                // check. Down and move events are left to RecyclerView, so scrolling still works.
                if (!tapDetector.onTouchEvent(e)) {
                    return false;
                }
                // The up coordinates pick the row; a tap between rows or on padding finds no
                // child.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int itemPosition = rv.getChildAdapterPosition(child);
                    // -1 means the child has no adapter position, for example while it is being
                    // removed.
                    if (itemPosition != -1) {
                        // options with a title resource report that resource instead of the position
                        if (adapter.options[itemPosition].titleRes == -1) {
                            // Options built with withTitle have titleRes -1, so tapping the third
                            // row reports 2. An option made with of or withTitleType reports its
                            // title resource id, whatever row it sits in.
                            dispatchSelection(itemPosition);
                        } else {
                            dispatchSelection(adapter.options[itemPosition].titleRes);
                        }
                        // Intercepting consumes the up event, so no child view handles it as well.
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // do nothing
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // do nothing
            }
        });
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses titleView and adapter below, so createContentView must have run before this point.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        disableDragging();

        Bundle args = getArguments();
        if (args != null) {
            // -1 is the no-title marker; any other value is used as a string resource id.
            int title = args.getInt("title", -1);
            if (title != -1) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The options are read from the arguments on every dialog creation, so a recreated
            // dialog shows the same list.
            ArrayList<DialogOption> item = args.getParcelableArrayList("options");
            if (item != null) {
                options = item.toArray(new DialogOption[0]);
            }

        }

        if (options != null) {
            adapter.setOptions(options);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the sheet fully on each resume, since dragging was disabled in onCreateDialog.
        expand();
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme appTheme) {
        super.applyExtraTheme(root, appTheme);
        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        // setTextColor runs after applyTextStyle, so the primary color replaces the header style's
        // color.
        titleView.applyTextStyle(appTheme, textStyle);
        titleView.setTextColor(appTheme.getPrimaryColor());
    }

    /**
     * option is the row position for options without a title resource, and that resource id
     * otherwise. A listener must know which kind of option it offered.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }

    /**
     * Holds the array given to setOptions as is. Until then it holds an empty array, which keeps
     * getItemCount at zero.
     */
    private static final class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        private DialogOption[] options;

        private OptionsAdapter() {
            options = new DialogOption[0];
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LayoutIds.item_option, parent, false);
            return new OptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.bind(options[position]);
        }

        @Override
        public int getItemCount() {
            return options.length;
        }

        public void setOptions(DialogOption[] options) {
            this.options = options;
            // Rebinds every row, since the whole array is replaced.
            notifyDataSetChanged();
        }
    }

    private static final class OptionViewHolder extends RecyclerView.ViewHolder {

        private final TitleSubtitleBlock block;

        /**
         * Each holder is themed once, when it is created, with the theme current at that moment.
         */
        OptionViewHolder(View itemView) {
            super(itemView);
            this.block = (TitleSubtitleBlock) itemView;

            block.prepareForList();
            block.onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
        }

        /**
         * Each part falls back on its own: -1 hides the icon or the subtitle, and a string title
         * wins over titleRes.
         */
        void bind(DialogOption option) {
            TitleSubtitleBlock block = this.block;

            if (option.iconRes == -1) {
                block.setIconVisibility(false);
            } else {
                block.setIcon(option.iconRes);
            }

            if (option.title == null) {
                block.setTitle(option.titleRes);
            } else {
                block.setTitle(option.title);
            }

            if (option.subtitleRes == -1) {
                block.hideSubtitle();
            } else {
                block.setSubtitle(option.subtitleRes);
            }

            block.setType(option.titleType);
            block.setTitleColorStyle(option.titleColorStyle);
            block.setIconColorStyle(option.iconColorStyle);
        }

    }

    /**
     * Unset resource fields hold -1, which bind and the tap handler read as absent. title stays
     * null unless withTitle sets it, and the color styles stay null unless set through of.
     */
    public static final class DialogOption implements Parcelable {

        /**
         * A zero-length array has no elements to change, so one instance serves all callers.
         */
        public static final DialogOption[] EMPTY_ARRAY = new DialogOption[0];

        int titleRes = -1;
        int subtitleRes = -1;
        int iconRes = -1;
        String title = null;
        TitleBlock.BlockType titleType = TitleBlock.BlockType.NORMAL;

        //UI helper fields
        AlertLevel titleColorStyle;
        AlertLevel iconColorStyle;

        public static DialogOption of(int iconRes, int titleRes, int subtitleRes, AlertLevel titleColorStyle, AlertLevel iconColorStyle) {
            DialogOption dialogOption = new DialogOption();
            dialogOption.iconRes = iconRes;
            dialogOption.titleRes = titleRes;
            dialogOption.subtitleRes = subtitleRes;
            dialogOption.titleColorStyle = titleColorStyle;
            dialogOption.iconColorStyle = iconColorStyle;
            return dialogOption;
        }

        /**
         * Leaves the subtitle absent and both color styles null.
         */
        public static DialogOption withTitleType(int iconRes, int titleRes, TitleBlock.BlockType titleType) {
            DialogOption dialogOption = new DialogOption();
            dialogOption.iconRes = iconRes;
            dialogOption.titleRes = titleRes;
            dialogOption.titleType = titleType;
            return dialogOption;
        }

        /**
         * A plain string only, with no icon, subtitle or title resource, so tapping it reports the
         * row position.
         */
        public static DialogOption withTitle(String title) {
            DialogOption dialogOption = new DialogOption();
            dialogOption.title = title;
            return dialogOption;
        }

        private DialogOption() {}

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other mixes up the values. Enums come back from their ordinals through
         * values(), with -1 standing for null.
         */
        private DialogOption(Parcel source) {
            this.titleRes = source.readInt();
            this.subtitleRes = source.readInt();
            this.iconRes = source.readInt();
            this.title = source.readString();
            int ordinal = source.readInt();
            this.titleType = ordinal == -1 ? null : TitleBlock.BlockType.values()[ordinal];
            ordinal = source.readInt();
            this.titleColorStyle = ordinal == -1 ? null : AlertLevel.values()[ordinal];
            ordinal = source.readInt();
            this.iconColorStyle = ordinal == -1 ? null : AlertLevel.values()[ordinal];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.titleRes);
            dest.writeInt(this.subtitleRes);
            dest.writeInt(this.iconRes);
            dest.writeString(this.title);
            // Enums travel as ordinals with -1 for null, so the order of the enum constants
            // decides what a stored number means.
            dest.writeInt(this.titleType == null ? -1 : this.titleType.ordinal());
            dest.writeInt(this.titleColorStyle == null ? -1 : this.titleColorStyle.ordinal());
            dest.writeInt(this.iconColorStyle == null ? -1 : this.iconColorStyle.ordinal());
        }

        /**
         * The Android framework uses this static field to rebuild options from the Bundle.
         */
        public static final Parcelable.Creator<DialogOption> CREATOR = new Parcelable.Creator<DialogOption>() {
            @Override
            public DialogOption createFromParcel(Parcel source) {
                return new DialogOption(source);
            }

            @Override
            public DialogOption[] newArray(int size) {
                return new DialogOption[size];
            }
        };
    }
}
