package com.cyvato.educacion_bt;

/**
 * One row of the Materia table (M_ID, M_NAME, M_LOGO, M_SEMESTRE), kept as strings just as the
 * cursor returns them. The logo is null where the column is NULL.
 */
public class ClaseObjetosMateria {

    private String idMateria, nombreMateria, logoDrawable, semestre;

    public ClaseObjetosMateria(String idMateria, String nombreMateria, String logoDrawable, String semestre) {
        this.idMateria = idMateria;
        this.nombreMateria = nombreMateria;
        this.logoDrawable = logoDrawable;
        this.semestre = semestre;
    }

    public String getIdMateria() {
        return idMateria;
    }

    public String getNombreMateria() {
        return nombreMateria;
    }

    public String getLogoDrawable() {
        return logoDrawable;
    }
}
