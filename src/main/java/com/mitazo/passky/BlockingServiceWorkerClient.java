/*
 * Answers WebView service worker requests. If the request's host is in the shared blocked-host
 * set, the answer is an empty 403; returning null lets any other request load as normal.
 */
package com.mitazo.passky;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Set;

public final class BlockingServiceWorkerClient extends ServiceWorkerClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(
                WebResourceRequest request) {
            // Dereferences the argument so that a null request fails at once with a
            // NullPointerException.
            request.getClass();

            Set blockedHosts = CustomProtocolHostGuard.blockedHosts;
            Uri url = request.getUrl();
            url.getClass();
            return CustomProtocolHostGuard.isBlockedHost(blockedHosts, url) ? CustomProtocolHostGuard.blockedResponse() : null;
        }
}
