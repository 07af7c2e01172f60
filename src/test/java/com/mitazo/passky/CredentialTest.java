/*
 * Tests PasskyCredentialService's begin and clear answers, and the request path from ProxyActivity
 * to MainActivity for creating passkeys and signing in. Before each test, a Digital Asset Links
 * document is served. It lets com.example.app get login credentials, identified by the SHA-256 of
 * the bytes of "app signer". relay then builds a request for a calling package, signer and
 * optional origin. The page reads that request with credentialRequest or answers it with finish.
 */
package com.mitazo.passky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.slice.SliceItem;
import android.content.Intent;
import android.credentials.CreateCredentialResponse;
import android.credentials.GetCredentialResponse;
import android.os.OutcomeReceiver;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CredentialProviderService;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ArrayHelper;
import unnamed.ByteFormatter;

@RunWith(RobolectricTestRunner.class)
public class CredentialTest {
    /**
     * A creation request for relying party passkey.test; it is echoed back verbatim as
     * requestJson.
     */
    static final String CREATE = "{\"rp\":{\"id\":\"passkey.test\"},\"challenge\":\"AA\"}";
    Object[] answer = new Object[1];
    /**
     * Stores the latest service answer in answer[0], so each call overwrites whatever the previous
     * one left there.
     */
    OutcomeReceiver receiver = new OutcomeReceiver() {
        @Override
        public void onResult(Object result) {
            answer[0] = result;
        }
    };

    @Before
    public void serve() throws Exception {
        Device.install();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("app signer".getBytes());
        // Only com.example.app with this fingerprint is listed, so any other package or signer
        // fails verification.
        Device.serveAssetLinks("[{\"relation\":[\"delegate_permission/common.get_login_creds\"],\"target\":{\"namespace\":\"android_app\",\"package_name\":\"com.example.app\",\"sha256_cert_fingerprints\":[\""
                + ArrayHelper.joinBytes(hash, new ByteFormatter((byte) 0)) + "\"]}}]");
    }

    Intent entryIntent(SliceItem action) {
        // Reads the intent saved inside the entry's PendingIntent, which is what tapping the entry
        // would start.
        return shadowOf(action.getAction()).getSavedIntent();
    }

    @Test
    public void serviceAnswersWithOneEntryEach() {
        PasskyCredentialService service = Robolectric.setupService(PasskyCredentialService.class);
        service.onBeginCreateCredential(new BeginCreateCredentialRequest("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new android.os.Bundle()), null, receiver);
        // The first slice item of the create entry carries the PendingIntent, tagged "create" in
        // the passky.credential extra.
        SliceItem create = ((BeginCreateCredentialResponse) answer[0]).getCreateEntries().get(0).getSlice().getItems().get(0);
        assertEquals("create", entryIntent(create).getStringExtra("passky.credential"));
        BeginGetCredentialOption option = new BeginGetCredentialOption("1", "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new android.os.Bundle());
        service.onBeginGetCredential(new BeginGetCredentialRequest.Builder().addBeginGetCredentialOption(option).build(), null, receiver);
        Intent get = entryIntent(((BeginGetCredentialResponse) answer[0]).getCredentialEntries().get(0).getSlice().getItems().get(0));
        assertEquals("get", get.getStringExtra("passky.credential"));
        assertEquals(ProxyActivity.class.getName(), get.getComponent().getClassName());
        // Sets a non-null placeholder first, so a null afterwards proves that
        // onClearCredentialState answered with null rather than not answering at all.
        answer[0] = "pending";
        service.onClearCredentialState(null, null, receiver);
        assertEquals(null, answer[0]);
    }

    /**
     * Kept from the last relay call so a test can hand MainActivity's result back to the proxy.
     */
    Activity proxy;
    Intent forward;

    /**
     * Builds a request through Device.credentialRequest and lets ProxyActivity forward it. It
     * checks that the forward targets MainActivity, then returns a MainActivity started with that
     * forwarded intent.
     */
    MainActivity relay(String type, String packageName, String signer, String origin, String json) {
        Intent request = Device.credentialRequest(new Intent().putExtra("passky.credential", type), packageName, signer, origin, json);
        proxy = Robolectric.buildActivity(ProxyActivity.class, request).setup().get();
        forward = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, forward).setup().get();
    }

    @Test
    public void verifiesTheCallingApp() throws Exception {
        MainActivity activity = relay("create", "com.example.app", "app signer", null, CREATE);
        // The expected origin is android:apk-key-hash: followed by the unpadded, URL-safe Base64
        // of the signer's SHA-256.
        String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest("app signer".getBytes()));
        assertEquals("window[\"_1\"]({\"kind\":\"create\",\"requestJson\":" + org.json.JSONObject.quote(CREATE) + ",\"clientDataHash\":\"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\",\"origin\":\"android:apk-key-hash:" + hash
                + "\",\"rpId\":\"passkey.test\",\"app\":\"com.example.app\"})", Device.post(activity, "passky|credentialRequest", "{}"));
        activity = relay("get", "com.example.other", "other signer", null, "{\"rpId\":\"passkey.test\"}");
        // A package and signer that are absent from the asset links are refused as
        // app-not-verified.
        assertEquals("window[\"_2\"](\"app-not-verified\")", Device.post(activity, "passky|credentialRequest", "{}"));
        activity = relay("get", "com.example.app", "app signer", null, "{\"rpId\":\"not a host\"}");
        // Even a verified app fails when rpId is not a host name.
        assertEquals("window[\"_2\"](\"invalid-request\")", Device.post(activity, "passky|credentialRequest", "{}"));
    }

    @Test
    public void givesTheOriginOfAnAllowlistedBrowser() {
        MainActivity activity = relay("get", "com.example.browser", "example-browser", "https://site.test/", "{\"rpId\":\"site.test\"}");
        // For the allow-listed browser, the origin comes from the request with its trailing slash
        // dropped; slashes appear escaped as \/ in the script.
        assertTrue(Device.post(activity, "passky|credentialRequest", "{}").endsWith("\"origin\":\"https:\\/\\/site.test\"})"));
    }

    @Test
    public void finishPutsTheResponseOnTheResult() {
        MainActivity activity = relay("create", "com.example.app", "app signer", null, CREATE);
        Device.post(activity, "passky|finish", "{\"name\":\"create\",\"json\":\"{\\\"id\\\":\\\"c\\\"}\"}");
        Intent result = shadowOf(activity).getResultIntent();
        CreateCredentialResponse created = result.getParcelableExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_RESPONSE, CreateCredentialResponse.class);
        // Handing MainActivity's result to the proxy makes the proxy return that same intent as
        // its own result.
        shadowOf(proxy).receiveResult(forward, Activity.RESULT_OK, result);
        assertEquals(result, shadowOf(proxy).getResultIntent());
        // The create response's bundle carries the page's json string unchanged under the
        // registration-response key.
        assertEquals("{\"id\":\"c\"}", created.getData().getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON"));
        activity = relay("get", "com.example.app", "app signer", null, "{}");
        Device.post(activity, "passky|finish", "{\"name\":\"get\",\"json\":\"{}\"}");
        GetCredentialResponse got = shadowOf(activity).getResultIntent().getParcelableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_RESPONSE, GetCredentialResponse.class);
        assertNotNull(got.getCredential().getData().getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"));
        // finish also ends MainActivity.
        assertEquals(true, activity.isFinishing());
    }
}
