/*
 * The framework's part for the start example and the tests: it installs the keystore stand-in and
 * a WebView provider whose service-worker controller keeps the client the app sets, and builds
 * the requests that the framework would send.
 */
package com.mitazo.passky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.credentials.CredentialOption;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.service.autofill.ISaveCallback;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.text.InputType;
import android.view.ViewStructure;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboIntentSender;

import unnamed.PublicKeyCreateRequest;

public final class Device {
    public static ServiceWorkerClient serviceWorkers;
    private static HttpsServer server;
    private static volatile String assetLinks;

    public static void install() throws ReflectiveOperationException {
        AndroidKeyStoreProvider.install();
        Security.removeProvider("Conscrypt");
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

    /**
     * The framework's request for a credential entry's intent: a create or get of a passkey with
     * the request JSON, from a caller signed with the given bytes.
     */
    public static Intent credentialRequest(Intent entry, String packageName, String signature, String origin, String requestJson) {
        Bundle data = new Bundle();
        data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", requestJson);
        data.putByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH", new byte[32]);
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(signature.getBytes(StandardCharsets.UTF_8))});
        CallingAppInfo caller = new CallingAppInfo(packageName, signingInfo, origin);
        return "create".equals(entry.getStringExtra("passky.credential"))
                ? new Intent(entry).putExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST, new CreateCredentialRequest(caller, PublicKeyCreateRequest.TYPE, data))
                : new Intent(entry).putExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST, new GetCredentialRequest(caller, List.of(new CredentialOption(PublicKeyCreateRequest.TYPE, data, data, false))));
    }

    /**
     * A login screen of another app, as the framework sends it to the autofill service: one text
     * field a name (a name with "password" in it is a password field, the others use the name as
     * hint), the first focused, each on the web origin when one is given. A given signer installs
     * the app signed with those bytes.
     */
    public static FillResponse fill(AutofillService service, String packageName, String signer, String origin, String... names) throws Exception {
        if (signer != null) {
            PackageInfo app = new PackageInfo();
            app.packageName = packageName;
            app.signatures = new Signature[] {new Signature(signer.getBytes(StandardCharsets.UTF_8))};
            shadowOf(service.getPackageManager()).installPackage(app);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(screen);
        for (String name : names) {
            EditText field = new EditText(screen) {
                @Override
                public void onProvideAutofillStructure(ViewStructure structure, int flags) {
                    super.onProvideAutofillStructure(structure, flags);
                    if (origin != null) {
                        structure.setWebDomain(origin);
                    }
                }
            };
            field.setInputType(InputType.TYPE_CLASS_TEXT | (name.contains("password") ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
            field.setHint(name);
            page.addView(field);
        }
        screen.setContentView(page);
        if (names.length > 0) {
            page.getChildAt(0).requestFocus();
        }
        AssistStructure structure = new AssistStructure(screen, true, 0);
        structure.setActivityComponent(new ComponentName(packageName, packageName + ".Login"));
        FillResponse[] answer = new FillResponse[1];
        IFillCallback callback = (IFillCallback) Proxy.newProxyInstance(IFillCallback.class.getClassLoader(), new Class<?>[] {IFillCallback.class},
                (proxy, method, args) -> answer[0] = method.getName().equals("onSuccess") ? (FillResponse) args[0] : null);
        FillContext context = new FillContext(7, structure, page.getAutofillId());
        service.onFillRequest(new FillRequest(7, List.of(context), List.of(), null, 0, null, null), new CancellationSignal(), new FillCallback(callback, 7));
        return answer[0];
    }

    /** The intent that picking the dataset starts. */
    public static Intent authentication(Dataset dataset) {
        return shadowOf(((RoboIntentSender) dataset.getAuthentication()).getPendingIntent()).getSavedIntent();
    }

    /** Whether the service acknowledges a save request. */
    public static boolean save(AutofillService service) throws Exception {
        boolean[] acknowledged = new boolean[1];
        ISaveCallback callback = (ISaveCallback) Proxy.newProxyInstance(ISaveCallback.class.getClassLoader(), new Class<?>[] {ISaveCallback.class},
                (proxy, method, args) -> acknowledged[0] = method.getName().equals("onSuccess"));
        Constructor<SaveCallback> saveCallback = SaveCallback.class.getDeclaredConstructor(ISaveCallback.class);
        saveCallback.setAccessible(true);
        service.onSaveRequest(new SaveRequest(new ArrayList<>(), null, null), saveCallback.newInstance(callback));
        return acknowledged[0];
    }

    /**
     * Serves https://<host>/.well-known/assetlinks.json from this machine, for hosts that the
     * hosts file (jdk.net.hosts.file) points here, with a certificate that this process trusts.
     */
    public static void serveAssetLinks(String json) throws Exception {
        assetLinks = json;
        if (server != null) {
            return;
        }
        File store = new File("target/rp.p12");
        if (!store.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storepass", "changeit", "-alias", "rp",
                    "-keyalg", "RSA", "-dname", "CN=passkey.test", "-ext", "san=dns:passkey.test,dns:unverified.test").inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, "changeit".toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null);
        trusted.setCertificateEntry("rp", keys.getCertificate("rp"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("passkey.test"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/.well-known/assetlinks.json", exchange -> {
            byte[] body = assetLinks.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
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
