/*
 * Passes the notification's rewind button to PlayerService. On PREV_ACTION it sends the "rw"
 * action, which moves back 1.5 seconds while playing. For example, from 1000 ms it goes to 0
 * rather than -500.
 */
package com.cyvato.educacion_bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class NotificationPreviousMedia extends BroadcastReceiver {
    Integer drawablePlay, drawableStop;
    private Handler rightHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.cyvato.educacion.rw");

        //When press rewindPlayer
        if (Objects.equals(action, "PREV_ACTION")) {

            // Starting service
            Intent serviceIntent = new Intent(context, PlayerService.class);
            serviceIntent.setAction("com.cyvato.educacion.rw");
            ContextCompat.startForegroundService(context, serviceIntent);
        }

    }
}
