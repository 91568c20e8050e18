/*
 * Plain holder for one trip's booking, route, price and payment values, all kept as strings except
 * the map points. The setters fill it field by field. getPickupLarLng is the only member that
 * computes anything: it turns the stored pickup strings into a LatLng on demand.
 */
package com.welviza.atabardriver.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The current trip as the trip lists hand it to the tracking screen (Common.allTripFeeds).
 */
public class AllTripFeed {

    private String book;
    private String bookingId;
    private String pickupArea;
    private String dropArea;
    private String taxiType;
    private String pickupDateTime;
    private String amount;
    private String carIcon;
    private String km;
    private String status;
    private String approxTime;
    /**
     * Points already travelled, held as the list object given to the setter.
     */
    private ArrayList<LatLng> oldLocationList;
    /**
     * Coordinates stay as decimal strings; only the pickup pair is converted, by getPickupLarLng.
     */
    private String pickLat;
    private String pickLng;
    private String dropLat;
    private String dropLng;
    private String dropLat2;
    private String dropLng2;
    private String dropArea2;
    private String comment;
    private String paymentType;
    private String paymentStatus;
    private String driverDetail;
    private LatLng driverLarLng;

    public void setbook(String book) {
        this.book = book;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getBookingId() {
        return bookingId;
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

    public void setTaxiType(String taxiType) {
        this.taxiType = taxiType;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setApproxTime(String approxTime) {
        this.approxTime = approxTime;
    }

    public void setOldLocationList(ArrayList<LatLng> oldLocationList) {
        this.oldLocationList = oldLocationList;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLat() {
        return pickLat;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLat2(String dropLat2) {
        this.dropLat2 = dropLat2;
    }

    public void setDropLng2(String dropLng2) {
        this.dropLng2 = dropLng2;
    }

    public void setDropArea2(String dropArea2) {
        this.dropArea2 = dropArea2;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setDriverDetail(String driverDetail) {
        this.driverDetail = driverDetail;
    }

    public String getDriverDetail() {
        return driverDetail;
    }

    public LatLng getDriverLarLng() {
        return driverLarLng;
    }

    /**
     * Returns null when either pickup string is unset, so a trip without a pickup gives no point.
     * Otherwise both strings must parse as doubles, or parseDouble throws NumberFormatException.
     * Example: "35.7" and "51.4" give LatLng(35.7, 51.4).
     */
    public LatLng getPickupLarLng() {
        if (pickLat == null || pickLng == null) {
            return null;
        }
        // A new LatLng is built on each call, and LatLng is immutable, so a later setPickLat does
        // not change a point already returned.
        return new LatLng(Double.parseDouble(pickLat), Double.parseDouble(pickLng));
    }
}
