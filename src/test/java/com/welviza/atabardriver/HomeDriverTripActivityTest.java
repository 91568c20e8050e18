/*
 * Robolectric tests of the trip-list screen, run against the AtabarServer fixture. Each test signs
 * a driver in by phone and opens HomeDriverTripActivity, then polls with waitUntil until the
 * server record or the screen shows the expected change. The status of trip "106" on the server
 * picks the path. Left unchanged, the list fills with five rows. With "3" the screen hands off to
 * TrackTruckActivity, and with "4" the app writes driverFlag "2" back. The duty-switch tests use a
 * LocationManager prepared by the HomeUserInformationActivityTest helpers and watch the driver's
 * socketStatus and coordinates on the server.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDriverTripActivityTest extends AppTestSupport {

    /**
     * Counts items through the adapter, not child views, and reads 0 while no adapter is attached
     * instead of throwing, so waitUntil conditions can poll it from the moment the screen opens.
     */
    static int rows(HomeDriverTripActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycle_all_trip);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void subscribesThenShowsFiguresAndTrips() {
        AtabarServer.Driver driver = signedIn("09120000001");
        HomeDriverTripActivity screen = open(HomeDriverTripActivity.class);
        // Five rows means the list load has finished; the figures and Common.driverAllTripFeed
        // checked below are asserted only after this wait.
        waitUntil(() -> rows(screen) == 5);
        assertTrue(driver.subscribed);
        assertEquals("1", prefs().getString("id_device_token", ""));
        assertEquals("150000", text(screen, R.id.txt_bounce_home));
        assertEquals("60000", text(screen, R.id.txt_today_incoming));
        assertEquals("1 عدد ", text(screen, R.id.txt_today_trip));
        assertEquals("106", Common.driverAllTripFeed.getId());
    }

    @Test
    public void currentTripOpensTrackingWithItsPoints() {
        signedIn("09120000001");
        // Set before open, because the status is read on the screen's first load.
        server.trip("106").status = "3";
        open(HomeDriverTripActivity.class);
        Intent tracking = nextStarted();
        assertEquals(TrackTruckActivity.class.getName(), tracking.getComponent().getClassName());
        // The points are compared as the exact strings stored in Common.allTripFeeds, so a change
        // in number formatting fails these checks.
        assertEquals("35.7010", Common.allTripFeeds.getPickLat());
        assertEquals("51.3910", Common.allTripFeeds.getPickLng());
        assertEquals("34.6400", Common.allTripFeeds.getDropLat());
        assertEquals("50.8760", Common.allTripFeeds.getDropLng());
    }

    @Test
    public void tripCancelledByTheCustomerIsAcknowledged() {
        signedIn("09120000001");
        server.trip("106").status = "4";
        open(HomeDriverTripActivity.class);
        // The wait is the whole check: it holds until the app has set driverFlag "2" for trip 106
        // on the server.
        waitUntil(() -> server.trip("106").driverFlag.equals("2"));
    }

    @Test
    public void dutySwitchReportsTheTrackedPosition() {
        AtabarServer.Driver driver = signedIn("09120000001");
        LocationManager locationManager = HomeUserInformationActivityTest.locationOn();
        // a position the phone already knows counts before the screen hears of any update
        HomeUserInformationActivityTest.fix(locationManager, 35.7, 51.2);
        HomeDriverTripActivity screen = open(HomeDriverTripActivity.class);
        waitUntil(() -> rows(screen) == 5);
        Switch duty = screen.findViewById(R.id.switch_driver_status_2);
        duty.setChecked(true);
        // Turning the switch on posts socketStatus "1" together with the position, which the
        // server keeps as the strings checked next.
        waitUntil(() -> driver.socketStatus.equals("1"));
        assertEquals("35.7", driver.lat);
        assertEquals("51.2", driver.lon);
        assertEquals(screen.getString(R.string.on_duty), text(screen, R.id.txt_driver_status_2));

        duty.setChecked(false);
        waitUntil(() -> driver.socketStatus.equals("0"));
        assertEquals(screen.getString(R.string.off_duty), text(screen, R.id.txt_driver_status_2));

        // A new fix arrives while off duty, and settle lets it be delivered, so the next switch-on
        // must report 35.75/51.25 and not the earlier 35.7/51.2.
        HomeUserInformationActivityTest.fix(locationManager, 35.75, 51.25);
        settle();
        duty.setChecked(true);
        waitUntil(() -> driver.socketStatus.equals("1"));
        assertEquals("35.75", driver.lat);
        assertEquals("51.25", driver.lon);
    }

    @Test
    public void dutySwitchWithoutLocationOffersTheSettings() {
        AtabarServer.Driver driver = signedIn("09120000001");
        // Clearing the status means the wait for "0" can only pass once the app itself reports off
        // duty; location is never enabled in this test.
        driver.socketStatus = "";
        HomeDriverTripActivity screen = open(HomeDriverTripActivity.class);
        ((Switch) screen.findViewById(R.id.switch_driver_status_2)).setChecked(true);
        waitUntil(() -> driver.socketStatus.equals("0"));
        assertEquals(screen.getString(R.string.off_duty), text(screen, R.id.txt_driver_status_2));
        // The prompt is read from the latest AlertDialog, so it must be the last dialog the screen
        // shows.
        assertEquals(screen.getString(R.string.gps_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        signedIn("09120000001");
        HomeDriverTripActivity screen = open(HomeDriverTripActivity.class);
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.really_exit), shadowOf(dialog).getTitle().toString());
        // Pressing back alone only shows the dialog; the activity finishes only after the positive
        // button.
        assertTrue(!screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click handler run before isFinishing is checked.
        settle();
        assertTrue(screen.isFinishing());
    }
}
