/*
 * Robolectric tests of the wallet charge screen: preset and custom amounts open a browser on the
 * payment page with the amount and an order id, amounts below 3000 are refused, and a gift code
 * credits the signed-in driver's balance once.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welviza.atabardriver.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AtabarServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeMoneyActivityTest extends AppTestSupport {

    /**
     * nextStarted waits and skips permission requests, so this asserts the app opened an outside
     * view intent and not one of its own screens.
     */
    static Uri paymentPage() {
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData();
    }

    @Test
    public void presetAndCustomAmountsOpenThePaymentPage() {
        signedIn("09120000001");
        ChargeMoneyActivity screen = open(ChargeMoneyActivity.class);
        click(screen, R.id.charge_btn_3);
        Uri page = paymentPage();
        assertTrue(page.toString().startsWith(Url.Payment + "?"));
        assertEquals("10000", page.getQueryParameter("amount"));
        // The order id is five characters followed by the token: a 7-character token gives a
        // 12-character order id.
        assertEquals(5 + Common.AppToken.length(), page.getQueryParameter("orderid").length());
        assertTrue(page.getQueryParameter("orderid").endsWith(Common.AppToken));

        type(screen, R.id.edit_money_custom, "4500");
        click(screen, R.id.charge_btn_6);
        assertEquals("4500", paymentPage().getQueryParameter("amount"));
    }

    @Test
    public void customAmountUnder3000IsRefused() {
        signedIn("09120000001");
        ChargeMoneyActivity screen = open(ChargeMoneyActivity.class);
        // Both the empty field and 2999, one below the limit, must show the warning in the
        // rlMainView box.
        for (String amount : new String[]{"", "2999"}) {
            type(screen, R.id.edit_money_custom, amount);
            click(screen, R.id.charge_btn_6);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMainView).getVisibility());
            assertEquals(screen.getString(R.string.money_custom_warning_message), text(screen, R.id.tvTitle));
        }
        // Neither refused amount may have started the browser.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void giftCodeIsCreditedOnce() {
        AtabarServer.Driver driver = signedIn("09120000001");
        ChargeMoneyActivity screen = open(ChargeMoneyActivity.class);
        type(screen, R.id.edit_gift_card_code, "GIFT50");
        click(screen, R.id.gift_card_btn);
        waitUntil(() -> "کد شما معتبر نمی باشد".equals(ShadowToast.getTextOfLatestToast()));

        // The code is valid only from here on, so the first click got the invalid-code toast.
        server.addGiftCode("GIFT50", 50000);
        click(screen, R.id.gift_card_btn);
        waitUntil(() -> "کیف پول شما 50000 تومان شارژ شد".equals(ShadowToast.getTextOfLatestToast()));
        // 200000 after a 50000 credit means this seeded driver starts at 150000.
        assertEquals(200000, driver.balance);

        // A third use of the same code is refused and the balance stays 200000, so a code is spent
        // by its first success.
        click(screen, R.id.gift_card_btn);
        waitUntil(() -> "کد شما معتبر نمی باشد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200000, driver.balance);
    }
}
