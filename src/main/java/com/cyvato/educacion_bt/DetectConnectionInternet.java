/*
 * Reports whether the device has an active network that is both available and connected.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnectionInternet {

    public static boolean checkInternetConnection(Context context){
        ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. The null test comes
        // first so the later calls do not dereference null.
        return con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected();
    }
}
