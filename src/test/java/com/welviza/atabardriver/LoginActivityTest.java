/*
 * Robolectric tests of the sign-in screen: a good login stores the driver and opens home, local
 * checks fill a message panel, and a refusal from the server shows its message there.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Fills both fields and taps sign in, then requires the message panel rlMainView to be visible
     * before returning its title. Each local validation is therefore read back at once, without
     * waiting.
     */
    static String panelAfter(LoginActivity login, String username, String password) {
        type(login, R.id.edt_reg_username, username);
        type(login, R.id.edt_reg_password, password);
        click(login, R.id.layout_signin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlMainView).getVisibility());
        return text(login, R.id.tvTitle);
    }

    @Test
    public void signInSavesTheDriverAndOpensHome() {
        // Common.Mobile is set before open so the screen prefills the username, and the test types
        // only the password.
        Common.Mobile = "09120000001";
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_reg_password, "123456");
        click(login, R.id.layout_signin);
        openNext(HomeUserInformationActivity.class);
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals("7", prefs().getString("id", ""));
        assertEquals("رضا احمدی", prefs().getString("name", ""));
        // The app's static AppToken must equal the token the server issued to this driver.
        assertEquals(server.driverByPhone("09120000001").token, Common.AppToken);
    }

    @Test
    public void invalidInputShowsEachPanelMessage() {
        LoginActivity login = open(LoginActivity.class);
        assertEquals(login.getString(R.string.please_enter_username), panelAfter(login, "", "123456"));
        assertEquals(login.getString(R.string.minimum_user_charactor), panelAfter(login, "09", "123456"));
        // A 31-character username triggers the maximum-length message.
        assertEquals(login.getString(R.string.maximum_user_charactor), panelAfter(login, "0912000000109120000001091200000", "123456"));
        assertEquals(login.getString(R.string.please_enter_password), panelAfter(login, "09120000001", ""));
        // None of the four refused inputs may have started an activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsTheServerMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_reg_username, "09120000001");
        type(login, R.id.edt_reg_password, "000000");
        click(login, R.id.layout_signin);
        // A refusal comes back from the server, so unlike the local checks in panelAfter this one
        // needs a wait.
        waitUntil(() -> login.findViewById(R.id.rlMainView).getVisibility() == View.VISIBLE);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", text(login, R.id.tvTitle));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(!prefs().getBoolean("is_login", false));
    }
}
