/*
 * Stand-in for the runtime's plugin library: base of a plugin, bound to its activity and, once
 * loaded, to its handle.
 */
package app.tauri.plugin;

import android.app.Activity;

public abstract class Plugin {
    protected final Activity activity;
    public PluginHandle handle;

    public Plugin(Activity activity) {
        this.activity = activity;
    }
}
