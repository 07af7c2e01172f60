/*
 * Turns the credential-provider intent that launched an activity into a JSON response for the web
 * layer. The response describes a passkey create or get request together with the caller's origin.
 * The request is first read from the intent into a Quad holding the kind, request JSON, client
 * data hash and caller info. A caller that matches the bundled privileged allowlist is given its
 * own reported origin. Any other caller must be vouched for by the relying party's Digital Asset
 * Links file, fetched over HTTPS, and is then given an origin derived from its signing
 * certificate. If neither check succeeds, the method throws CredentialFailure.
 */
package com.mitazo.passky;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import app.tauri.plugin.JSObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArrayHelper;
import unnamed.ByteFormatter;
import unnamed.CallerInfo;
import unnamed.CompiledRegex;
import unnamed.CreateRequest;
import unnamed.CreateRequestBundleReader;
import unnamed.CredentialRequestData;
import unnamed.GetRequest;
import unnamed.GetRequestBundleReader;
import unnamed.IndexRangeIterator;
import unnamed.IndexRanges;
import unnamed.IntentRequestReader;
import unnamed.IoHelper;
import unnamed.LogHelper;
import unnamed.PublicKeyCreateRequest;
import unnamed.PublicKeyGetOption;
import unnamed.StringHelper;
import unnamed.TextConcat;

public final class CredentialRequests {
    /**
     * Returns true only on API 34 or later, and only when the launching intent carries the
     * "passky.credential" string extra. On every other path it returns false.
     */
    public static boolean hasCredentialExtra(Activity activity) {
        Objects.requireNonNull(activity);
        if (Build.VERSION.SDK_INT >= 34) {
            Intent intent = activity.getIntent();
            return (intent != null ? intent.getStringExtra("passky.credential") : null) != null;
        }
        return false;
    }

    /**
     * Returns null when the activity was not launched for a credential, the kind is neither
     * "create" nor "get", or no public-key request can be read. Returns the response on success,
     * and throws CredentialFailure("invalid-request") or ("app-not-verified") when the caller
     * cannot be accepted.
     */
    public static JSObject buildCredentialResponse(Activity activity) throws CredentialFailure, IOException,
            IllegalAccessException, InvocationTargetException, NoSuchAlgorithmException, JSONException {
        String callerOrigin;
        Objects.requireNonNull(activity);
        if (!hasCredentialExtra(activity)) return null;
        Intent intent = activity.getIntent();
        String type = intent != null ? intent.getStringExtra("passky.credential") : null;
        Quad quad;
        if (Objects.equals(type, "create")) {
            intent.getClass();
            CreateRequest createRequest;
            if (Build.VERSION.SDK_INT >= 34) {
                createRequest = IntentRequestReader.readCreateRequest(intent);
            } else {
                try {
                    Bundle bundle = intent.getBundleExtra("android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST");
                    createRequest = (bundle != null) ? CreateRequestBundleReader.fromBundle(bundle) : null;
                } catch (Exception e) {
                    createRequest = null;
                }
            }
            if (createRequest == null) return null;
            // Only public-key create requests go further; any other credential type makes the
            // method return null.
            final PublicKeyCreateRequest createReq = createRequest.callingRequest instanceof PublicKeyCreateRequest
                    ? (PublicKeyCreateRequest) createRequest.callingRequest : null;
            if (createReq == null) return null;

            quad = new Quad("create", createReq.requestJson, createReq.clientDataHash, createRequest.callingAppInfo);
        } else if (Objects.equals(type, "get")) {
            intent.getClass();
            GetRequest getRequest;
            if (Build.VERSION.SDK_INT >= 34) {
                getRequest = IntentRequestReader.readGetRequest(intent);
            } else {
                try {
                    Bundle bundle = intent.getBundleExtra("android.service.credentials.extra.GET_CREDENTIAL_REQUEST");
                    getRequest = (bundle != null) ? GetRequestBundleReader.fromBundle(bundle) : null;
                } catch (Exception e) {
                    getRequest = null;
                }
            }

            if (getRequest == null) return null;

            // Keeps only the public-key options and uses the first one. Any later passkey options
            // and all non-passkey options are ignored.
            List<Object> options = new ArrayList<>();
            for (Object next : getRequest.credentialOptions) {
                if (next instanceof PublicKeyGetOption) {
                    options.add(next);
                }
            }
            final PublicKeyGetOption option = (PublicKeyGetOption) (options.isEmpty() ? null : options.get(0));
            if (option == null) return null;

            quad = new Quad("get", option.requestJson, option.clientDataHash, getRequest.callingAppInfo);
        } else return null;

        String kind = quad.kind;
        CallerInfo info = quad.info;
        JSObject response = new JSObject();
        response.put("kind", kind);
        response.put("requestJson", quad.requestJson);
        byte[] h = quad.clientDataHash;
        // Flags 11 combine Base64 URL_SAFE, NO_WRAP and NO_PADDING, giving a single-line base64url
        // string. A missing hash is stored as null.
        response.put("clientDataHash", h != null ? Base64.encodeToString(h, 11) : null);

        String json;
        // Raw resource holding the privileged allowlist.
        InputStream in = activity.getResources().openRawResource(R.raw.privileged_allowlist);
        // The whole allowlist resource is read as UTF-8 text, and try-with-resources closes the
        // stream even if reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 8192)) {
            json = IoHelper.readText(reader);
        }

        String origin = null;
        try {
            callerOrigin = info.origin;

            String allowlist = null;
            // An empty file, or text that does not parse as a JSON object, leaves allowlist null.
            // That case is logged, and the caller's origin is dropped.
            if (json.length() != 0) {
                try {
                    new JSONObject(json);
                    allowlist = json;
                } catch (Exception ignored) {
                }
            }

            if (allowlist == null) {
                LogHelper.error("privilegedAllowlist must not be empty, and must be a valid JSON");
                callerOrigin = null;
            } else {
                if (callerOrigin != null) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        // A caller that does not match the parsed allowlist loses its origin. A
                        // JSONException during parsing has the same effect. In both cases the code
                        // falls through to asset-link verification.
                        if (!info.matchesAllowlist(CredentialRequestData.parseAllowlist(obj))) {
                            LogHelper.warn(
                                    "Origin is not being returned as the calling app did notmatch the privileged allowlist");
                            callerOrigin = null;
                        }
                    } catch (JSONException e) {
                        LogHelper.error("privilegedAllowlist must be formatted properly");
                        callerOrigin = null;
                    }
                }
            }

            // A kept origin has trailing '/' removed before it is returned. An
            // IllegalStateException anywhere in this block is swallowed and leaves origin null.
            origin = callerOrigin != null ? StringHelper.trimTrailing(callerOrigin, '/') : null;
        } catch (IllegalStateException ignored) {
        }

        // Privileged callers return early with only kind, requestJson, clientDataHash and origin;
        // "rpId" and "app" are not set on this path.
        if (origin != null) {
            response.put("origin", origin);
            return response;
        }

        // Malformed request JSON throws JSONException out of the method. A create request takes
        // the RP id from rp.id and a get request from rpId. optString yields "" for a missing key,
        // and "" then fails hostPattern.
        final JSONObject o = new JSONObject(quad.requestJson);
        String rpId = kind.equals("create") ? (o.optJSONObject("rp") != null ? o.optJSONObject("rp").optString("id") : null) : o.optString("rpId");

        String domain;
        if (rpId != null) {
            domain = rpId.toLowerCase(Locale.ROOT);
        } else {
            domain = null;
        }

        // Only lower-case text can match hostPattern, which is why the id is lowercased first. For
        // example, "Shop.Test" becomes "shop.test" and passes, while "" or "localhost" fails and
        // leads to invalid-request.
        if (domain != null && !hostPattern.pattern.matcher(domain).matches()) domain = null;
        if (domain == null) throw new CredentialFailure("invalid-request");

        String packageName = info.packageName;
        // Collects the raw bytes of the caller's signing certificates. An app with several signers
        // gives its current APK signers; otherwise the signing-certificate history is used. A null
        // array counts as empty.
        final ArrayList<byte[]> signatures = new ArrayList<byte[]>() {
            {
                SigningInfo signingInfo = info.signingInfo;
                Signature[] signers = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();

                if (signers == null) signers = new Signature[0];

                for (Signature signer : signers) {
                    add(signer.toByteArray());
                }
            }
        };

        // If there are no signatures the fetch is skipped and the method ends with
        // app-not-verified.
        if (!signatures.isEmpty()) {
            // A single digest instance is reused, because digest() resets it after each call; the
            // same instance hashes the first signer again below.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ArrayList<String> signatureFingerprints = new ArrayList<>(signatures.size());
            for (byte[] signature : signatures) {
                byte[] sha256 = digest.digest(signature);
                // The digest list is compared against upper-cased fingerprints from the
                // asset-links file, so a match depends on joinBytes producing that same form.
                signatureFingerprints.add(ArrayHelper.joinBytes(sha256, new ByteFormatter((byte) 0)));
            }
            boolean ok = false;
            // Builds the fixed well-known asset-links path on the validated host, so "shop.test"
            // is fetched from that host's /.well-known/assetlinks.json over HTTPS.
            URLConnection connection = new URL(TextConcat.concat("https://", domain, "/.well-known/assetlinks.json")).openConnection();
            Objects.requireNonNull(connection);
            HttpURLConnection https = (HttpURLConnection) connection;

            // Redirects are not followed. A 3xx reply therefore fails the 200 check below and
            // counts as unverified.
            https.setInstanceFollowRedirects(false);
            // Connect and read each time out after 5000 ms. The exception that results is
            // swallowed below, leaving ok false.
            https.setConnectTimeout(5000);
            https.setReadTimeout(5000);

            try {
                // Any status other than 200 throws, and the empty catch turns that into "not
                // verified" instead of letting it escape.
                if (https.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IllegalAccessException();
                byte[] body = null;
                try (InputStream is = https.getInputStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    boolean tooLarge = false;
                    int len;
                    while ((len = is.read(chunk)) >= 0) {
                        buffer.write(chunk, 0, len);
                        // Reading stops as soon as the buffered size passes 524,288 bytes; body
                        // then stays null, which also counts as failure.
                        if (buffer.size() > 512 * 1024) {
                            tooLarge = true;
                            break;
                        }
                    }
                    if (!tooLarge) {
                        body = buffer.toByteArray();
                    }
                }

                if (body == null) throw new IllegalAccessException();
                // The document must be a top-level JSON array; an object or invalid text throws
                // and is swallowed.
                final JSONArray arr = new JSONArray(new String(body, StandardCharsets.UTF_8));
                Iterator entries = IndexRanges.indices(arr.length()).iterator();
                // Stops scanning statements at the first one that verifies the caller.
                while (!ok && ((IndexRangeIterator) entries).hasNext) {
                    final JSONObject obj = arr.optJSONObject(((IndexRangeIterator) entries).nextInt());
                    if (obj == null) continue;
                    final JSONArray relations = obj.optJSONArray("relation");
                    if (relations == null) continue;
                    boolean hasLogin = false;
                    Iterator relationIndices = IndexRanges.indices(relations.length()).iterator();
                    while (((IndexRangeIterator) relationIndices).hasNext) {
                        int i = ((IndexRangeIterator) relationIndices).nextInt();
                        // A statement counts only if its relation list includes get_login_creds or
                        // handle_all_urls.
                        if (ArrayHelper.elementsOf(new String[]{"delegate_permission/common.get_login_creds",
                                "delegate_permission/common.handle_all_urls"}).contains(relations.optString(i))) {
                            hasLogin = true;
                            break;
                        }
                    }
                    final JSONObject target = obj.optJSONObject("target");
                    if (target == null) continue;

                    final JSONArray fingerprints = target.optJSONArray("sha256_cert_fingerprints");
                    if (fingerprints == null || !hasLogin) continue;
                    // The target must be in the android_app namespace and name exactly the calling
                    // package; otherwise the statement is skipped.
                    if (!Objects.equals(target.optString("namespace"), "android_app") || !Objects.equals(target.optString("package_name"), packageName))
                        continue;

                    Iterator fingerprintIndices = IndexRanges.indices(fingerprints.length()).iterator();
                    while (((IndexRangeIterator) fingerprintIndices).hasNext) {
                        // Fingerprints from the file are upper-cased so that a lower-case entry
                        // can still match the computed digests.
                        String fingerprint = fingerprints.optString(((IndexRangeIterator) fingerprintIndices).nextInt())
                                .toUpperCase(Locale.ROOT);
                        if (signatureFingerprints.contains(fingerprint)) {
                            ok = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Disconnects on every path, including timeouts and parse errors.
                https.disconnect();
            }

            if (ok) {
                if (signatures.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                // The returned origin hashes only the first collected signer. It has the form
                // "android:apk-key-hash:" followed by that SHA-256 in unpadded base64url.
                byte[] sha256 = digest.digest(signatures.get(0));
                Objects.requireNonNull(sha256);
                response.put("origin",
                        "android:apk-key-hash:" + Base64.encodeToString(sha256, 11));
                response.put("rpId", domain);
                response.put("app", packageName);
                return response;
            }
        }

        // Reached whenever there were no signatures or no statement matched, including any network
        // or parse failure.
        throw new CredentialFailure("app-not-verified");
    }

    /**
     * Value holder for the parsed request. The constructor rejects a null requestJson with a
     * NullPointerException.
     */
    private static final class Quad {
        public final String kind;
        public final String requestJson;
        public final byte[] clientDataHash;
        public final CallerInfo info;

        public Quad(String kind, String requestJson, byte[] clientDataHash, CallerInfo info) {
            requestJson.getClass();
            this.kind = kind;
            this.requestJson = requestJson;
            this.clientDataHash = clientDataHash;
            this.info = info;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Quad) {
                    Quad that = (Quad) other;
                    // Objects.equals compares the clientDataHash arrays by reference, so two Quads
                    // with equal hash contents but different arrays are not equal.
                    if (this.kind.equals(that.kind) && Objects.equals(this.requestJson, that.requestJson) && Objects.equals(
                            this.clientDataHash, that.clientDataHash) && this.info.equals(that.info)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            int result = this.kind.hashCode();
            result = result * 31 + this.requestJson.hashCode();
            byte[] hash = this.clientDataHash;
            // Array contents are hashed with Arrays.hashCode, and a null hash contributes 0; the
            // fields are combined with the usual multiplier of 31.
            result = (result * 31 + (hash == null ? 0 : Arrays.hashCode(hash))) * 31 + this.info.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            return "Quad(kind=" + this.kind + ", json=" + this.requestJson + ", hash=" + Arrays.toString(
                    this.clientDataHash) + ", info=" + this.info + ")";
        }
    }

    public static final CompiledRegex hostPattern = new CompiledRegex("^(?=.{1,253}$)([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$");
}
