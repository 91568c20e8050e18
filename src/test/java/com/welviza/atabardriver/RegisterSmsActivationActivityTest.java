/*
 * Robolectric tests of SMS activation. The static Common.Mobile and Common.ActivityName choose the
 * number and the flow. A confirmed code leads to sign-up or to a new password, or changes the
 * driver's number in place.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterSmsActivationActivityTest extends AppTestSupport {

    /** Opens the screen for the number and waits for the code the app sent to the server. */
    static RegisterSmsActivationActivity activation(String mobile, String activityName) {
        // Both statics must be set before open, because the screen uses them when it is created.
        Common.Mobile = mobile;
        Common.ActivityName = activityName;
        RegisterSmsActivationActivity screen = open(RegisterSmsActivationActivity.class);
        // The screen requests a code on opening; the wait ends once the server has recorded one
        // for this number.
        waitUntil(() -> server.smsCodes.containsKey(mobile));
        return screen;
    }

    @Test
    public void sentCodeLeadsToSignUpAndToNewPassword() {
        RegisterSmsActivationActivity signUp = activation("09123334455", "SignUp");
        type(signUp, R.id.edit_activation_code, server.smsCodes.get("09123334455"));
        click(signUp, R.id.layout_submit_button);
        assertEquals(NewRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        RegisterSmsActivationActivity change = activation("09120000001", "ChangePassword");
        type(change, R.id.edit_activation_code, server.smsCodes.get("09120000001"));
        click(change, R.id.layout_submit_button);
        assertEquals(NewPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongCodeGoesNowhere() {
        RegisterSmsActivationActivity screen = activation("09123334455", "SignUp");
        click(screen, R.id.layout_submit_button);
        assertEquals(screen.getString(R.string.enter_activation_code), ShadowToast.getTextOfLatestToast());
        String code = server.smsCodes.get("09123334455");
        // Picks a code certain to differ from the issued one: "1111" when the server issued
        // "0000", otherwise "0000".
        type(screen, R.id.edit_activation_code, code.equals("0000") ? "1111" : "0000");
        click(screen, R.id.layout_submit_button);
        // Lets the server's rejection arrive before checking that nothing was started.
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void confirmedCodeChangesTheMobileNumber() {
        signedIn("09120000001");
        RegisterSmsActivationActivity screen = activation("09127778899", "ChangeMobile");
        type(screen, R.id.edit_activation_code, server.smsCodes.get("09127778899"));
        click(screen, R.id.layout_submit_button);
        // In the ChangeMobile flow the screen finishes instead of opening another one.
        waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.mobile_update_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals("09127778899", server.driverByPhone("09127778899").phone);
        // Id "7" stays the same, so the existing driver record moved to the new number and the old
        // number finds nobody.
        assertEquals("7", server.driverByPhone("09127778899").id);
        assertTrue(server.driverByPhone("09120000001") == null);
    }
}
