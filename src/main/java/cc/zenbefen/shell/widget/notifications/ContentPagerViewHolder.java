/*
 * Shows content events in a ViewPager2 whose own swiping is turned off: a gesture detector pages
 * it forward on right-to-left flings and turns taps into ContentActionListener callbacks. Paging
 * forward reports the event just swiped past as selected, so the current page sits one past the
 * selected event, and taps on the last page never map to an event. A round badge counts the pages
 * left before that last page and is kept in step by both the page-change callback and
 * updateEvents. NotificationsAdapter calls updateEvents on each bind and then setActionListener;
 * while no listener is set, flings still page but nothing is reported.
 */
package cc.zenbefen.shell.widget.notifications;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import org.apache.commons.lang3.ArrayUtils;

import app.core.ThemesManager;
import app.events.EventsFooterAdapter;
import app.resid2.ClientStrings;
import app.ui.binding2.PagerBinding;

/**
 * The pager's touch listener hands touches to the gesture detector and never calls performClick,
 * which this lint check would otherwise flag.
 */
@SuppressLint("ClickableViewAccessibility")
class ContentPagerViewHolder extends RecyclerView.ViewHolder {

    private final PagerBinding binding;
    /**
     * Null until the adapter binds this holder and again after it is recycled, so every callback
     * site checks it first.
     */
    private ContentActionListener actionListener;

    public ContentPagerViewHolder(PagerBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // With ViewPager2's own input off, paging happens only through setCurrentItem calls below,
        // so users can only move forward and only by flinging.
        binding.pager.setUserInputEnabled(false);
        binding.pager.setAdapter(new EventsFooterAdapter());
        binding.pager.setPageTransformer(new DepthPageTransformer());
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The badge shows the pages left before the last one: with 4 pages lastIndex is 3,
                // page 1 shows "2", and page 3 hides the badge.
                int lastIndex = binding.pager.getAdapter().getItemCount() - 1;
                if (position == lastIndex) {
                    if (binding.text.getVisibility() != View.GONE) {
                        binding.text.setVisibility(View.GONE);
                    }
                } else {
                    int num = lastIndex - position;
                    binding.text.setText(String.valueOf(num));
                    if (binding.text.getVisibility() != View.VISIBLE) {
                        binding.text.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The gestureListener field is already set here because field initializers run right after
        // super() and before the rest of the constructor body.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(binding.getRoot().getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        binding.pager.setOnTouchListener((v, event) -> handleTouch(gestureDetector, v, event));
        // The button reports the same empty click that tapping a pager with no events does.
        binding.button.setOnClickListener(this::onActionClick);
        applyStyle();
    }

    /**
     * Returns the detector's result, which is true for every ACTION_DOWN because onDown returns
     * true, so the view keeps receiving the rest of each gesture.
     */
    private static boolean handleTouch(GestureDetectorCompat gestureDetector, View v, MotionEvent event) {
        if (v.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // In portrait the parent is kept from taking over the gesture from press until
                // release or cancel; in landscape it may still intercept.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void onActionClick(View v) {
        if (actionListener != null) {
            actionListener.onEmptyClick();
        }
    }

    /**
     * Styles come from the theme that is current when the holder is created; binding does not
     * apply them again.
     */
    private void applyStyle() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.label.applyTextStyle(appTheme, appTheme.provisioning.getDeviceSetupScreenStyle().getRecentHeaderTextStyle());

        // The icon glyph named by ClientStrings.viewAll goes in the right-hand slot, tinted with
        // the button's own text colour list so it follows the button's states.
        binding.button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                IconFontDrawable.builder(binding.button.getContext())
                        .color(binding.button.getTextColors())
                        .size(12f)
                        .icon(binding.button.getResources().getString(ClientStrings.viewAll))
                        .build(),
                null);

        // An oval filled with the theme's positive colour gives the page counter its round badge
        // background.
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(appTheme.getPositiveColor());
        binding.text.setBackground(circleDrawable);
        binding.text.applyTextStyle(appTheme, appTheme.provisioning.getDeviceSetupScreenStyle().getRecentHeaderTextStyle());
        // Set after applyTextStyle so the light colour overrides whatever colour the header text
        // style applies.
        binding.text.setTextColor(appTheme.getLightColor());
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is what lets the detector go on to report flings and
            // confirmed taps for that gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityY);
            // Flings that are more vertical than horizontal are swallowed without paging.
            if (absVelocityY > absVelocityX) { //vertical fling is consumed without paging
                return true;
            }

            // Only leftward flings faster than 100 pixels per second page forward; rightward
            // flings never page back.
            if (velocityX < -100) { //right to left
                int pageIndex = binding.pager.getCurrentItem();
                // On the last page there is nowhere to move, so the fling does nothing.
                if (pageIndex < binding.pager.getAdapter().getItemCount() - 1) {
                    binding.pager.setCurrentItem(pageIndex + 1, true);
                    if (actionListener != null && binding.pager.getAdapter() instanceof EventsFooterAdapter) {
                        ContentEvent[] events = ((EventsFooterAdapter) binding.pager.getAdapter()).getEvents();
                        // The reported event is the one on the page being left, not the new page:
                        // flinging from page 0 to 1 selects events[0], and updateEvents later maps
                        // that selection back to page 1.
                        actionListener.onEventSelected(events[pageIndex]);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Consuming drags keeps a slow swipe from doing anything; only a fling pages.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (actionListener != null) {
                int pageIndex = binding.pager.getCurrentItem();
                if (binding.pager.getAdapter() instanceof EventsFooterAdapter) {
                    ContentEvent[] events = ((EventsFooterAdapter) binding.pager.getAdapter()).getEvents();
                    if (pageIndex < binding.pager.getAdapter().getItemCount() - 1) {
                        actionListener.onEventClick(events[pageIndex]);
                    } else if (events.length > 0) {
                        actionListener.onSelectionCleared();
                    } else {
                        actionListener.onEmptyClick();
                    }
                }
            }
            return true;
        }
    };

    public void setActionListener(ContentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Rebuilds the pages only when the adapter reports a change; otherwise the current page is
     * kept, except that a cleared selection sends the pager back to page 0.
     */
    public void updateEvents(ContentEvent[] items, ContentEvent selectedEvent) {
        RecyclerView.Adapter adapter = binding.pager.getAdapter();
        if (adapter instanceof EventsFooterAdapter) {
            EventsFooterAdapter eventsFooterAdapter = (EventsFooterAdapter) adapter;
            if (eventsFooterAdapter.hasChanged(items)) {
                eventsFooterAdapter.setEvents(items);
                int position;
                if (selectedEvent == null) {
                    position = 0;
                } else {
                    // ArrayUtils.indexOf gives -1 for a missing event, so max(0, -1 + 1) lands on
                    // page 0; a selection at index 2 lands on page 3, just past it.
                    position = Math.max(0, ArrayUtils.indexOf(items, selectedEvent) + 1);
                }
                // The jump is not animated, so rebinding does not replay a slide.
                binding.pager.setCurrentItem(position, false);
                // With one page or none the counter is left as it was here, and an empty event
                // array hides it further down.
                if (binding.pager.getAdapter().getItemCount() > 1) {
                    int lastIndex = binding.pager.getAdapter().getItemCount() - 1;
                    // With 5 pages and position 3 the badge reads "1"; at position 4 it reads "0"
                    // and is hidden.
                    int num = lastIndex - position;
                    binding.text.setText(String.valueOf(num));
                    int visibility = num > 0 ? View.VISIBLE : View.GONE;
                    if (binding.text.getVisibility() != visibility) {
                        binding.text.setVisibility(visibility);
                    }
                }
            } else if (selectedEvent == null) {
                // Nothing to reset when already on the first page; otherwise the badge shows every
                // page but the last.
                if (binding.pager.getCurrentItem() > 0) {
                    binding.pager.setCurrentItem(0, false);
                    if (binding.pager.getAdapter().getItemCount() > 1) {
                        int lastIndex = binding.pager.getAdapter().getItemCount() - 1;
                        binding.text.setText(String.valueOf(lastIndex));
                        if (binding.text.getVisibility() != View.VISIBLE) {
                            binding.text.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // An empty event array hides both the button and the badge; a non-empty one shows the
        // button, and the badge keeps the visibility set above.
        if (items.length == 0) {
            if (binding.button.getVisibility() != View.GONE) {
                binding.button.setVisibility(View.GONE);
            }
            if (binding.text.getVisibility() != View.GONE) {
                binding.text.setVisibility(View.GONE);
            }
        } else {
            if (binding.button.getVisibility() != View.VISIBLE) {
                binding.button.setVisibility(View.VISIBLE);
            }
        }
    }

}
