/*
 * Holds the plugin invoke that a biometric unlock answers.
 */
package unnamed;

import app.tauri.plugin.Invoke;

public final class InvokeHolder {
    public final Invoke invoke;

    public InvokeHolder(Invoke invoke) {
        this.invoke = invoke;
    }
}
