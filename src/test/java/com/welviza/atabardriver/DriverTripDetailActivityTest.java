/*
 * Robolectric tests of the trip detail screen reached by tapping a row on the all-trips home:
 * accepting, rejecting and finishing, each checked against the test server's trip and driver.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverTripDetailActivityTest extends AppTestSupport {

    /** The all-trips home with its list loaded, and the detail of the tapped row. */
    static DriverTripDetailActivity detailOf(int position) {
        HomeDriverTripActivity home = open(HomeDriverTripActivity.class);
        // The tap needs all 5 rows loaded; row 0 is trip 106 and row 1 trip 105.
        waitUntil(() -> DriverTripActivityTest.rows(home) == 5);
        DriverTripActivityTest.tapRow(home, position);
        return openNext(DriverTripDetailActivity.class);
    }

    @Test
    public void acceptingANewTripOpensTracking() {
        signedIn("09120000001");
        DriverTripDetailActivity detail = detailOf(0);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_finish).getVisibility());
        click(detail, R.id.layout_accept);
        // nextStarted waits for tracking to open, and by then the server must already hold the
        // accepted state: status 3, flag 1, driver busy.
        assertEquals(TrackTruckActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("3", server.trip("106").status);
        assertEquals("1", server.trip("106").driverFlag);
        assertEquals("busy", server.driverByPhone("09120000001").driverStatus);
    }

    @Test
    public void rejectingHandsTheNewStateBack() {
        signedIn("09120000001");
        DriverTripDetailActivity detail = detailOf(0);
        click(detail, R.id.layout_reject);
        // The reject answer arrives asynchronously, so the test waits for both the server's status
        // 6 and the hidden accept button.
        waitUntil(() -> server.trip("106").status.equals("6") && detail.findViewById(R.id.layout_accept).getVisibility() == View.GONE);
        assertEquals("2", server.trip("106").driverFlag);
        // Going back hands the row position and the new status, flag and payment status to the
        // caller in a RESULT_OK intent.
        click(detail, R.id.layout_back_arrow);
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, result.getIntExtra("position", -1));
        assertEquals("6", result.getStringExtra("status"));
        assertEquals("2", result.getStringExtra("driver_flage"));
        assertEquals("", result.getStringExtra("payment_status"));
    }

    @Test
    public void tripOnTheWayOffersFinishing() {
        signedIn("09120000001");
        // Status 8 is set before the detail opens, so the screen offers finishing instead of
        // accepting.
        server.trip("105").status = "8";
        DriverTripDetailActivity detail = detailOf(1);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_accept).getVisibility());
        click(detail, R.id.layout_finish);
        assertEquals(FinishTripActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
