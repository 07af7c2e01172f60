/*
 * Command argument with a color string and a dark flag; when the input omits them, color stays
 * "#ffffff" and dark stays false.
 */
package com.mitazo.passky;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class BarsArgs {
    private String color = "#ffffff";
    private boolean dark;

    public final String getColor() {
        return this.color;
    }

    public final boolean getDark() {
        return this.dark;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setDark(boolean dark) {
        this.dark = dark;
    }
}
