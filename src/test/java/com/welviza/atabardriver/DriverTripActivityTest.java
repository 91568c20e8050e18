/*
 * Robolectric tests of the driver's trip list against the test server: paging, pull to refresh,
 * the empty state, sign-out of a deactivated driver, what a tapped row opens, and the filter
 * dialog. Answers come from loopback requests, so each test waits on the main looper through
 * waitUntil. HomeDriverTripActivity shares the same views and helpers, but its completed filter
 * returns more rows.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverTripActivityTest extends AppTestSupport {

    static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycle_all_trip);
        // Before the first answer the list may have no adapter yet, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void tapRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycle_all_trip);
        // A row gets a view holder only once laid out, so the list is scrolled there first and the
        // wait repeats until the holder exists.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Waits until the screen's requests under way have been answered: onCreate and onResume each
     * load the first page, and their answers may come in either order.
     */
    static void answered(Activity screen) {
        // Waiting for one answer only would let the other land later and change the rows under the
        // asserts; settle then gives late work 600 ms of looper time.
        waitUntil(() -> Ion.getDefault(screen).getPendingRequestCount(screen) == 0);
        settle();
    }

    /** Pulls the list down, as the user's swipe would: the indicator spins and the list reloads. */
    static void pullToRefresh(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing alone shows the spinner but never calls the listener, so the listener is
        // read from the private mListener field and called directly.
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Ticks exactly the given filter boxes in the screen's filter dialog and applies them. */
    static void applyFilter(Activity screen, int... boxes) {
        click(screen, R.id.layout_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int box : new int[]{R.id.chk_pen_book, R.id.chk_acp_book, R.id.chk_drv_can, R.id.chk_com_book}) {
            android.widget.CheckBox checkBox = dialog.findViewById(box);
            boolean wanted = false;
            for (int b : boxes) {
                // == binds tighter than |=, so wanted turns true when any requested id matches
                // this box.
                wanted |= b == box;
            }
            // Only boxes in the wrong state are clicked, so each box ends as asked whatever the
            // dialog kept from the last filter.
            if (checkBox.isChecked() != wanted) {
                checkBox.performClick();
            }
        }
        dialog.findViewById(R.id.layout_apply).performClick();
    }

    @Test
    public void listPagesToTheEnd() {
        signedIn("09120000001");
        DriverTripActivity screen = open(DriverTripActivity.class);
        answered(screen);
        assertEquals(5, rows(screen));
        RecyclerView list = screen.findViewById(R.id.recycle_all_trip);
        list.scrollToPosition(4);
        // The first page holds 5 trips; scrolling to row 4, the last, loads the next page with the
        // sixth. Scrolling to row 5 asks for a third page, which is empty, so the screen toasts
        // data_not_found and keeps 6 rows.
        waitUntil(() -> rows(screen) == 6);
        list.scrollToPosition(5);
        waitUntil(() -> screen.getString(R.string.data_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(screen));
    }

    @Test
    public void pullToRefreshShowsTheServersChanges() throws Exception {
        signedIn("09120000001");
        DriverTripActivity screen = open(DriverTripActivity.class);
        answered(screen);
        assertEquals(5, rows(screen));
        // Only trip 106 stays, so the refreshed list must shrink to 1 row: a refresh replaces rows
        // instead of appending.
        server.trips.removeIf(trip -> !trip.id.equals("106"));
        pullToRefresh(screen);
        waitUntil(() -> rows(screen) == 1);
        assertFalse(refreshing(screen));

        server.trips.clear();
        pullToRefresh(screen);
        waitUntil(() -> screen.findViewById(R.id.layout_no_recourd_found).getVisibility() == View.VISIBLE);
        assertFalse(refreshing(screen));
    }

    static boolean refreshing(Activity screen) {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    @Test
    public void noTripsShowsTheEmptyState() {
        signedIn("09120000001");
        server.trips.clear();
        DriverTripActivity screen = open(DriverTripActivity.class);
        waitUntil(() -> screen.findViewById(R.id.layout_no_recourd_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_recycleview).getVisibility());
    }

    @Test
    public void deactivatedDriverIsSignedOut() {
        // The server refuses this driver's account: the list must lead to LoginActivity with the
        // toast and clear the stored id and is_login.
        signedIn("09120000002");
        open(DriverTripActivity.class);
        openNext(LoginActivity.class);
        assertEquals("حساب شما غیرفعال است", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("id"));
        assertFalse(prefs().getBoolean("is_login", false));
    }

    @Test
    public void rowsOpenTrackingOrDetail() {
        signedIn("09120000001");
        DriverTripActivity screen = open(DriverTripActivity.class);
        // Row 0 is trip 106 and row 1 trip 105: 105 opens tracking with its id as an extra, while
        // 106 opens the detail and becomes Common.driverAllTripFeed.
        waitUntil(() -> rows(screen) == 5);
        tapRow(screen, 1);
        Intent tracking = nextStarted();
        assertEquals(TrackTruckActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("105", tracking.getStringExtra("id"));
        tapRow(screen, 0);
        Intent detail = nextStarted();
        assertEquals(DriverTripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", Common.driverAllTripFeed.getId());
    }

    @Test
    public void eachFilterIsSavedAndSent() {
        signedIn("09120000001");
        ActivityController<DriverTripActivity> controller = Robolectric.buildActivity(DriverTripActivity.class).setup();
        DriverTripActivity screen = controller.get();
        answered(screen);
        assertEquals(5, rows(screen));
        String[] keys = {"pending booking", "accepted booking", "driver cancel", "completed booking"};
        int[] boxes = {R.id.chk_pen_book, R.id.chk_acp_book, R.id.chk_drv_can, R.id.chk_com_book};
        // Each filter alone: pending, accepted and driver-cancelled give 1 row each, completed
        // gives 2.
        int[] expectedRows = {1, 1, 1, 2};
        for (int i = 0; i < boxes.length; i++) {
            applyFilter(screen, boxes[i]);
            final int expected = expectedRows[i];
            waitUntil(() -> rows(screen) == expected);
            answered(screen);
            assertEquals(expected, rows(screen));
            for (int k = 0; k < keys.length; k++) {
                // The chosen key stores its own index and the rest store 4; for i = 2 that is
                // pending 4, accepted 4, driver cancel 2, completed 4.
                assertEquals(k == i ? k : 4, prefs().getInt(keys[k], -1));
            }
            assertEquals(true, prefs().getBoolean("setFilter", false));
        }
        // back on the screen, the stored filter still holds
        controller.pause().resume();
        // After pause and resume the reload still applies the last stored filter, completed, so 2
        // rows come back.
        answered(screen);
        assertEquals(2, rows(screen));
        // Unticking every box drops the filter: all 5 rows return and setFilter turns false.
        applyFilter(screen);
        waitUntil(() -> rows(screen) == 5);
        assertFalse(prefs().getBoolean("setFilter", true));
    }

    @Test
    public void allTripsHomeFilterAlsoTakesPendingTrips() throws Exception {
        signedIn("09120000001");
        HomeDriverTripActivity screen = open(HomeDriverTripActivity.class);
        waitUntil(() -> rows(screen) == 5);
        answered(screen);
        applyFilter(screen, R.id.chk_com_book);
        waitUntil(() -> rows(screen) == 3);
        // The completed filter yields 3 rows here against 2 on the other screen, while the stored
        // value is the same 3.
        assertEquals(3, prefs().getInt("completed booking", -1));

        server.trips.clear();
        pullToRefresh(screen);
        waitUntil(() -> screen.findViewById(R.id.layout_no_recourd_found).getVisibility() == View.VISIBLE);
        assertFalse(refreshing(screen));
    }
}
