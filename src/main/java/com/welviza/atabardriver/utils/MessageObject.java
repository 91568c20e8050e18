/*
 * Parses a JSON object text once in the constructor into title, message and date, which the
 * getters then return.
 */
package com.welviza.atabardriver.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message from the server, built from its JSON text.
 */
public class MessageObject {

    private String title = "";
    private String message = "";
    private String date = "";

    /**
     * On bad JSON the error is printed and the three fields keep their "" defaults; a missing key
     * also yields "" through optString.
     */
    public MessageObject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            message = object.optString("message");
            date = object.optString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
