/*
 * Support screen where the user picks a problem category and sends a written description to the
 * server. It has two states, held as strings in currentScreen. In "main" the category list and
 * main header show; in "write" the form shows with the chosen category title under the second
 * header. Tapping a category in main switches to write, and the second back arrow or the system
 * back key returns to main and clears the form. Send in write posts the user id from preferences,
 * the category title, the text and the app token, then reports the outcome with a toast. A
 * ResideMenu side menu overlays the screen and takes priority for back presses.
 */
package com.welviza.atabardriver;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class OurSupportActivity extends AppCompatActivity implements View.OnClickListener {

    Typeface mainTypeface, buttonTypeface;
    RelativeLayout slideMenuLayout, backArrowLayout, secondBackArrowLayout,
            mainHeaderLayout, writeHeaderLayout, formLayout;
    TextView problemTitleText, problemDescriptionText, boxProblemText,
            recipeProblemText, pickupProblemText, userProblemText, addressProblemText,
            priceProblemText, appProblemText, supportProblemText;
    EditText problemDescriptionInput;
    Button sendButton;
    SharedPreferences pref;
    /**
     * Holds "main" or "write"; onClick and onBackPressed branch on it, and with any other value
     * both of them ignore input.
     */
    String currentScreen;
    ResideMenu resideMenu;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_support);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // SLIDEMENU
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        // Both menu sides use the same layout. Swipe for the left side is disabled, and the header
        // toggle opens the menu from the right only.
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        // The screen starts in the main state, with the main header visible and the write header
        // hidden.
        mainHeaderLayout = findViewById(R.id.layout_header);
        mainHeaderLayout.setVisibility(View.VISIBLE);
        writeHeaderLayout = findViewById(R.id.layout_header2);
        writeHeaderLayout.setVisibility(View.GONE);

        Common commonFunction = new Common();
        // Menu items are set up by Common, which receives the menu, this activity and the string
        // "support".
        commonFunction.SlideMenuDesign(resideMenu, this, "support");

        slideMenuLayout = findViewById(R.id.layout_slidemenu);
        slideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the menu: closes it if open, otherwise opens it from the right.
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
        backArrowLayout = findViewById(R.id.layout_back_arrow);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the menu and state rules there apply to the arrow
                // as well.
                onBackPressed();
            }
        });

        secondBackArrowLayout = findViewById(R.id.layout_back_arrow2);
        secondBackArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the write-to-main reset done in onBackPressed, so a change to that reset
                // must be made in both places.
                currentScreen = "main";
                problemTitleText.setText("");
                problemDescriptionInput.setText("");
                formLayout.setVisibility(View.GONE);

                mainHeaderLayout.setVisibility(View.VISIBLE);
                writeHeaderLayout.setVisibility(View.GONE);
            }
        });


        // TEXTVIEW
        boxProblemText = findViewById(R.id.txt_box_problem);
        recipeProblemText = findViewById(R.id.txt_recipe_problem);
        pickupProblemText = findViewById(R.id.txt_pickup_problem);
        userProblemText = findViewById(R.id.txt_user_problem);
        addressProblemText = findViewById(R.id.txt_address_problem);
        priceProblemText = findViewById(R.id.txt_price_problem);
        appProblemText = findViewById(R.id.txt_app_problem);
        supportProblemText = findViewById(R.id.txt_support_problem);

        problemTitleText = findViewById(R.id.txt_problem_title);
        problemDescriptionText = findViewById(R.id.txt_problem_description);

        // LAYOUT
        problemDescriptionInput = findViewById(R.id.et_problem_description);
        sendButton = findViewById(R.id.send_button);
        formLayout = findViewById(R.id.rl_form);

        // Change Font
        mainTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf");
        Typeface titleTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf");
        buttonTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf");

        // SET TYPEFACE
        boxProblemText.setTypeface(mainTypeface);
        recipeProblemText.setTypeface(mainTypeface);
        pickupProblemText.setTypeface(mainTypeface);
        userProblemText.setTypeface(mainTypeface);
        addressProblemText.setTypeface(mainTypeface);
        priceProblemText.setTypeface(mainTypeface);
        appProblemText.setTypeface(mainTypeface);
        supportProblemText.setTypeface(mainTypeface);

        problemTitleText.setTypeface(mainTypeface);
        problemDescriptionText.setTypeface(mainTypeface);
        problemDescriptionInput.setTypeface(mainTypeface);
        sendButton.setTypeface(buttonTypeface);

        // OnClick
        boxProblemText.setOnClickListener(this);
        recipeProblemText.setOnClickListener(this);
        pickupProblemText.setOnClickListener(this);
        userProblemText.setOnClickListener(this);
        addressProblemText.setOnClickListener(this);
        priceProblemText.setOnClickListener(this);
        appProblemText.setOnClickListener(this);
        supportProblemText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The form is hidden at start to match the main state.
        formLayout.setVisibility(View.GONE);

        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Not cancelable; only the callback in makePostRequest closes it.
        progressDialog.setCancelable(false);
        RotateLoading loadingView = progressDialog.findViewById(R.id.rotateloading_register);

        RelativeLayout supportMainLayout = findViewById(R.id.rlMainView);
        TextView supportTitleTextView = findViewById(R.id.tvTitle);

        // The initial state is set last, after every view it controls has been looked up.
        currentScreen = "main";
    }

    @Override
    public void onBackPressed() {
        // Priority order: an open menu closes first; otherwise main finishes the activity;
        // otherwise write resets to main without leaving.
        if (resideMenu.isOpened())
            resideMenu.closeMenu();
        else if (currentScreen.equals("main"))
            finish();
        else if (currentScreen.equals("write")) {
            currentScreen = "main";
            problemTitleText.setText("");
            problemDescriptionInput.setText("");
            formLayout.setVisibility(View.GONE);

            mainHeaderLayout.setVisibility(View.VISIBLE);
            writeHeaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click while in main switches to write. The title is set only when the id matches one
        // of the eight category views; any other id leaves the previous title.
        if (currentScreen.equals("main")) {
            currentScreen = "write";
            mainHeaderLayout.setVisibility(View.GONE);
            writeHeaderLayout.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.txt_box_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_box_problem));

            } else if (view.getId() == R.id.txt_recipe_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_recipe_problem));
            } else if (view.getId() == R.id.txt_pickup_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_pickup_problem));
            } else if (view.getId() == R.id.txt_user_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_user_problem));
            } else if (view.getId() == R.id.txt_address_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_address_problem));
            } else if (view.getId() == R.id.txt_price_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_price_problem));
            } else if (view.getId() == R.id.txt_app_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_app_problem));
            } else if (view.getId() == R.id.txt_support_problem) {
                problemTitleText.setText(getResources().getString(R.string.support_problem));
            }
            // The form is shown only after the title is set, so it appears with its category
            // already filled in.
            formLayout.setVisibility(View.VISIBLE);
        } else if (currentScreen.equals("write")) {
            // In write only the send button reacts; category taps are ignored until the state
            // returns to main.
            if (view.getId() == R.id.send_button) {
                // Empty text sends nothing and shows no message. The check is untrimmed, so text
                // made only of spaces is still sent.
                if (!problemDescriptionInput.getText().toString().equals("")) {
                    // Shown here and cancelled in makePostRequest's callback, which keeps the user
                    // from sending twice while a request runs.
                    progressDialog.show();
                    makePostRequest();
                }
            }
        }
    }

    /**
     * Posts the user id stored under the preference key id (empty string when absent), the
     * category title shown on screen, the description exactly as typed and Common.AppToken. The
     * state stays write afterwards, so the form keeps its contents.
     */
    private void makePostRequest() {
        Ion.with(this)
                .load(Url.support_add)
                .setBodyParameter("user_id", pref.getString("id", ""))
                .setBodyParameter("support_cat", "" + problemTitleText.getText().toString())
                .setBodyParameter("support_text", problemDescriptionInput.getText().toString())
                .setBodyParameter("app_token", Common.AppToken)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any status other than fail counts as received. A null result, as after a
                        // network or parse failure, takes the failure branch, where e holds the
                        // cause.
                        if (result != null && !result.get("status").getAsString().equals("fail")) {
                            Log.e("SERVER_RES", "" + result.toString());
                            Toast.makeText(OurSupportActivity.this, "پیام شما دریافت شد و در حال رسیدگی است.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OurSupportActivity.this, "پیام شما دریافت نشد لطفا دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
                            Log.e("SERVER_RES-E", e + " : " + result);
                        }
                        // Runs on both branches, so the dialog closes whatever the response.
                        progressDialog.cancel();
                    }
                });
    }
}
