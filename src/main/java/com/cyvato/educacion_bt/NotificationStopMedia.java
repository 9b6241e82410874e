/*
 * Passes the notification's stop button to PlayerService. On STOPFOREGROUND_PLAY it sends the
 * matching action, and the service stops the player, tells the screen to show Play, removes its
 * notification and stops itself.
 */
package com.cyvato.educacion_bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class NotificationStopMedia extends BroadcastReceiver {
    Integer drawablePlay, drawableStop;
    private Handler rightHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.cyvato.educacion.stopforground");

        //When press STOPFOREGROUND_PLAY
        if (Objects.equals(action, "STOPFOREGROUND_PLAY")) {

            // Starting service
            Intent serviceIntent = new Intent(context, PlayerService.class);
            serviceIntent.setAction("com.cyvato.educacion.stopforground");
            ContextCompat.startForegroundService(context, serviceIntent);
        }

    }
}
