/*
 * Command argument holding one text value; getText fails through Checks when text was never set,
 * so a returned value is never null.
 */
package app.tauri.clipboard;

import app.tauri.annotation.InvokeArg;

import unnamed.Checks;

@InvokeArg
public final class WriteSecretArgs {
    public String text;

    public final String getText() {
        String value = this.text;
        if (value == null) {
            Checks.throwUninitialized("text");
            throw null;
        }

        return value;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
