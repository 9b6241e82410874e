/*
 * Holds the five text values of one request: an id, an IMEI, a key, a subsystem and a semester.
 * They are set in the constructor, and each one can be read or replaced through its own getter and
 * setter.
 */
package com.cyvato.educacion_bt;

public class ClaseObjetosPeticion {
    private String imei;
    private String clave;
    private String subsistema;
    private String semestre;
    private String idPeticion;

    /**
     * The constructor takes idPeticion first, even though that field is declared last. Check the
     * argument order when calling it.
     */
    public ClaseObjetosPeticion(String idPeticion, String imei, String clave, String subsistema, String semestre)
    {
        this.idPeticion =  idPeticion;
        this.imei = imei;
        this.clave = clave;
        this.subsistema = subsistema;
        this.semestre = semestre;
    }

    public String getIdPeticion() {
        return idPeticion;
    }

    public void setIdPeticion(String idPeticion) {
        this.idPeticion = idPeticion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getSubsistema() {
        return subsistema;
    }

    public void setSubsistema(String subsistema) {
        this.subsistema = subsistema;
    }

    public String getSemestre() {
        return semestre;
    }

    public void setSemestre(String semestre) {
        this.semestre = semestre;
    }
}
