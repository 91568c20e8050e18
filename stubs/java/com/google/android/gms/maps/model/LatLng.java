/*
 * Stand-in for Google Maps (play-services-maps), which renders through Google Play services that
 * no machine here has. It keeps what the app hands it (markers, camera) and draws no map.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
