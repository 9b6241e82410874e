package com.cyvato.educacion_bt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin wrapper over the app's default SharedPreferences. String getters return "" and the int
 * getter returns 0 for keys never written.
 */
public class SessionStorage {
    private SharedPreferences prefs;

    public SessionStorage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setid(String id) {
        // commit() writes synchronously, so every setter blocks until the value is on disk.
        prefs.edit().putString("id", id).commit();
    }
    public String getid() {
        String token = prefs.getString("id", "");
        return token;
    }

    public void setsubsistema(String subsistema) {
        prefs.edit().putString("subsistema", subsistema).commit();
    }
    public String getsubsistema() {
        String token = prefs.getString("subsistema", "");
        return token;
    }

    public void setnumsemestre(String numsemestre) {
        prefs.edit().putString("numsemestre", numsemestre).commit();
    }
    public String getnumsemestre() {
        String token = prefs.getString("numsemestre", "");
        return token;
    }

    public void setsemestre(String semestre) {
        prefs.edit().putString("semestre", semestre).commit();
    }
    public String getsemestre() {
        String semestre = prefs.getString("semestre", "");
        return semestre;
    }

    public void setcambioSemestre(Integer cambioSemestre) {
        prefs.edit().putInt("cambioSemestre", cambioSemestre).commit();
    }
    public Integer getcambioSemestre() {
        Integer cambioSemestre = prefs.getInt("cambioSemestre", 0);
        return cambioSemestre;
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
     * Clears every key in the default preferences file, not only the ones set through this class.
     * apply() writes asynchronously, unlike the setters.
     */
    public void dropAll(Context context){
        prefs.edit().clear().apply();
    }
}
