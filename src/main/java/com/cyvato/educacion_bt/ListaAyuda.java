package com.cyvato.educacion_bt;

/**
 * One card of the help screen: its title, two numbered steps with their texts, and the middle
 * text shown between the pictures. Cards start collapsed.
 */
public class ListaAyuda {

    private String nombre, version, instMedio, inst, version2, inst2;
    private boolean expandible;

    public ListaAyuda(String nombre, String version, String instMedio, String inst, String version2, String inst2) {
        this.nombre = nombre;
        this.version = version;
        this.instMedio = instMedio;
        this.inst = inst;
        this.version2 = version2;
        this.inst2 = inst2;
    }

    public String getNombre() {
        return nombre;
    }

    public String getVersion() {
        return version;
    }

    public String getInstMedio() {
        return instMedio;
    }

    public String getInst() {
        return inst;
    }

    public String getVersion2() {
        return version2;
    }

    public String getInst2() {
        return inst2;
    }

    public boolean isExpandible() {
        return expandible;
    }

    public void setExpandible(boolean expandible) {
        this.expandible = expandible;
    }
}
