/*
 * Wraps a single color string in a public field with a getter and setter.
 */
package com.cyvato.educacion_bt;

public class ListaColores {
    public String Color;

    public ListaColores(String Color) {
        this.Color = Color;
    }

    public String getColor() {
        return Color;
    }

    /**
     * The parameter is lowercase, so this assigns the public field Color.
     */
    public void setColor(String color) {
        Color = color;
    }
}
