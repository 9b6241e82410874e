package com.cyvato.educacion_bt;

/**
 * One row of the quiz report: the numbered question, its four options, the right answer and the
 * player's answer. PreguntaAdapterScore reads the fields directly.
 */
public class ClaseObjetosScore {

    String Pregunta;
    String opc1;
    String opc2;
    String opc3;
    String opc4;
    String Respuesta;
    String RespuestaU;

    public ClaseObjetosScore(String Pregunta, String opc1, String opc2, String opc3, String opc4,
                             String Respuesta, String RespuestaU) {
        this.Pregunta = Pregunta;
        this.opc1 = opc1;
        this.opc2 = opc2;
        this.opc3 = opc3;
        this.opc4 = opc4;
        this.Respuesta = Respuesta;
        this.RespuestaU = RespuestaU;
    }

    public String getPregunta() {
        return Pregunta;
    }

    public String getRespuesta() {
        return Respuesta;
    }

    public String getRespuestaU() {
        return RespuestaU;
    }
}
