/*
 * Stand-in for the runtime's plugin library: a loaded plugin and its manager (a). It starts
 * activities for results through app.tauri.plugin.a.
 */
package app.tauri.plugin;

import android.content.Intent;

import unnamed.ResultCallback;

public final class PluginHandle {
    public final PluginManager a;
    public final Plugin plugin;

    public PluginHandle(PluginManager manager, Plugin plugin) {
        this.a = manager;
        this.plugin = plugin;
    }

    public void startActivityForResult(Invoke invoke, Intent intent, ResultCallback callback) {
        new a(this, intent, callback).c(a.activity, invoke);
    }
}
