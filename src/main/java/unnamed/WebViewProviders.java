/*
 * The WebView APK's provider for a web view, through androidx.webkit's glue.
 */
package unnamed;

import android.webkit.WebView;

import androidx.webkit.internal.WebViewGlueCommunicator;

public final class WebViewProviders {
    public static final boolean enabled = WebViewProviders.class.desiredAssertionStatus();

    public static ProviderAdapter getProvider(WebView webView) {
        return new ProviderAdapter(WebViewGlueCommunicator.getFactory().createWebView(webView));
    }
}
