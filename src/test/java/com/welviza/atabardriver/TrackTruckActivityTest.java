/*
 * Robolectric tests that drive the tracking screen of an accepted trip against the in-process stub
 * server. They check both what the screen shows and the server's own record of the trip.
 * tracking() reaches the screen through the trip list, map() and markers() read the stub map once
 * its async callback has run, and read() with driverToken() fetches the bill page over HTTP using
 * the token the app was given. The first test takes a trip through arrival, start and finish,
 * including a finish that fails while the server is down; the second checks the call and bill
 * buttons.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class TrackTruckActivityTest extends AppTestSupport {

    /** The trip list loaded and its accepted trip (105) tapped. */
    static TrackTruckActivity tracking() {
        DriverTripActivity list = open(DriverTripActivity.class);
        waitUntil(() -> DriverTripActivityTest.rows(list) == 5);
        DriverTripActivityTest.tapRow(list, 1);
        return openNext(TrackTruckActivity.class);
    }

    static GoogleMap map(TrackTruckActivity screen) {
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the lambda store the map. The stub hands the map over in a task
        // posted to the main looper after getMapAsync returns, so the slot stays null until
        // waitUntil lets that task run.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    static List<LatLng> markers(TrackTruckActivity screen) {
        List<LatLng> positions = new ArrayList<>();
        // Positions come back in the order the markers were added, so after a location fix the
        // newest marker is the last entry, index 2.
        map(screen).getMarkers().forEach(marker -> positions.add(marker.getPosition()));
        return positions;
    }

    @Test
    public void tripGoesFromArrivalToFinish() {
        AtabarServer.Driver driver = signedIn("09120000001");
        LocationManager locationManager = HomeUserInformationActivityTest.locationOn();
        TrackTruckActivity screen = tracking();
        assertEquals("تهران، میدان انقلاب", text(screen, R.id.txt_pickup_address));

        List<LatLng> points = markers(screen);
        assertEquals(2, points.size());
        assertEquals(35.7010, points.get(0).latitude, 1e-9);
        assertEquals(50.8760, points.get(1).longitude, 1e-9);
        // A fix at 35.77, 51.33 should add a third marker there and centre the camera on it at
        // zoom 14, which the next lines check.
        HomeUserInformationActivityTest.fix(locationManager, 35.77, 51.33);
        waitUntil(() -> markers(screen).size() == 3);
        assertEquals(35.77, markers(screen).get(2).latitude, 1e-9);
        assertEquals(35.77, map(screen).getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map(screen).getCameraPosition().zoom, 0);

        click(screen, R.id.layout_arrived);
        waitUntil(() -> screen.findViewById(R.id.layout_begin_trip).getVisibility() == View.VISIBLE);
        // The server moves a trip only from one expected status: arrived takes 3 to 7, begin takes
        // 7 to 8, and finish takes 8 to 9. Each status checked here therefore also proves that the
        // step before it reached the server.
        assertEquals("7", server.trip("105").status);
        click(screen, R.id.layout_begin_trip);
        waitUntil(() -> screen.findViewById(R.id.layout_finished).getVisibility() == View.VISIBLE);
        assertEquals("8", server.trip("105").status);

        // While down is set, the server closes every connection without an answer. The finish call
        // then fails, the app should show server_error, and the finish button has to stay visible
        // so the driver can retry.
        server.down = true;
        click(screen, R.id.layout_finished);
        waitUntil(() -> screen.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_finished).getVisibility());
        server.down = false;
        click(screen, R.id.layout_finished);
        openNext(DriverTripActivity.class);
        assertEquals("9", server.trip("105").status);
        // A finish adds the trip's final amount to the driver's balance and sets the driver's
        // status on the server back to free. The app's stored driver_status is expected to match.
        assertEquals(200000, driver.balance);
        assertEquals("free", prefs().getString("driver_status", ""));
    }

    @Test
    public void callDialsTheCustomerAndPathOpensTheBill() throws Exception {
        signedIn("09120000001");
        TrackTruckActivity screen = tracking();
        click(screen, R.id.layout_user_call);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09350000031", dial.getData().toString());

        click(screen, R.id.openpath);
        Webview page = openNext(Webview.class);
        String url = Url.billinfo + "?id=106&token=" + driverToken();
        assertEquals(url, shadowOf((WebView) page.webView).getLastLoadedUrl());
        String bill = read(url);
        assertTrue(bill, bill.contains("سفر 106") && bill.contains("تهران، میدان انقلاب"));
        // An unknown token matches no driver, so the server answers with its JSON failure message
        // under status 200, and read returns that text without throwing.
        assertTrue(read(Url.billinfo + "?id=106&token=unknown").contains("توکن نامعتبر است"));
        // A trip that is missing or belongs to another driver gets a 404 reply, which
        // URL.openStream turns into a FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> read(Url.billinfo + "?id=201&token=" + driverToken()));
    }

    static String read(String url) throws Exception {
        // The whole body is decoded as UTF-8 so that the Persian text can be compared, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String driverToken() {
        return server.driverByPhone("09120000001").token;
    }
}
