/*
 * Robolectric tests of the driver's home screen against the AtabarServer fixture: figures and
 * booking notifications, the duty buttons that start and stop MyService, position reports while
 * online, and the side menu. The static helpers locationOn and fix are shared with
 * HomeDriverTripActivityTest, and locationOn must run before fix so that the simulated positions
 * reach an enabled provider. Tests set the trip "106" status and the driver's socketStatus on the
 * server before opening the screen, because the screen reads them when it loads.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class HomeUserInformationActivityTest extends AppTestSupport {

    /** Location permitted and switched on, as on a phone with its location on. */
    static LocationManager locationOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The global location switch and both providers are all enabled, because fix feeds both
        // the network and GPS providers.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return locationManager;
    }

    /**
     * Pushes the same point through the network provider and then the GPS provider, with the
     * current time and 10 m accuracy. Whichever provider the app listens to, or reads a last known
     * location from, then sees the same coordinates.
     */
    static void fix(LocationManager locationManager, double latitude, double longitude) {
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(location);
        }
    }

    @Test
    public void homeShowsTheDriversFiguresAndAWaitingBooking() {
        signedIn("09120000001");
        HomeUserInformationActivity home = open(HomeUserInformationActivity.class);
        // With the trip status left unchanged, opening home leads on to DriverTripActivity for the
        // waiting booking.
        openNext(DriverTripActivity.class);
        // The balance here carries a currency suffix, unlike the plain "150000" on the trip
        // screen. The test waits because the figures arrive from the server after open.
        waitUntil(() -> text(home, R.id.txt_bounce_home).equals("150000 تومان "));
        assertEquals("60000", text(home, R.id.txt_today_incoming));
        assertEquals("4.5", text(home, R.id.txt_rating));
        assertEquals("1 عدد ", text(home, R.id.txt_today_trip));

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, so the booking notification is expected to be the
        // first one in the list.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Newbook", notification.getChannelId());
        assertTrue(notifications.getNotificationChannel("Newbook") != null);
        assertEquals(HomeUserInformationActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void serverDutyStateSetsTheServiceButton() {
        AtabarServer.Driver driver = signedIn("09120000001");
        // Status "6" is set here, whereas the first test's default led on to DriverTripActivity;
        // the later nextStarted check expects its DriverTripActivity start to be the first one
        // queued.
        server.trip("106").status = "6";
        driver.socketStatus = "1";
        HomeUserInformationActivity home = open(HomeUserInformationActivity.class);
        // The button label follows the server's socketStatus "1", and so does the MyService start
        // checked next.
        waitUntil(() -> text(home, R.id.fbt_inactive).equals("سرویس روشن"));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void goingOnlineReportsPositionsAndGoingOfflineStopsTheService() {
        AtabarServer.Driver driver = signedIn("09120000001");
        server.trip("106").status = "6";
        LocationManager locationManager = locationOn();
        HomeUserInformationActivity home = open(HomeUserInformationActivity.class);
        // Lets the initial load finish before the click, so the click acts on a loaded screen.
        settle();
        click(home, R.id.fbt_active);
        waitUntil(() -> driver.socketStatus.equals("1"));
        Intent serviceIntent = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), serviceIntent.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is built and started by hand
        // from that intent to run its onCreate and onStartCommand.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, serviceIntent).create().startCommand(0, 1);
        assertTrue(MyService.isServiceRunning);
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);

        fix(locationManager, 35.71, 51.41);
        // Positions reach the server as strings, so equality is checked on the text "35.71" and
        // "51.41".
        waitUntil(() -> driver.lat.equals("35.71") && driver.lon.equals("51.41"));

        // a booking arrives while online: the next reported position hears of it
        server.trip("106").status = "1";
        fix(locationManager, 35.72, 51.42);
        assertEquals(DriverTripActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(home, R.id.fbt_inactive);
        waitUntil(() -> driver.socketStatus.equals("0"));
        // The stop is only recorded, so service.destroy runs the teardown that must clear the
        // static isServiceRunning flag.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(MyService.isServiceRunning);
    }

    @Test
    public void sideMenuOpensEachScreenAndBackClosesIt() {
        signedIn("09120000001");
        server.trip("106").status = "6";
        HomeUserInformationActivity home = open(HomeUserInformationActivity.class);
        settle();
        click(home, R.id.layout_slidemenu);
        // resideMenu is read directly from the activity; the right-hand menu view holds all the
        // entries used below.
        View menu = home.resideMenu.getRightMenuView();
        assertTrue(home.resideMenu.isOpened());
        // The home entry is marked with menu_selected; its background must be a ColorDrawable or
        // this cast throws.
        assertEquals(home.getResources().getColor(R.color.menu_selected),
                ((ColorDrawable) menu.findViewById(R.id.menu_home).getBackground()).getColor());
        assertTrue(menu.findViewById(R.id.switch_driver_status) != null && menu.findViewById(R.id.txt_driver_status) != null);

        // items and screens are paired by index, so adding a menu entry means adding its target
        // class at the same position.
        int[] items = {R.id.menu_my_trip, R.id.menu_all_trip, R.id.menu_charge, R.id.menu_messages, R.id.menu_support, R.id.menu_terms};
        Class<?>[] screens = {DriverTripActivity.class, HomeDriverTripActivity.class, ChargeMoneyActivity.class,
                MessagesActivity.class, OurSupportActivity.class, TermsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Reopened on each pass because tapping an entry closes the menu, as the next
            // assertion requires.
            home.resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            menu.findViewById(items[i]).performClick();
            assertFalse(home.resideMenu.isOpened());
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        click(home, R.id.layout_slidemenu);
        // Back with the menu open closes the menu and leaves the activity running.
        home.onBackPressed();
        assertFalse(home.resideMenu.isOpened());
        assertFalse(home.isFinishing());
    }
}
