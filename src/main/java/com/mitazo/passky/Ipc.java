/*
 * Connects page scripts to the Rust side under the name "ipc". The constructor uses androidx's web
 * message listener when the feature is supported, registered through the provider boundary
 * interface for origin "*". Otherwise it exposes this object with addJavascriptInterface. Either
 * way, a message ends in postMessage or the listener. postMessage sends the view's id, the
 * client's current URL and the message text to Rust.ipc.
 */
package com.mitazo.passky;

import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import unnamed.BoundaryInvocationHandler;
import unnamed.IpcMessageListener;
import unnamed.MessageListenerBridge;
import unnamed.ProviderAdapter;
import unnamed.WebViewProviders;

public final class Ipc {
   public final RustWebView webView;
    public final RustWebViewClient webViewClient;
   /**
    * One worker thread shared by all instances, so submitted tasks run one at a time in order.
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        webView.getClass();
        webViewClient.getClass();
        this.webView = webView;
        this.webViewClient = webViewClient;
        if(WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")){
            // The single "*" rule accepts messages from pages of any origin.
            Set<String> allowedOrigins = Collections.singleton("*");
            IpcMessageListener listener = new IpcMessageListener(this);
            boolean enabled = WebViewProviders.enabled;
            // Throws if the installed WebView APK lacks the listener, even when the feature check
            // above passed.
            if (!WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            ProviderAdapter provider = WebViewProviders.getProvider(webView);
            String[] origins = allowedOrigins.toArray(new String[0]);
            WebViewProviderBoundaryInterface boundary = provider.boundaryInterface;
            MessageListenerBridge bridge = new MessageListenerBridge(listener, (byte) 0);
            boundary.addWebMessageListener("ipc", origins, new BoundaryInvocationHandler(bridge));
        }else {
            // Only methods marked @JavascriptInterface, here postMessage, are callable from page
            // scripts.
            webView.addJavascriptInterface(this, "ipc");
        }
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        // Null messages are dropped, and nothing reaches Rust for them.
        if (message != null) {
            Rust.ipc(this.webView.getWebViewId(), this.webViewClient.currentUrl, message);
        }

    }

    public static final class Companion {
    }
}
