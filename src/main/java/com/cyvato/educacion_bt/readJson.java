/*
 * Reads a whole JSON text file into a String. The file comes from the app's assets when the path
 * contains android_asset and from the file system otherwise. The result is also kept in the public
 * json field, and null is returned when opening or reading throws an IOException.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class readJson {
    private Context context;
    public String json = null;

    //Función para leer un archivo json, recibe como parametros el contexto de donde se va a ejecutar
    // y la ruta en donde se encuentra el archivo
    public String readJson(Context c, String ruta) {
        this.context = c;
        InputStream is;
        try {
            if (ruta.contains("android_asset")) {
                System.out.println("Rutaaaaaaaaaa "+ruta.replace("file:///android_asset", "")
                        .replace("//", "/"));
                is = this.context.getAssets().open(ruta
                        .replace("file:///android_asset/", "") //leer modulos de asset
                        .replace("//", "/"));
            } else {
                Uri rutaUri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    rutaUri = Uri.parse(ruta
                            .replace("file:///", ""));
                } else {
                    rutaUri = Uri.parse(ruta
                            .replace("file:///", "/mnt/"));
                }
                File fichero = new File(String.valueOf(rutaUri));
                is = new FileInputStream(fichero);
            }
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException ex) {
            // On failure json keeps whatever an earlier successful call stored, but the method
            // itself returns null.
            ex.printStackTrace();
            return null;
        }
    }
}
