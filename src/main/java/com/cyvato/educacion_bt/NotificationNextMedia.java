/*
 * Passes the notification's fast-forward button to PlayerService. Only the extra value NEXT_ACTION
 * starts the service with the "ff" action, which seeks 1.5 seconds ahead, but only while audio is
 * playing.
 */
package com.cyvato.educacion_bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class NotificationNextMedia extends BroadcastReceiver {
    Integer drawablePlay, drawableStop;
    private Handler rightHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.cyvato.educacion.ff");

        //When press forwardPlayer
        if (Objects.equals(action, "NEXT_ACTION")) {

            // Starting service
            Intent serviceIntent = new Intent(context, PlayerService.class);
            serviceIntent.setAction("com.cyvato.educacion.ff");
            ContextCompat.startForegroundService(context, serviceIntent);
        }

    }
}
