/*
 * Carries the data of one floating-menu item: several texts, a thumbnail number, a JSON array of
 * questions and the id of the topic it belongs to. The ten-argument constructor sets all ten
 * fields at once, and the getters and setters read or replace them one by one.
 */
package com.cyvato.educacion_bt;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaseObjetosFloatingMenu {
    private String Nombre;
    private String Link;
    private String Tipo;
    private String Dirfile;
    private String Indicacion;
    private String Id;
    private String Descrip;
    private String IDtema;

    /**
     * Keeps the JSONArray reference it is given, so changes made to that array through another
     * reference also show up here.
     */
    private JSONArray Preguntas;
    private int Thumbnail;

    public ClaseObjetosFloatingMenu(JSONObject jsonObject) {
    }


    /**
     * The parameter order differs from the field order: thumbnail comes fifth, right after
     * dirfile, and the questions sixth, so callers passing values by position must follow this
     * order.
     */
    public ClaseObjetosFloatingMenu(String nombre, String link, String tipo, String dirfile, int thumbnail, JSONArray preguntas, String indicacion, String id, String descrip, String IDtema) { //Parametros para el constructor que poseerá la clase del menu
        this.Nombre = nombre;
        this.Link = link;
        this.Tipo = tipo;
        this.Dirfile = dirfile;
        this.Thumbnail = thumbnail;
        this.Preguntas = preguntas;
        this.Indicacion = indicacion;
        this.Id= id;
        this.Descrip= descrip;
        this.IDtema= IDtema;
    }

    public String getIDtema() {
        return IDtema;
    } //Getters y setters para la clase

    public void setIDtema(String IDtema) {
        this.IDtema = IDtema;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getDirfile() {
        return Dirfile;
    }

    public void setDirfile(String dirfile) {
        Dirfile = dirfile;
    }

    public int getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        Thumbnail = thumbnail;
    }

    public JSONArray getPreguntas() {
        return Preguntas;
    }

    public void setPreguntas(JSONArray Preguntas) {
        this.Preguntas = Preguntas;
    }

    public String getIndicacion() {
        return Indicacion;
    }

    public void setIndicacion(String Indicacion) {
        this.Indicacion = Indicacion;
    }
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Descrip is read and written through getDescrp and setDescrp.
     */
    public String getDescrp() {
        return Descrip;
    }

    public void setDescrp(String descrp) {
        Descrip = descrp;
    }

}
