/*
 * Passes the notification's play button to PlayerService. On PLAY_ACTION it sends the "play"
 * action, which toggles between play and pause and then redraws the notification with the matching
 * icons.
 */
package com.cyvato.educacion_bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class NotificationPlayMedia extends BroadcastReceiver {
    Integer drawablePlay, drawableStop;
    private Handler rightHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.cyvato.educacion.play");

        //When press Play
        if (Objects.equals(action, "PLAY_ACTION")) {

          // Starting service
            Intent serviceIntent = new Intent(context, PlayerService.class);
            serviceIntent.setAction("com.cyvato.educacion.play");
            ContextCompat.startForegroundService(context, serviceIntent);

        }

    }
}
