/*
 * Lets the driver top up their balance, either by paying a fixed or custom amount or by redeeming
 * a gift-card code. Each fixed-amount button, and the custom amount once ValidateCustomMoney
 * accepts it, goes through GoPayment. GoPayment uses addParameterToUrl to build a payment URL with
 * a random order id and the amount, then opens that URL in another app. Gift-card redemption sends
 * the code and the login values from default shared preferences to the server through Ion and
 * shows the server's reply as a toast. A ResideMenu side menu is attached in onCreate, and both
 * back paths close it before leaving the screen.
 */
package com.welviza.atabardriver;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.utils.Common;
import com.victor.loading.rotate.RotateLoading;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ChargeMoneyActivity extends AppCompatActivity {
    Dialog progressDialog;
    /**
     * Default shared preferences. redeemGiftCard reads the stored "id", "user_name" and "password"
     * from here, and addParameterToUrl logs the "id".
     */
    SharedPreferences prefs;
    Typeface lightTypeface, regularTypeface, mediumTypeface;
    RelativeLayout backArrowLayout;
    TextView titleView, chargeMoneyText, money20000Title, money30000Title, money40000Title,
            money50000Title;
    Button charge2Button, charge3Button, charge4Button, charge5Button, charge6Button,
            giftCardButton;
    EditText customMoneyInput, giftCardCodeInput;
    RelativeLayout mainViewLayout;

    /**
     * Set in onCreate. onBackPressed and the menu button both use it, so neither may run before
     * onCreate has attached it.
     */
    ResideMenu slideMenu;
    RelativeLayout slideMenuLayout;

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu; only a press made while the menu is closed leaves
        // the screen.
        if (slideMenu.isOpened())
            slideMenu.closeMenu();
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);

        final RotateLoading rotateLoading = progressDialog.findViewById(R.id.rotateloading_register);

        backArrowLayout = findViewById(R.id.layout_back_arrow);

        backArrowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routing through onBackPressed gives the arrow the same menu-first behaviour as
                // the hardware back key.
                onBackPressed();
            }
        });

        // initialize menu
        slideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        slideMenu.setBackground(R.drawable.background);
        slideMenu.attachToActivity(this);
        // Swiping to open the left-side menu is turned off, so the menu is reached through the
        // button below, which opens it from the right.
        slideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        slideMenu.setUse3D(true);

        // The shared helper fills the menu items, and is passed the "charge" tag for this screen.
        new Common().SlideMenuDesign(slideMenu, ChargeMoneyActivity.this, "charge");

        slideMenuLayout = findViewById(R.id.layout_slidemenu);

        slideMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button toggles: it closes an open menu, and otherwise opens the
                // right-side menu.
                if (slideMenu.isOpened())
                    slideMenu.closeMenu();
                else
                    slideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);

            }
        });

        //set Fonts
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        mainViewLayout = findViewById(R.id.rlMainView);
        titleView = findViewById(R.id.tvTitle);
        chargeMoneyText = findViewById(R.id.txt_charge_money);
        money20000Title = findViewById(R.id.txt_money_20000_title);
        money30000Title = findViewById(R.id.txt_money_30000_title);
        money40000Title = findViewById(R.id.txt_money_40000_title);
        money50000Title = findViewById(R.id.txt_money_50000_title);

        charge2Button = findViewById(R.id.charge_btn_2);
        charge3Button = findViewById(R.id.charge_btn_3);
        charge4Button = findViewById(R.id.charge_btn_4);
        charge5Button = findViewById(R.id.charge_btn_5);
        charge6Button = findViewById(R.id.charge_btn_6);
        giftCardButton = findViewById(R.id.gift_card_btn);

        customMoneyInput = findViewById(R.id.edit_money_custom);
        giftCardCodeInput = findViewById(R.id.edit_gift_card_code);

        // Set typeface to customize Views
        chargeMoneyText.setTypeface(lightTypeface);
        money20000Title.setTypeface(regularTypeface);
        money30000Title.setTypeface(regularTypeface);
        money40000Title.setTypeface(regularTypeface);
        money50000Title.setTypeface(regularTypeface);

        charge2Button.setTypeface(mediumTypeface);
        charge3Button.setTypeface(mediumTypeface);
        charge4Button.setTypeface(mediumTypeface);
        charge5Button.setTypeface(mediumTypeface);
        charge6Button.setTypeface(mediumTypeface);
        giftCardButton.setTypeface(mediumTypeface);

        customMoneyInput.setTypeface(regularTypeface);
        // The number input type and a digits-only key listener let only 0 to 9 be typed, so no
        // sign, space or decimal point reaches ValidateCustomMoney. A long run of digits can still
        // overflow int.
        customMoneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("1234567890");
        customMoneyInput.setKeyListener(digitsKeyListener);
        giftCardCodeInput.setTypeface(regularTypeface);

        //set On Click Listener
        charge2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fixed buttons skip ValidateCustomMoney and pass their amount string to
                // GoPayment unchanged.
                GoPayment("5000");
            }
        });

        charge3Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPayment("10000");
            }
        });

        charge4Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPayment("15000");
            }
        });

        charge5Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPayment("20000");
            }
        });

        charge6Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field text is validated first and then sent trimmed, so a rejected amount
                // never opens the payment page.
                if (ValidateCustomMoney()) {
                    GoPayment(customMoneyInput.getText().toString().trim());
                }

            }
        });

        giftCardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redeemGiftCard();
            }
        });
    }

    /**
     * Returns true only when the custom field holds a whole number of at least 3000. Otherwise it
     * shows the warning panel over the main layout and moves focus back to the field.
     */
    private boolean ValidateCustomMoney() {
        int money = 0;
        try {
            // Parsing uses the untrimmed text. Any failure, such as an empty field, letters or an
            // int overflow like "99999999999", leaves money at 0.
            money = Integer.parseInt(customMoneyInput.getText().toString());
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }

        // "2500" fails and "3000" passes. Text that could not be parsed also fails, because money
        // stayed at 0.
        if (customMoneyInput.getText().toString().trim().length() == 0 || money < 3000) {
            Common.showMKPanelError(ChargeMoneyActivity.this, getResources().getString(R.string.money_custom_warning_message), mainViewLayout, titleView, regularTypeface);
            customMoneyInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Builds the payment URL and hands it to the system with ACTION_VIEW, so another app such as a
     * browser shows the page. Nothing comes back to this activity from that app.
     */
    private void GoPayment(String money) {

        String url = addParameterToUrl(Url.Payment, money);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Appends a "?" unless the base already ends with one, then adds the encoded query. For base
     * ".../pay" and money "5000", the result is ".../pay?orderid=" followed by five random
     * characters and the app token, then "&amount=5000".
     */
    protected String addParameterToUrl(String url, String money) {
        if (!url.endsWith("?"))
            url += "?";

        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // Only logs the stored user id; the id is not put into the URL.
        Log.e("AddParameterToUrl", "AddParameterToUrl UserID = " + prefs.getString("id", ""));

        // The five random characters in front of the app token give each click a different order
        // id.
        params.add(new BasicNameValuePair("orderid", generateRandomString(5) + Common.AppToken));
        params.add(new BasicNameValuePair("amount", money));

        // URLEncodedUtils percent-encodes names and values in UTF-8 and joins them with "&" in
        // list order, which the LinkedList keeps.
        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("ChargeMoneyActivity Url", url);
        return url;
    }

    /**
     * Alphabet of 62 letters and digits that generateRandomString draws from.
     */
    static final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * A single SecureRandom, shared by every instance of the activity.
     */
    static SecureRandom rnd = new SecureRandom();

    /**
     * Draws len characters uniformly from AB. A len of 0 returns an empty string, and a len of 5
     * gives 62^5, about 916 million, possible strings.
     */
    String generateRandomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * Sends the stored id, user name, password and trimmed gift-card code as query parameters of a
     * GET request with a "token" header, and expects a JSON object back. The reply is only shown
     * as a toast; nothing else on this screen changes.
     */
    public void redeemGiftCard() {

        String url = Url.chargecodeUrl + "?id=" + prefs.getString("id", "") + "&username=" + prefs.getString("user_name", "") + "&password=" + prefs.getString("password", "") + "&code=" + giftCardCodeInput.getText().toString().trim();
        Log.e("driver_cartype", "driver_cartype = " + Url.chargecodeUrl);

        Utility.arrayCarTypeList = new ArrayList<>();
        Ion.with(ChargeMoneyActivity.this)
                .load(url)
                .setHeader("token", "g")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // A network failure, or a reply that is not a JSON object, arrives as e,
                        // and the driver sees a fixed toast with no details.
                        if (e != null) {
                            Toast.makeText(ChargeMoneyActivity.this, "کد شما معتبر نمی باشد", Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject jsonObject = null;
                            try {
                                // Converts the Gson object to org.json so that has and getString
                                // can be used.
                                jsonObject = new JSONObject(result.toString());
                                Log.d("jsonObject", "jsonObject = " + jsonObject);
                                Toast toast = null;
                                // Status is read as a string and compared to "true" ignoring case.
                                // Either way, the toast shows the server's "message".
                                if (jsonObject.has("status") &&
                                        jsonObject.getString("status")
                                                .equalsIgnoreCase("true")) {
                                    toast = Toast.makeText(ChargeMoneyActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG);
                                } else {
                                    toast = Toast.makeText(ChargeMoneyActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG);
                                }
                                toast.show();

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });

    }
}
