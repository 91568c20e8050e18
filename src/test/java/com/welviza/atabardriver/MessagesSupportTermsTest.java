/*
 * Robolectric tests of the messages, support and terms screens against the AtabarServer fixture,
 * including how each screen behaves when the server is down or there is no network.
 */
package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesSupportTermsTest extends AppTestSupport {

    @Test
    public void messagesAreListed() {
        signedIn("09120000001");
        MessagesActivity screen = open(MessagesActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv);
        // The test waits for both the adapter and two bound children, so the ids checked next
        // resolve to a bound row.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("خوش آمدید", text(screen, R.id.txt_message_title));
        assertEquals("به آتابار خوش آمدید.", text(screen, R.id.txt_message_text));
    }

    @Test
    public void messagesFailingOrOfflineSayWhyAndFreeTheScreen() {
        signedIn("09120000001");
        // With the server down, the screen must show server_error and also dismiss its progress
        // dialog.
        server.down = true;
        MessagesActivity failed = open(MessagesActivity.class);
        waitUntil(() -> failed.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen reports no_internet as soon as it opens, so no wait is
        // needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MessagesActivity offline = open(MessagesActivity.class);
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void supportMessageIsStoredUnderItsTopic() {
        signedIn("09120000001");
        OurSupportActivity screen = open(OurSupportActivity.class);
        click(screen, R.id.txt_price_problem);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_header2).getVisibility());
        assertEquals(screen.getString(R.string.support_price_problem), text(screen, R.id.txt_problem_title));
        click(screen, R.id.send_button);
        // After settle the server has still received nothing, because sending with an empty
        // description is refused.
        settle();
        assertTrue(server.supportRequests.isEmpty());

        type(screen, R.id.et_problem_description, "کرایه کمتر از مبلغ توافق شده پرداخت شد");
        click(screen, R.id.send_button);
        waitUntil(() -> "پیام شما دریافت شد و در حال رسیدگی است.".equals(ShadowToast.getTextOfLatestToast()));
        // The request is filed under the topic string the user picked, together with the text that
        // was typed.
        assertEquals(screen.getString(R.string.support_price_problem), server.supportRequests.get(0).get("support_cat"));
        assertEquals("کرایه کمتر از مبلغ توافق شده پرداخت شد", server.supportRequests.get(0).get("support_text"));

        // Back from the form returns to the topic list and hides the form, and the activity stays
        // open.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_header).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_form).getVisibility());
    }

    @Test
    public void termsComeFromTheServerElseBuiltIn() {
        TermsActivity screen = open(TermsActivity.class);
        waitUntil(() -> text(screen, R.id.txt_terms).equals(server.terms));

        // With no terms on the server, the screen falls back to the terms_content resource.
        server.terms = null;
        TermsActivity offline = open(TermsActivity.class);
        settle();
        assertEquals(offline.getString(R.string.terms_content), text(offline, R.id.txt_terms));
    }
}
