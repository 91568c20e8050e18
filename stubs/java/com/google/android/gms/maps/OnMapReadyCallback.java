/*
 * Stand-in for Google Maps (play-services-maps), which renders through Google Play services that
 * no machine here has. It keeps what the app hands it (markers, camera) and draws no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
