/*
 * Endpoint constants, each built once by string concatenation onto BaseUrl; the screens pass them
 * to Ion as request addresses.
 */
package com.welviza.atabardriver;

/**
 * The server's addresses. They all stand under one base address, read from the system property
 * "atabar.server" (default http://localhost:8080/), so a run points the app at its server.
 */
public class Url {

    /**
     * Read once when the class is first loaded, so setting the property later changes nothing. The
     * value has to end in "/", since each path is appended directly: a base "X" gives
     * "Xdriver_trips".
     */
    public static final String BaseUrl = System.getProperty("atabar.server", "http://localhost:8080/");

    // sent as app_token on the requests made before the server has issued the driver's AppToken
    public static final String token_app = "atabar-driver-app";

    /**
     * Account endpoints: car types, sign-in, SMS code, sign-up, password and mobile changes, push
     * token and subscription.
     */
    public static final String driver_cartype = BaseUrl + "driver_cartype";
    public static final String driver_login = BaseUrl + "driver_login";
    public static final String SendSMS = BaseUrl + "send_sms";
    public static final String register = BaseUrl + "driver_register";
    public static final String ChangePassword = BaseUrl + "change_password";
    public static final String mobileUpdateUrl = BaseUrl + "mobile_update";
    public static final String device_token = BaseUrl + "device_token";
    public static final String subscribe = BaseUrl + "subscribe";

    /**
     * Home data plus the duty and location reports; updateNodeStatus is the one that Common posts
     * the driver status to.
     */
    public static final String UserHome = BaseUrl + "user_home";
    public static final String updateNodeStatus = BaseUrl + "update_node_status";
    public static final String set_driver_location = BaseUrl + "set_driver_location";

    /**
     * The trip list and each stage of a trip, from accept or reject through arrival, on-trip and
     * completion, plus cancel and bill.
     */
    public static final String DriverTripUrl = BaseUrl + "driver_trips";
    public static final String DriverFilterTripUrl = BaseUrl + "driver_filter_trips";
    public static final String DriverAcceptTripUrl = BaseUrl + "trip_accept";
    public static final String DriverRejectTripUrl = BaseUrl + "trip_reject";
    public static final String DriverArrivedTripUrl = BaseUrl + "trip_arrived";
    public static final String DriverOnTripUrl = BaseUrl + "trip_on_trip";
    public static final String DriverCompletedTripUrl = BaseUrl + "trip_completed";
    public static final String DriverTripCancelUrl = BaseUrl + "trip_cancel";
    public static final String billinfo = BaseUrl + "billinfo";
    /**
     * Ends in "/" so that an image file name can be appended.
     */
    public static final String userImageUrl = BaseUrl + "uploads/user/";

    public static final String Payment = BaseUrl + "payment";
    public static final String chargecodeUrl = BaseUrl + "charge_code";
    public static final String GetMessages = BaseUrl + "messages";
    public static final String support_add = BaseUrl + "support_add";
    public static final String getterm = BaseUrl + "terms";
}
