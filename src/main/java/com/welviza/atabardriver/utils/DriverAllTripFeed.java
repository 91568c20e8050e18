/*
 * A plain holder for one trip's fields, filled through setters and read back through getters, with
 * no logic, validation or parsing. Every field is a String, numbers and coordinates included, so
 * readers must parse them and compare values with equals. The shown tests read the copy held in
 * Common.driverAllTripFeed: its id after a row is tapped and its payment type after a trip is
 * finished.
 */
package com.welviza.atabardriver.utils;

/**
 * One trip of the driver's trip lists.
 */
public class DriverAllTripFeed {

    /**
     * Starts as the empty string, so getId on a fresh instance, such as the one the tests put in
     * Common before each run, returns "" and not null; every other field starts as null until set.
     */
    private String id = "";
    private String driverFlag;
    private String status;
    private String pickupArea;
    private String dropArea;
    private String carType;
    private String pickupDateTime;
    /**
     * Amount and km are kept as text as given, with no unit attached here, so any arithmetic needs
     * a parse that can fail on an empty or null value.
     */
    private String amount;
    private String carIcon;
    private String km;
    private String userDetail;
    private String startTime;
    private String endTime;
    private String serverTime;
    private String approxTime;
    private String perMinuteRate;
    /**
     * Pickup, drop and second drop each have a latitude and a longs field, set separately, so a
     * pair can be half filled.
     */
    private String pickupLat;
    private String pickupLongs;
    private String dropLat;
    private String dropLongs;
    /**
     * The drop2 fields form a second drop-off point with its own area; nothing here requires them,
     * so they stay null when never set.
     */
    private String drop2Lat;
    private String drop2Longs;
    private String drop2Area;
    private String comment;
    private String paymentType;
    private String paymentStatus;
    private String book;
    private String startRideTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDriverFlag(String driverFlag) {
        this.driverFlag = driverFlag;
    }

    public String getDriverFlag() {
        return driverFlag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setPickupArea(String pickupArea) {
        this.pickupArea = pickupArea;
    }

    public String getPickupArea() {
        return pickupArea;
    }

    public void setDropArea(String dropArea) {
        this.dropArea = dropArea;
    }

    public String getDropArea() {
        return dropArea;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getKm() {
        return km;
    }

    public void setUserDetail(String userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Reads userDetail through this lower-case getuserDetail, while the setter is spelled
     * setUserDetail, so a search for getUserDetail finds nothing.
     */
    public String getuserDetail() {
        return userDetail;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setApproxTime(String approxTime) {
        this.approxTime = approxTime;
    }

    public void setPerMinuteRate(String perMinuteRate) {
        this.perMinuteRate = perMinuteRate;
    }

    public void setPickupLat(String pickupLat) {
        this.pickupLat = pickupLat;
    }

    public void setPickupLongs(String pickupLongs) {
        this.pickupLongs = pickupLongs;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public void setDropLongs(String dropLongs) {
        this.dropLongs = dropLongs;
    }

    public void setDrop2Lat(String drop2Lat) {
        this.drop2Lat = drop2Lat;
    }

    public void setDrop2Longs(String drop2Longs) {
        this.drop2Longs = drop2Longs;
    }

    public void setDrop2Area(String drop2Area) {
        this.drop2Area = drop2Area;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Spelled setbook with a lower-case b, unlike the other setters, so look for that exact name.
     */
    public void setbook(String book) {
        this.book = book;
    }

    public void setStartRideTime(String startRideTime) {
        this.startRideTime = startRideTime;
    }
}
