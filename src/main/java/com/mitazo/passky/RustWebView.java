/*
 * The runtime's web view, known to the native side by its id.
 */
package com.mitazo.passky;

import android.content.Context;
import android.webkit.WebView;

public final class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public String getWebViewId() {
        return webViewId;
    }
}
