/*
 * Robolectric test of finishing trip 105 from its detail: the final price adds the stop amount, a
 * server refusal keeps the finish button, and success completes the trip and credits the driver's
 * balance.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class FinishTripActivityTest extends AppTestSupport {

    @Test
    public void finalPriceAddsTheStopAmountAndCompletesTheTrip() {
        AtabarServer.Driver driver = signedIn("09120000001");
        server.trip("105").status = "8";
        DriverTripDetailActivity detail = DriverTripDetailActivityTest.detailOf(1);
        click(detail, R.id.layout_finish);
        FinishTripActivity finish = openNext(FinishTripActivity.class);
        assertEquals("50000", text(finish, R.id.txt_final_price_val));

        // Moving the focus off the stop amount field updates the price: 50000 + 5000 = 55000.
        finish.findViewById(R.id.edt_stop_amount).requestFocus();
        type(finish, R.id.edt_stop_amount, "5000");
        finish.findViewById(R.id.edt_reason_ride).requestFocus();
        assertEquals("55000", text(finish, R.id.txt_final_price_val));
        ((RadioButton) finish.findViewById(R.id.radioCard)).setChecked(true);

        // refused: the server's word is shown and the button stays for another try
        server.trip("105").status = "7";
        // With status 7 set just above, the server refuses the finish.
        click(finish, R.id.layout_finished);
        waitUntil(() -> "وضعیت سفر اجازه این کار را نمی دهد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.layout_finished).getVisibility());

        // a stop amount changed while its field keeps the focus still counts
        server.trip("105").status = "8";
        // Here the focus stays on the field, yet the click still uses 7000: the server gets 50000
        // + 7000 = 57000, and the balance goes from 150000 to 207000.
        finish.findViewById(R.id.edt_stop_amount).requestFocus();
        type(finish, R.id.edt_stop_amount, "7000");
        click(finish, R.id.layout_finished);
        openNext(DriverTripActivity.class);
        assertEquals("9", server.trip("105").status);
        assertEquals("57000", server.trip("105").finalAmount);
        assertEquals(207000, driver.balance);
        // After finishing, the shared trip feed's payment type reads "wallet" while the card
        // button is checked.
        assertEquals("wallet", com.welviza.atabardriver.utils.Common.driverAllTripFeed.getPaymentType());
    }
}
