/*
 * Stand-in for the runtime's plugin library: one call from the page. d resolves and b rejects it
 * by evaluating the page's callback or error function on the web view; args are parsed with
 * Jackson.
 */
package app.tauri.plugin;

import android.webkit.WebView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LaunchCallback;

public final class Invoke implements LaunchCallback {
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final WebView webView;
    private final long callback;
    private final long error;
    private final String payload;

    public Invoke(WebView webView, long callback, long error, String payload) {
        this.webView = webView;
        this.callback = callback;
        this.error = error;
        this.payload = payload;
    }

    public JSObject getArgs() throws JSONException {
        return new JSObject(payload);
    }

    public <T> T parseArgs(Class<T> type) throws IOException {
        return mapper.readValue(payload, type);
    }

    public void d(JSObject data) {
        webView.evaluateJavascript("window[\"_" + callback + "\"](" + data + ")", null);
    }

    public void b(String message, String code) {
        webView.evaluateJavascript("window[\"_" + error + "\"](" + JSONObject.quote(message) + ")", null);
    }
}
