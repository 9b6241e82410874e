package com.cyvato.educacion_bt;

/**
 * One row of the Tema table, kept as strings in column order (T_ID, T_NAME, T_DESC, T_RUTA,
 * T_VERSION, T_ORDEN, T_B_ID).
 */
public class ClaseObjetosTema {

    private String idTema, nombreTema, descTema, rutaTema, versionTema, ordenTema, idBloque;

    public ClaseObjetosTema(String idTema, String nombreTema, String descTema, String rutaTema, String versionTema, String ordenTema, String idBloque) {
        this.idTema = idTema;
        this.nombreTema = nombreTema;
        this.descTema = descTema;
        this.rutaTema = rutaTema;
        this.versionTema = versionTema;
        this.ordenTema = ordenTema;
        this.idBloque = idBloque;
    }

    public String getIdTema() {
        return idTema;
    }

    public String getNombreTema() {
        return nombreTema;
    }

    public String getRutaTema() {
        return rutaTema;
    }
}
