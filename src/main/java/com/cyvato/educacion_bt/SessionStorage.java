/*
 * Keeps a few session values in the app's default SharedPreferences, under the keys id,
 * subsistema, numsemestre, semestre, cambioSemestre, IMEI and playing. Each setter writes one key
 * with commit, which saves synchronously, and each getter returns "" or 0 when its key is absent.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionStorage {
    private SharedPreferences prefs;

    /**
     * This uses the default preferences file, so keys written here are shared with any other code
     * that reads the default preferences.
     */
    public SessionStorage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setid(String id) {
        prefs.edit().putString("id", id).commit();
    }
    public String getid() {
        return prefs.getString("id", "");
    }

    public void setsubsistema(String subsistema) {
        prefs.edit().putString("subsistema", subsistema).commit();
    }
    public String getsubsistema() {
        return prefs.getString("subsistema", "");
    }

    public void setnumsemestre(String numsemestre) {
        prefs.edit().putString("numsemestre", numsemestre).commit();
    }
    public String getnumsemestre() {
        return prefs.getString("numsemestre", "");
    }

    public void setsemestre(String semestre) {
        prefs.edit().putString("semestre", semestre).commit();
    }
    public String getsemestre() {
        return prefs.getString("semestre", "");
    }

    /**
     * The value is stored as a primitive int, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setcambioSemestre(Integer cambioSemestre) {
        prefs.edit().putInt("cambioSemestre", cambioSemestre).commit();
    }
    public Integer getcambioSemestre() {
        return prefs.getInt("cambioSemestre", 0);
    }

    public void setIMEI(String IMEI) {
        prefs.edit().putString("IMEI", IMEI).commit();
    }
    public String getIMEI() {
        String IMEI = prefs.getString("IMEI", "");
        return IMEI;
    }

    public void setSongPlaying(String Playing){prefs.edit().putString("playing",Playing).commit();}
    public String getSongPlaying(){ return prefs.getString("playing",""); }

    /**
     * clear removes every key in the default preferences file, not only the ones above. apply
     * writes in the background, unlike the commit used by the setters.
     */
    public void dropAll(Context context){
        prefs.edit().clear().apply();
    }
}
