package com.cyvato.educacion_bt;

import android.graphics.Bitmap;

/**
 * One row of the matching score list: the picture and the answer that goes with it.
 */
public class ClaseObjetosScoreRelacionar {

    Bitmap bitmap;
    String Pregunta;

    public ClaseObjetosScoreRelacionar(Bitmap bitmap, String Pregunta) {
        this.bitmap = bitmap;
        this.Pregunta = Pregunta;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPregunta() {
        return Pregunta;
    }
}
