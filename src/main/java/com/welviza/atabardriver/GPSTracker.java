/*
 * Wraps LocationManager for a one-shot read. getLocation checks the fine-location permission, then
 * the network and GPS providers, and sets the flag that canGetLocation reports, so canGetLocation
 * means something only after getLocation has run.
 */
package com.welviza.atabardriver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the device can give a location (permission granted and a provider switched on),
 * and offers the location settings when it cannot.
 */
public class GPSTracker {

    private final Context context;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        // Reset on each call, so the flag reflects only this check; without the permission it
        // stays false and null is returned.
        canGetLocation = false;
        Location location = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Network is tried before GPS, and the first enabled provider with a last known fix
            // supplies the result, so GPS is read only when network is off or has no fix.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Example: with network off and GPS on but never fixed, the flag becomes true
                    // yet null is returned, so a true flag does not promise a location.
                    canGetLocation = true;
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings)
                .setMessage(R.string.gps_not_enabled)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
