/*
 * Stand-in for Google Maps (play-services-maps), which renders through Google Play services that
 * no machine here has. It keeps what the app hands it (markers, camera) and draws no map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> map;

    public Marker(LatLng position, List<Marker> map) {
        this.position = position;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.remove(this);
    }
}
