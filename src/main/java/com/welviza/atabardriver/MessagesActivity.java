/*
 * Shows the signed-in driver's messages in a RecyclerView, with a ResideMenu that opens from the
 * right. onCreate builds the menu, a non-cancelable progress dialog and the list, shows the
 * dialog, then calls GetMessages. GetMessages posts the driver id saved in the default
 * SharedPreferences at login together with Common.AppToken. The callback turns each element of the
 * response's "messages" array into a MessageObject and attaches a new MessagesAdapter when the
 * array is non-empty. It then dismisses the dialog whatever the outcome.
 */
package com.welviza.atabardriver;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.Adapter.MessagesAdapter;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.MessageObject;
import com.victor.loading.rotate.RotateLoading;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {

    /**
     * Created in onCreate and only appended to by GetMessages, which never clears it.
     */
    private List<MessageObject> messages;
    private RecyclerView rv;
    /**
     * The dialog and its spinner must exist before GetMessages runs, since both its offline path
     * and its callback dismiss and stop them.
     */
    private Dialog progressDialog;
    private RotateLoading cusRotateLoading;

    ResideMenu resideMenu;
    RelativeLayout backArrowLayout;
    RelativeLayout slideMenuLayout;

    @Override
    public void onBackPressed()
    {
        // Back closes an open side menu first and finishes the screen only when the menu is
        // already closed.
        if (resideMenu.isOpened()) resideMenu.closeMenu();
        else finish();
    }

    private void GetMessages()
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (Common.isNetworkAvailable(this))
        {

            // The driver id is sent twice: in the query string built by addUserIdToUrl and as a
            // body parameter. A missing id falls back to an empty value.
            Ion.with(this).load(addUserIdToUrl(Url.GetMessages))
                    .setBodyParameter("id",preferences.getString("id",""))
                    .setBodyParameter("app_token",Common.AppToken)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    Log.d("GetMessages", "GetMessages result= " + result);


                    try
                    {
                        JSONArray js = new JSONObject(result).getJSONArray("messages");

                        // An empty array sets no adapter, so the list stays blank and no message
                        // is shown.
                        if (js.length()!=0)
                        {
                            for (int i = 0; i<js.length(); i++)
                            {
                                // Each element is handed to MessageObject as its JSON text.
                                messages.add(new MessageObject(js.get(i).toString()));
                            }


                            MessagesAdapter adapter = new MessagesAdapter(messages, MessagesActivity.this);
                            rv.setAdapter(adapter);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // A failed request (no body) or an unexpected body shows the error.
                        Common.showMkError(MessagesActivity.this, getResources().getString(R.string.server_error));
                    }

                    // Placed after the try/catch, so the dialog closes on success, on an empty
                    // list and on error.
                    progressDialog.dismiss();
                    cusRotateLoading.stop();

                }
            });

        }
        else
        {
            progressDialog.dismiss();
            cusRotateLoading.stop();
            Common.showInternetInfo(this,"");
        }
    }

    /**
     * Appends "?" unless the URL already ends with one, then the UTF-8 form-encoded id. For
     * example, "base" with id 42 becomes "base?id=42", and when no id is saved the result is
     * "base?id=".
     */
    protected String addUserIdToUrl(String url) {
        if (!url.endsWith("?"))
            url += "?";

        List<NameValuePair> params = new LinkedList<>();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        params.add(new BasicNameValuePair("id", preferences.getString("id", "")));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("Messages AddUserIDToUrl",url);

        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        resideMenu = new ResideMenu(MessagesActivity.this, R.layout.left_menu,R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Swiping from the left is disabled; the menu button opens the menu from the right.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        backArrowLayout = findViewById(R.id.layout_back_arrow);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Common common = new Common();
        common.SlideMenuDesign(resideMenu, this, "messages");

        slideMenuLayout = findViewById(R.id.layout_slidemenu);
        slideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu.isOpened())
                {
                    resideMenu.closeMenu();
                }
                else
                {
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });

        // A full-screen translucent dialog that back cannot dismiss, so the screen is blocked
        // until GetMessages closes it.
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        cusRotateLoading = progressDialog.findViewById(R.id.rotateloading_register);


        messages = new ArrayList<MessageObject>();

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // The dialog is shown before the request starts, so each path through GetMessages has
        // something to dismiss.
        progressDialog.show();
        cusRotateLoading.start();

        GetMessages();


    }

}
