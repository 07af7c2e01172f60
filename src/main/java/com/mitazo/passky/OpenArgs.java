/*
 * Argument holder for a Tauri command, with cancel, sealed and title strings. Each defaults to an
 * empty string until its setter runs, and the setters store whatever they receive, null included.
 */
package com.mitazo.passky;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class OpenArgs {
    private String cancel = "";
    private String sealed = "";
    private String title = "";

    public final String getCancel() {
        return this.cancel;
    }

    public final String getSealed() {
        return this.sealed;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public final void setSealed(String sealed) {
        this.sealed = sealed;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

}
