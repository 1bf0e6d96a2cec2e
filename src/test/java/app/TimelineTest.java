package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.dashboard2.DashboardFragment;
import app.device.screens.DeviceDetailFragment;
import app.resid2.IdRes;
import app.ui.binding2.RecyclerProgressBinding;
import app.ui.binding2.RecyclerRefreshBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import notifications.NotificationsFragment;

/** The home screen's timeline tab and the notifications list it opens, against the stand-in. */
public class TimelineTest extends AppTest {

    /**
     * Ids returned by raiseEvent for the two content events and the alert; openTimeline sets them,
     * and the tests compare them with the server's events and the started intent's extra.
     */
    private long first;
    private long second;
    private long alert;

    /** Signs in with two unread content events and an alert, and opens the timeline tab once both lists are shown. */
    private RecyclerView openTimeline(HomeActivity[] out) throws Exception {
        int device = server.addDevice(AppLauncher.EMAIL, "Thermostat", "Porch");
        alert = server.raiseEvent(device, "WARNING", "Door", "Front door open");
        first = server.raiseEvent(device, "CONTENT", "Spring sale", "Filters half price");
        second = server.raiseEvent(device, "CONTENT", "New manual", "");
        HomeActivity home = signIn(openLogin());
        // The out array hands the HomeActivity back as a second result, since the method returns
        // the RecyclerView.
        out[0] = home;
        // The tab is only clicked once sign-in has built it; before that findViewById returns null
        // and the click would throw.
        await(() -> home.findViewById(IdRes.tab_full_timeline) != null);
        home.findViewById(IdRes.tab_full_timeline).performClick();
        // Idling runs the tab's fragment transaction, so the AllDevicesTimeline child fragment
        // exists and has a view.
        ShadowLooper.idleMainLooper();
        Fragment timeline = find(home, DashboardFragment.class).getChildFragmentManager().findFragmentByTag("AllDevicesTimeline");
        RecyclerView rv = RecyclerProgressBinding.bind(timeline.requireView()).recyclerView;
        // "New manual" is the last event raised, so its text showing means the list has been bound
        // with the events.
        await(() -> withText(rv, "New manual") != null);
        return rv;
    }

    @Test
    public void timelineShowsEventsAndSwipeResolvesCard() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        RecyclerView rv = openTimeline(home);
        View pager = rv.findViewById(R.id.pager);
        assertTrue(((View) pager.getParent()).findViewById(R.id.text).getWidth() < rv.getWidth() / 2);
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 600 to 150 at y 50: event 0 is DOWN, event 3 is UP, events 1 and
        // 2 are MOVE, each 15 ms after the one before.
        float[] xs = {600, 450, 300, 150};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15L, action, xs[i], 50, 0));
        }
        // The swipe marks the second content event resolved on the server, while the first stays
        // unresolved.
        await(() -> server.getEvent(second).get("isResolved").getAsBoolean());
        assertTrue(!server.getEvent(first).get("isResolved").getAsBoolean());

        // The list is scrolled to its end before the alert row is awaited.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await(() -> withText(rv, "Front door open") != null);
        // The found text view is climbed up to the direct child of the list, so the click goes to
        // the whole row.
        View row = withText(rv, "Front door open");
        while (row.getParent() != rv) row = (View) row.getParent();
        // The last row gets the large spacing below it.
        View last = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        assertTrue(rv.getLayoutManager().getBottomDecorationHeight(last) > rv.getLayoutManager().getTopDecorationHeight(last));
        row.performClick();
        Intent intent = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        // The logEvent extra is read back through parcelled and must carry the alert's id.
        assertEquals(alert, ((com.zenbefen.android.model.device.LogEvent) parcelled(intent).getParcelableExtra("logEvent")).getId());
    }

    /** A tapped event opens its device on the Events tab, at that event. */
    @Test
    public void eventOpensDeviceOnEventsTab() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        RecyclerView rv = openTimeline(home);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await(() -> withText(rv, "Front door open") != null);
        View row = withText(rv, "Front door open");
        while (row.getParent() != rv) row = (View) row.getParent();
        row.performClick();
        DeviceActivity device = next(home[0], DeviceActivity.class);
        // The tabs are child fragments of the DeviceDetailFragment in the activity that the click
        // started.
        androidx.fragment.app.FragmentManager tabs = find(device, DeviceDetailFragment.class).getChildFragmentManager();
        // Each part guards the next: the events fragment must exist and have a view before its
        // text is searched for the alert.
        await(() -> tabs.findFragmentByTag("events") != null && tabs.findFragmentByTag("events").getView() != null
                && withText(tabs.findFragmentByTag("events").getView(), "Front door open") != null);
    }

    @Test
    public void viewAllOpensNotificationsList() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        RecyclerView rv = openTimeline(home);
        // pagerButton opens the list, and idling commits its fragment under the tag
        // "notifications".
        rv.findViewById(R.id.pagerButton).performClick();
        ShadowLooper.idleMainLooper();
        NotificationsFragment list = (NotificationsFragment) home[0].getSupportFragmentManager().findFragmentByTag("notifications");
        assertNotNull(list);
        assertEquals(View.GONE, home[0].findViewById(app.ViewIds.appBarLayoutId).getVisibility());
        RecyclerView events = RecyclerRefreshBinding.bind(list.requireView()).recyclerView;
        await(() -> withText(events, "New manual") != null);
        // The profile's notifications list holds two alerts, one fewer than the three events
        // raised.
        assertEquals(2, com.zenbefen.android.model.UserProfile.INSTANCE.getNotificationsList().getAlerts().size());
    }

    /** Back from "View all" shows the events without the "No events" text. */
    @Test
    public void backFromViewAllHidesNoEventsText() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        openTimeline(home).findViewById(R.id.pagerButton).performClick();
        ShadowLooper.idleMainLooper();
        // Back leaves the notifications list, and idling lets the timeline come back.
        home[0].onBackPressed();
        ShadowLooper.idleMainLooper();
        // The fragment and binding are fetched again after back, so the checks read the view shown
        // now.
        Fragment timeline = find(home[0], DashboardFragment.class).getChildFragmentManager().findFragmentByTag("AllDevicesTimeline");
        RecyclerProgressBinding b = RecyclerProgressBinding.bind(timeline.requireView());
        await(() -> withText(b.recyclerView, "New manual") != null);
        assertTrue(b.textView.getVisibility() != View.VISIBLE);
    }

    /** A tap on an event row right after the list is refreshed, before it is laid out again, is ignored instead of crashing. */
    @Test
    public void eventTapBeforeRelayoutAfterRefreshDoesNotCrash() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        RecyclerView rv = openTimeline(home);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await(() -> withText(rv, "Front door open") != null);
        View row = withText(rv, "Front door open");
        while (row.getParent() != rv) row = (View) row.getParent();
        // setEvents gives the adapter the profile's lists with no layout pass in between, so the
        // row captured above is clicked while out of step with the adapter.
        com.zenbefen.android.model.UserProfile profile = com.zenbefen.android.model.UserProfile.INSTANCE;
        ((cc.zenbefen.shell.widget.notifications.NotificationsAdapter) rv.getAdapter())
                .setEvents(profile.getEventsList().getAlerts(), profile.getUnreadNotificationsList().getAlerts());
        row.performClick();
        assertNull(shadowOf(home[0]).getNextStartedActivity());
    }
}
