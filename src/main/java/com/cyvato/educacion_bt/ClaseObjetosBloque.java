/*
 * Holds one row of the Bloque table as seven strings, filled from the first seven columns in the
 * order BloquesActivity reads them. It has no logic beyond getters and setters, and no equals or
 * hashCode, so two instances with equal values are still different keys in BloquesActivity's map.
 */
package com.cyvato.educacion_bt;

public class ClaseObjetosBloque {

    /**
     * All values stay as text, including ids and numbers, because they come from Cursor.getString;
     * callers must parse them, as BloquesActivity does with Integer.valueOf on the id column
     * before querying topics.
     */
    private String idBloque, numBloque,nombreBloque,rutaSecuencia,idMateria;
    private String statusDescarga,numeroDescarga;

    public ClaseObjetosBloque(String idBloque, String numBloque, String nombreBloque, String rutaSecuencia, String idMateria,String statusDescarga, String numeroDescarga) { //Constructor de la clase objetosBloque
        this.idBloque = idBloque;
        this.numBloque = numBloque;
        this.nombreBloque = nombreBloque;
        this.rutaSecuencia = rutaSecuencia;
        this.idMateria = idMateria;
        this.statusDescarga = statusDescarga;
        this.numeroDescarga = numeroDescarga;
    }
    //Getters and Setters para la clase objetosbloque
    public String getIdBloque() {
        return idBloque;
    }

    /**
     * Setters change the same instance used as a map key; since hashing is by identity, changing
     * values does not break those lookups.
     */
    public void setIdBloque(String idBloque) {
        this.idBloque = idBloque;
    }

    public String getNumBloque() {
        return numBloque;
    }

    public void setNumBloque(String numBloque) {
        this.numBloque = numBloque;
    }

    public String getNombreBloque() {
        return nombreBloque;
    }

    public void setNombreBloque(String nombreBloque) {
        this.nombreBloque = nombreBloque;
    }

    public String getRutaSecuencia() {
        return rutaSecuencia;
    }

    public void setRutaSecuencia(String rutaSecuencia) {
        this.rutaSecuencia = rutaSecuencia;
    }

    public String getIdMateria() {
        return idMateria;
    }

    public void setIdMateria(String idMateria) {
        this.idMateria = idMateria;
    }

    public String getStatusDescarga() {
        return statusDescarga;
    }

    public void setStatusDescarga(String status) {
        this.statusDescarga = status;
    }

    public String getNumeroDescarga() {
        return numeroDescarga;
    }

    public void setNumeroDescarga(String numeroDescarga) {
        this.numeroDescarga = numeroDescarga;
    }
}
