/*
 * Robolectric tests of the splash screen. It loads car types, then opens phone entry or home
 * depending on a stored login. A refused stored login is cleared, and with no network the screen
 * offers a reload.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void signedOutStartOpensPhoneEntryWithCarTypes() {
        open(SplashActivity.class);
        openNext(MainActivity.class);
        // The server fixture supplies three car types, which the splash keeps in the static
        // Utility list.
        assertEquals(3, Utility.arrayCarTypeList.size());
        assertEquals("2", Utility.arrayCarTypeList.get(1).get("car_id"));
    }

    @Test
    public void storedLoginOpensHomeWithTheIssuedToken() {
        // commit writes the preferences synchronously, so the splash reads the stored login on
        // open.
        prefs().edit().putString("user_name", "09120000001").putString("password", "123456").putBoolean("is_login", true).commit();
        open(SplashActivity.class);
        openNext(HomeUserInformationActivity.class);
        assertEquals(server.driverByPhone("09120000001").token, Common.AppToken);
        assertEquals("free", prefs().getString("driver_status", ""));
    }

    @Test
    public void refusedLoginIsClearedAndOpensLogin() {
        prefs().edit().putString("user_name", "09120000001").putString("password", "wrong").putBoolean("is_login", true).commit();
        SplashActivity splash = open(SplashActivity.class);
        openNext(LoginActivity.class);
        // The server's refusal text stays on the splash's progress line while login opens.
        assertEquals("نام کاربری یا رمز عبور اشتباه است", text(splash, R.id.txt_progress));
        assertFalse(prefs().getBoolean("is_login", true));
        // The null default means an empty-string result proves the key was overwritten with ""
        // rather than removed.
        assertEquals("", prefs().getString("user_name", null));
        assertEquals("", prefs().getString("password", null));
    }

    @Test
    public void offlineStartOffersReload() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bt_reload).getVisibility());
        // With no network nothing is started, and the reload button is the only way forward.
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);
    }
}
