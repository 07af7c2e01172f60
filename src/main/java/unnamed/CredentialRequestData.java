/*
 * One privileged app of the allowlist: its package and the SHA-256 fingerprints
 * ("AB:CD:..") of its release certificates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CredentialRequestData {
    public final String packageName;
    public final List<String> fingerprints;

    public CredentialRequestData(String packageName, List<String> fingerprints) {
        this.packageName = packageName;
        this.fingerprints = fingerprints;
    }

    /**
     * An entry missing "apps", "type", "info", "signatures", "build", "cert_fingerprint_sha256" or
     * "package_name" makes the getter throw JSONException, and that aborts the whole parse.
     */
    public static List<CredentialRequestData> parseAllowlist(JSONObject allowlist) throws JSONException {
        List<CredentialRequestData> entries = new ArrayList<>();
        JSONArray apps = allowlist.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            // Entries whose type is not "android" are skipped whole.
            if (!"android".equals(app.getString("type"))) {
                continue;
            }
            JSONObject info = app.getJSONObject("info");
            List<String> fingerprints = new ArrayList<>();
            JSONArray signatures = info.getJSONArray("signatures");
            for (int j = 0; j < signatures.length(); j++) {
                JSONObject signature = signatures.getJSONObject(j);
                // Only release signatures count. An app with none is still added, with an empty
                // fingerprint list.
                if ("release".equals(signature.getString("build"))) {
                    // Fingerprints are upper-cased so they compare equal to ByteFormatter's "%02X"
                    // output: "ab:0f" becomes "AB:0F".
                    fingerprints.add(signature.getString("cert_fingerprint_sha256").toUpperCase(Locale.ROOT));
                }
            }
            entries.add(new CredentialRequestData(info.getString("package_name"), fingerprints));
        }
        return entries;
    }

    /**
     * Each colon-separated pair is parsed as base-16. "AB:0F" gives 171, which the cast turns into
     * -85, and then 15, so the result is {-85, 15}. A part that is not hex throws
     * NumberFormatException.
     */
    public static byte[] fingerprintBytes(String fingerprint) {
        String[] parts = fingerprint.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
