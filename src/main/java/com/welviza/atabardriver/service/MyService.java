/*
 * Foreground service with no binding. Each start posts the on-duty notification and promotes the
 * service to the foreground, and the static isServiceRunning flag lets screens tell whether the
 * service exists.
 */
package com.welviza.atabardriver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welviza.atabardriver.R;

/**
 * Runs in the foreground while the driver is on duty, so the app keeps receiving bookings.
 */
public class MyService extends Service {

    /**
     * True from onCreate until onDestroy; it lives only in process memory, so it resets if the
     * process dies.
     */
    public static boolean isServiceRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MyService", "onStartCommand");
        // From Android O a notification needs a channel; creating a channel that already exists
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("MyService", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MyService")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.on_duty));
        startForeground(2, builder.build());
        // START_STICKY asks the system to restart the service after killing it, and the restart
        // comes with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
