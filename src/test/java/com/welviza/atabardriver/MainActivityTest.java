/*
 * Robolectric tests of the phone-entry screen. A number typed there is passed on to login, or to
 * SMS activation in either the sign-up or the change-password flow. Common.ActivityName records
 * which of those two flows was chosen.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void persianDigitsSignInWithTheNumberPrefilled() {
        MainActivity main = open(MainActivity.class);
        // The number is typed in Persian digits, and the login field must receive the ASCII form.
        type(main, R.id.edit_mobile, "۰۹۱۲۰۰۰۰۰۰۱");
        click(main, R.id.layout_sign_in);
        LoginActivity login = openNext(LoginActivity.class);
        assertEquals("09120000001", text(login, R.id.edt_reg_username));
    }

    @Test
    public void signUpAndForgotPasswordGoToSmsActivation() {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.edit_mobile, "09123334455");
        click(main, R.id.layout_sign_up);
        assertEquals(RegisterSmsActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The static ActivityName tells the activation screen which flow it serves; the next tap
        // overwrites it.
        assertEquals("SignUp", Common.ActivityName);
        click(main, R.id.layout_forgot);
        assertEquals(RegisterSmsActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ChangePassword", Common.ActivityName);
        assertEquals("09123334455", Common.Mobile);
    }

    @Test
    public void emptyNumberGoesNowhere() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.layout_sign_in);
        click(main, R.id.layout_sign_up);
        click(main, R.id.layout_forgot);
        // One check covers all three taps, because any started activity would still be queued
        // here.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
