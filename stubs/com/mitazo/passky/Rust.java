/*
 * Stand-in for the app's native runtime. attach registers the plugins that the native side
 * would (the clipboard and the app plugin) for a web view; ipc routes a page message
 * {"cmd":"plugin:NAME|COMMAND","callback":N,"error":M,"payload":{..}} to that plugin command.
 */
package com.mitazo.passky;

import app.tauri.clipboard.ClipboardPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.PluginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HostActivity;

public final class Rust {
    private static final Map<String, PluginManager> managers = new HashMap<>();
    private static final Map<String, RustWebView> webViews = new HashMap<>();

    public static void attach(HostActivity activity, RustWebView webView) {
        PluginManager manager = new PluginManager(activity);
        manager.load("clipboard-manager", new ClipboardPlugin(activity));
        manager.load("passky", new AppPlugin(activity));
        managers.put(webView.getWebViewId(), manager);
        webViews.put(webView.getWebViewId(), webView);
    }

    public static void ipc(String webViewId, String url, String message) {
        RustWebView webView = webViews.get(webViewId);
        try {
            JSONObject request = new JSONObject(message);
            JSONObject payload = request.optJSONObject("payload");
            Invoke invoke = new Invoke(webView, request.getLong("callback"), request.getLong("error"), payload != null ? payload.toString() : "{}");
            String cmd = request.getString("cmd");
            int bar = cmd.indexOf('|');
            if (!cmd.startsWith("plugin:") || bar < 0) {
                invoke.b("command " + cmd + " not found", null);
                return;
            }
            managers.get(webViewId).runCommand(cmd.substring(7, bar), cmd.substring(bar + 1), invoke);
        } catch (JSONException e) {
            throw new IllegalArgumentException("malformed IPC message from " + url, e);
        }
    }
}
