/*
 * Tile layout built on BaseTileLayout that shows a name and an optional status label and turns
 * touches into tile selection callbacks. init installs a gesture detector: taps go through
 * onTileTap and long presses through onTileLongPress, and both end in dispatchTileClick and the
 * registered OnTileSelectedListener. onFinishInflate looks up the child views that setName,
 * setTitle, setStateOffline and onThemeApplied later update. Saved state covers this view only.
 * The offline flag and every child's hierarchy state are packed into BaseTileLayoutSavedState.
 */
package cc.zenbefen.dashboard.views.weltera;

import cc.zenbefen.widget.ThemeUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import app.util.DimenUtils;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class BaseTileLayout2 extends BaseTileLayout {

    private Space space;

    private TextView nameView;
    private TagLabelTextView statusView;

    /**
     * May be null, in which case taps and long presses are dropped in dispatchTileClick.
     */
    private OnTileSelectedListener tileClickListener;

    /**
     * Both flags must be true for isDisabledWhenOffline to report the tile as disabled.
     */
    private boolean offline = false;
    private boolean disableWhenOffline = false;

    /**
     * Starts at -1, so the first setColumns call always reaches onColumnsChanged.
     */
    private int columns = -1;

    public BaseTileLayout2(Context context) {
        super(context);
    }

    public BaseTileLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onColumnsChanged(int columns) {

    }

    /**
     * Feeds every touch event to the detector and reports it as consumed exactly when the detector
     * does.
     */
    private static boolean handleTouch(
            GestureDetectorCompat gestureDetector, View v, MotionEvent event
    ) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own entry is restored from the container, and children are not visited.
        // Their state travels inside BaseTileLayoutSavedState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Matches the restore side: the children are left out of the shared container, and
        // onSaveInstanceState packs their state itself.
        dispatchFreezeSelfOnly(container);
    }

    public TextView getNameTextView() {
        return nameView;
    }

    Space getSpace() {
        return space;
    }

    public TagLabelTextView getStatusView() {
        return statusView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Context context) {
        super.init(context);

        // One detector per tile, captured by the touch listener lambda below.
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Claiming the down event is what makes the detector see the rest of the
                    // gesture. Without it, no tap or long press would be recognised.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        onTileLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        onTileTap(e);
                        return true;
                    }
                }
        );

        // A touch listener that returns true keeps the view's own onTouchEvent from running, so
        // clicks on this tile come only from the detector.
        setOnTouchListener((v, event) -> handleTouch(gestureDetector, v, event));
    }

    @Override
    protected void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment) {
        nameView.setGravity(alignment.getGravity(Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        space = findViewById(R.id.base_tile_space);

        nameView = findViewById(R.id.base_tile_name);
        // Puts 8 dp, converted to pixels for this display, between the name text and any compound
        // drawable.
        nameView.setCompoundDrawablePadding(DimenUtils.dpToPx(8.0f, getContext()));

        statusView = findViewById(R.id.base_tile_status_view);
    }

    @Override
    protected void onThemeApplied(@NonNull AppTheme theme, WelteRaStyle style) {
        // The theme resolves the style's title text style name into a TextStyle. This override
        // does not call the superclass.
        TextStyle textStyle = theme.getTextStyle(style.getTemplateTitleTextStyle());
        ThemeUtils.applyTextStyle(nameView, theme, textStyle);

        // The layout may have no status view, since findViewById returns null when the id is
        // missing.
        if (statusView != null) {
            statusView.onThemeLoaded(theme);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only state produced by onSaveInstanceState is unpacked. Any other Parcelable goes to the
        // superclass unchanged.
        if (state instanceof BaseTileLayoutSavedState) {
            BaseTileLayoutSavedState ss = (BaseTileLayoutSavedState) state;

            // The superclass gets back exactly the part it saved. View's restore dispatch fails if
            // super.onRestoreInstanceState is skipped.
            super.onRestoreInstanceState(ss.getSuperState());

            offline = ss.offline;
            // Every child restores from the one shared array, keyed by view id, mirroring the save
            // loop.
            for (int i = 0, size = getChildCount(); i < size; i++) {
                View view = getChildAt(i);
                view.restoreHierarchyState(ss.hierarchyState);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        BaseTileLayoutSavedState ss = new BaseTileLayoutSavedState(superState);

        ss.offline = offline;

        // A fresh array for each save. Each child writes its whole subtree's state into it under
        // their view ids.
        ss.hierarchyState = new SparseArray<>();
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View view = getChildAt(i);
            view.saveHierarchyState(ss.hierarchyState);
        }

        return ss;
    }

    /**
     * Protected hooks, so a subclass can react to the gesture itself. By default a long press
     * reports a long click and a tap a short one.
     */
    protected void onTileLongPress(MotionEvent e) {
        dispatchTileClick(true);
    }

    protected void onTileTap(MotionEvent e) {
        dispatchTileClick(false);
    }

    /**
     * Passes the tile itself, so one listener can tell apart the many tiles it serves.
     */
    public void dispatchTileClick(boolean isLongClick) {
        if (tileClickListener != null) {
            tileClickListener.onTileSelected(this, isLongClick);
        }
    }

    /**
     * True only when the tile is offline and was also told to disable itself while offline.
     */
    protected boolean isDisabledWhenOffline() {
        return offline && disableWhenOffline;
    }

    public void setColumns(int columns) {
        if (this.columns == columns) {
            return;
        }

        this.columns = columns;
        onColumnsChanged(columns);
    }

    /**
     * Only stores the flag. Nothing is redrawn until the tile is rebound.
     */
    public void setDisableWhenOffline(boolean disabledWhenOffline) {
        if (this.disableWhenOffline == disabledWhenOffline) {
            return;
        }

        this.disableWhenOffline = disabledWhenOffline;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setOnTileClickListener(OnTileSelectedListener tileClickListener) {
        this.tileClickListener = tileClickListener;
    }

    /**
     * The status view reads "Offline" and is shown while offline, and is otherwise made INVISIBLE,
     * which keeps its layout space. The visibility checks avoid redundant updates. The status view
     * may be absent.
     */
    public void setStateOffline(boolean offline) {
        // The flag is stored even when there is no status view, so isDisabledWhenOffline still
        // works.
        this.offline = offline;
        if (offline) {
            if (statusView != null) {
                // The text is reset on every offline call, even when the label is already visible.
                statusView.setText(R.string.offline);
            }
            if (statusView != null && statusView.getVisibility() != VISIBLE) {
                statusView.setVisibility(VISIBLE);
            }
        } else {
            if (statusView != null && statusView.getVisibility() != INVISIBLE) {
                statusView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setTitle(TileTemplate template) {
        // The product name wins over the template name. A missing product or an empty product name
        // falls back to the template name, and an empty or null template name falls back to the
        // default tile name resource. For example, a null product and a template named "" show
        // default_tile_name.
        Product product = UserProfile.INSTANCE.getProduct(template.getProductId());
        if (product != null && !TextUtils.isEmpty(product.getName())) {
            nameView.setText(product.getName());
        } else {
            nameView.setText(TextUtils.isEmpty(template.getName())
                    ? getResources().getString(R.string.default_tile_name) : template.getName());
        }
    }

    /**
     * Class stores state of widget and its children.
     */
    static class BaseTileLayoutSavedState extends View.BaseSavedState {

        /**
         * A ClassLoaderCreator lets the parcel framework hand over the class loader that
         * readSparseArray needs to rebuild the children's states.
         */
        public static final Parcelable.ClassLoaderCreator<BaseTileLayoutSavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<BaseTileLayoutSavedState>() {
                    @Override
                    public BaseTileLayoutSavedState createFromParcel(Parcel source, ClassLoader loader) {
                        return new BaseTileLayoutSavedState(source, loader);
                    }

                    @Override
                    public BaseTileLayoutSavedState createFromParcel(Parcel source) {
                        // Without a loader from the caller, this class's own loader is used.
                        return createFromParcel(source, BaseTileLayout2.class.getClassLoader());
                    }

                    @Override
                    public BaseTileLayoutSavedState[] newArray(int size) {
                        return new BaseTileLayoutSavedState[size];
                    }
                };

        private boolean offline = false;
        /**
         * Set only when read from a parcel. A state built from superState leaves it null, and
         * writeToParcel then writes -1.
         */
        private FontSize fontSize;

        /**
         * Package-private so the outer view fills and reads it directly. Keyed by child view id.
         */
        SparseArray<Parcelable> hierarchyState;

        BaseTileLayoutSavedState(Parcelable superState) {
            super(superState);
        }

        private BaseTileLayoutSavedState(Parcel in, ClassLoader loader) {
            super(in);

            // Reads must follow writeToParcel's order exactly: the offline byte, then the font
            // size int, then the sparse array.
            this.offline = (in.readByte() == 1);
            int savedFontSize = in.readInt();
            // Any ordinal outside the enum becomes FontSize.MEDIUM. For example, a stored -1 gives
            // MEDIUM, while 0 gives FontSize.values()[0].
            this.fontSize = savedFontSize < 0 || savedFontSize >= FontSize.values().length ? FontSize.MEDIUM
                    : FontSize.values()[savedFontSize];
            this.hierarchyState = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // The boolean is written as one byte, 1 for true and 0 for false.
            out.writeByte((byte) (offline ? 1 : 0));
            // an unset font size is written as -1 and read back as the default
            out.writeInt(fontSize != null ? fontSize.ordinal() : -1);
            out.writeSparseArray(hierarchyState);
        }
    }

}
