/*
 * Robolectric tests of the new-password screen. An accepted password updates both the server
 * record and the stored preference, and bad input is refused with a toast while the server keeps
 * the old password.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordActivityTest extends AppTestSupport {

    /**
     * Types the password and its confirmation, then taps the change button; callers read the
     * outcome from the latest toast or from the server.
     */
    static void enter(NewPasswordActivity screen, String password, String confirm) {
        type(screen, R.id.edt_change_password, password);
        type(screen, R.id.edt_change_password_confirm, confirm);
        click(screen, R.id.layout_change_password);
    }

    @Test
    public void newPasswordIsTheOneThatWorks() {
        Common.Mobile = "09120000001";
        NewPasswordActivity screen = open(NewPasswordActivity.class);
        // Six matching characters pass the length rule.
        enter(screen, "777777", "777777");
        openNext(MainActivity.class);
        assertEquals("777777", server.driverByPhone("09120000001").password);
        assertEquals("777777", prefs().getString("password", ""));
    }

    @Test
    public void emptyShortAndUnequalPasswordsAreRefused() {
        Common.Mobile = "09120000001";
        NewPasswordActivity screen = open(NewPasswordActivity.class);
        enter(screen, "", "");
        assertEquals("رمز عبور خالی است!", ShadowToast.getTextOfLatestToast());
        enter(screen, "123", "123");
        assertEquals("رمز عبور باید بیش از 6 کاراکتر داشته باشد!", ShadowToast.getTextOfLatestToast());
        // "123456" passes the length check, so this pair reaches the equality message.
        enter(screen, "123456", "123457");
        assertEquals("رمزعبورهای وارد شده برابر نیست!", ShadowToast.getTextOfLatestToast());
        // The server still holds the password the driver had before these attempts.
        assertEquals("123456", server.driverByPhone("09120000001").password);
    }
}
