/*
 * Robolectric tests of driver sign-up. The app is driven the way a user reaches the screen: the
 * splash loads the car types, and SMS activation confirms the number. A successful sign-up then
 * has to work as a real login.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivityTest extends AppTestSupport {

    /** The sign-up screen as the app reaches it: car types from the splash, number confirmed. */
    static NewRegisterActivity signUpScreen(String mobile) {
        // The splash fills Utility.arrayCarTypeList for the spinner, and nextStarted drains its
        // forward so that openNext below gets the register screen.
        open(SplashActivity.class);
        nextStarted();
        RegisterSmsActivationActivity activation = RegisterSmsActivationActivityTest.activation(mobile, "SignUp");
        // Types the code the server recorded for this number, so activation succeeds.
        type(activation, R.id.edit_activation_code, server.smsCodes.get(mobile));
        click(activation, R.id.layout_submit_button);
        return openNext(NewRegisterActivity.class);
    }

    static void fill(NewRegisterActivity screen, String name, String email, String password, int carType) {
        type(screen, R.id.edt_reg_name, name);
        type(screen, R.id.edt_reg_email, email);
        type(screen, R.id.edt_reg_password, password);
        ((Spinner) screen.findViewById(R.id.spinner_car_type)).setSelection(carType);
    }

    @Test
    public void newDriverSignsUpAndThenSignsIn() {
        NewRegisterActivity screen = signUpScreen("09123334455");
        fill(screen, "مهدی صادقی", "mahdi@example.com", "112233", 2);
        click(screen, R.id.layout_sign_up);
        LoginActivity login = openNext(LoginActivity.class);

        AtabarServer.Driver driver = server.driverByPhone("09123334455");
        assertEquals("مهدی صادقی", driver.name);
        // Spinner position 2 is the third car type, whose id is "3", since index 1 carries id "2".
        assertEquals("3", driver.carType);
        // Choosing a type also marks it in the shared car-type list and unmarks the others.
        assertEquals("1", Utility.arrayCarTypeList.get(2).get("is_selected"));
        assertEquals("0", Utility.arrayCarTypeList.get(0).get("is_selected"));

        type(login, R.id.edt_reg_password, "112233");
        click(login, R.id.layout_signin);
        openNext(HomeUserInformationActivity.class);
    }

    @Test
    public void emptyFieldOrRefusalShowsTheMessage() {
        NewRegisterActivity screen = signUpScreen("09120000001");
        // An empty email is caught on the screen before any request is sent.
        fill(screen, "رضا", "", "112233", 0);
        click(screen, R.id.layout_sign_up);
        assertEquals(screen.getString(R.string.please_fill_all), ShadowToast.getTextOfLatestToast());

        fill(screen, "رضا", "r@example.com", "112233", 0);
        click(screen, R.id.layout_sign_up);
        // The number already belongs to a driver, so the server's refusal arrives as a toast and
        // no screen opens.
        waitUntil(() -> "این شماره قبلا ثبت شده است".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
