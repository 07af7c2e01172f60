/*
 * Command argument carrying a name and a JSON string, each defaulting to the empty string until a
 * setter replaces it.
 */
package com.mitazo.passky;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class CredentialArgs {
    private String json = "";
    private String name = "";

    public final String getJson() {
        return this.json;
    }

    public final String getName() {
        return this.name;
    }

    public final void setJson(String json) {
        this.json = json;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
