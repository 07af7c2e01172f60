/*
 * The framework's part for the start example and the tests: it installs the keystore stand-in and
 * a WebView provider whose service-worker controller keeps the client the app sets, and builds
 * the requests that the framework would send.
 */
package com.mitazo.passky;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

import keystore.AndroidKeyStoreProvider;

public final class Device {
    public static ServiceWorkerClient serviceWorkers;

    public static void install() throws ReflectiveOperationException {
        AndroidKeyStoreProvider.install();
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        Field provider = factory.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        if (provider.get(null) != null) {
            return;
        }
        ServiceWorkerController controller = new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
                serviceWorkers = client;
            }
        };
        Class<?> type = Class.forName("android.webkit.WebViewFactoryProvider");
        provider.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("getServiceWorkerController") ? controller : null));
    }

    /** Posts a command through the page's ipc bridge and gives the script that answered it. */
    public static String post(MainActivity activity, String command, String payload) {
        ((Ipc) shadowOf(activity.webView).getJavascriptInterface("ipc")).postMessage("{\"cmd\":\"plugin:" + command + "\",\"callback\":1,\"error\":2,\"payload\":" + payload + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** The status a service-worker request to the url gets: 403 when blocked, 0 when it passes. */
    public static int serviceWorkerStatus(String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getName().equals("getRequestHeaders") ? Collections.emptyMap() : method.getReturnType() == boolean.class ? false : "GET");
        android.webkit.WebResourceResponse response = serviceWorkers.shouldInterceptRequest(request);
        return response != null ? response.getStatusCode() : 0;
    }
}
