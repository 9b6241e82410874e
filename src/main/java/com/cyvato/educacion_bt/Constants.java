/*
 * Groups string constants in a nested interface, covering play, pause, fast-forward, rewind and
 * starting or stopping foreground playback.
 */
package com.cyvato.educacion_bt;

public class Constants {
    /**
     * Fields in an interface are implicitly public, static and final, so these are constants even
     * without the keyword.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.cyvato.educacion.main";
        public static String MAIN_PLAY = "com.cyvato.educacion.play";   // Acción Play
        public static String STARTFOREGROUND_PLAY = "com.cyvato.educacion.startforground";
        public static String STOPFOREGROUND_PLAY = "com.cyvato.educacion.stopforground";
        public static String MAIN_FASTFORWARD = "com.cyvato.educacion.ff";   // Acción para avanzar
        public static String MAIN_REWIND = "com.cyvato.educacion.rw";   // Acción para retroceder
        public static String MAIN_PAUSE = "com.cyvato.educacion.puase";   // Acción pausa

    }
}
