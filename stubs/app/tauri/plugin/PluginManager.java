/*
 * Stand-in for the runtime's plugin library: the plugins of one activity by name, which runs a
 * plugin's @Command method for an Invoke. The static map b holds each host activity's result
 * launcher and the request waiting for its result.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import app.tauri.annotation.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.LaunchCallback;
import unnamed.ResultCallback;

public final class PluginManager {
    public static final Map<Activity, ResultLaunchers> b = new WeakHashMap<>();
    public final Activity activity;
    private final Map<String, PluginHandle> plugins = new HashMap<>();

    public PluginManager(Activity activity) {
        this.activity = activity;
    }

    public void load(String name, Plugin plugin) {
        plugin.handle = new PluginHandle(this, plugin);
        plugins.put(name, plugin.handle);
    }

    public void runCommand(String name, String command, Invoke invoke) {
        PluginHandle handle = plugins.get(name);
        if (handle == null) {
            invoke.b("plugin " + name + " not found", null);
            return;
        }
        for (Method method : handle.plugin.getClass().getMethods()) {
            if (method.getName().equals(command) && method.isAnnotationPresent(Command.class)) {
                try {
                    method.invoke(handle.plugin, invoke);
                } catch (InvocationTargetException e) {
                    invoke.b(String.valueOf(e.getCause().getMessage()), null);
                } catch (IllegalAccessException e) {
                    invoke.b(e.getMessage(), null);
                }
                return;
            }
        }
        invoke.b("command " + command + " not found", null);
    }

    public interface Launcher {
        void launch(Intent intent);
    }

    public static final class ResultLaunchers {
        public final Launcher c;
        public PendingResult d;

        public ResultLaunchers(Launcher launcher) {
            this.c = launcher;
        }
    }

    public static final class PendingResult {
        public final ResultCallback a;
        public final LaunchCallback b;

        public PendingResult(ResultCallback callback, LaunchCallback launchCallback) {
            this.a = callback;
            this.b = launchCallback;
        }
    }
}
