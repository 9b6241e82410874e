/*
 * Pairs a question text with its answer and a color, each readable and writable through getters
 * and setters.
 */
package com.cyvato.educacion_bt;

import android.content.Context;

public class ClaseObjetosSopa {

    public String Pregunta;
    public String Respuesta;
    /**
     * The color is a boxed Integer, so it can be null.
     */
    public Integer color;
    /**
     * The constructor does not set context. It stays null until a caller assigns the public field.
     */
    public Context context;


    public ClaseObjetosSopa(String Pregunta, String Respuesta, Integer color )
    {
        this.Pregunta =  Pregunta;
        this.Respuesta =  Respuesta;
        this.color=color;

    }

    public String getPregunta() {
        return Pregunta;
    }

    public void setPregunta(String pregunta) {
        this.Pregunta = pregunta;
    }

    public String getRespuesta() {
        return Respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.Respuesta = respuesta;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

}
