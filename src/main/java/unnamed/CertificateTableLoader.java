/*
 * Reads the privileged allowlist (raw 0x7f100000) into a map from package name to the SHA-256
 * bytes of its release certificates.
 */
package unnamed;

import android.content.Context;

import com.mitazo.passky.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertificateTableLoader implements Supplier<Map<String, List<byte[]>>> {
    public final Context context;
    public final byte kind;

    public CertificateTableLoader(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Map<String, List<byte[]>> get() {
        Map<String, List<byte[]>> table = new HashMap<>();
        // Try-with-resources closes the reader, and with it the raw resource stream, even when
        // reading or parsing throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.privileged_allowlist), StandardCharsets.UTF_8))) {
            // The whole resource is read into one string and parsed as a single JSON object.
            // parseAllowlist then keeps only the android apps, each with only its release
            // fingerprints.
            for (CredentialRequestData entry : CredentialRequestData.parseAllowlist(new JSONObject(IoHelper.readText(reader)))) {
                List<byte[]> certificates = new ArrayList<>();
                for (String fingerprint : entry.fingerprints) {
                    // Each "AB:CD:.." fingerprint becomes its raw digest bytes, in the order the
                    // allowlist lists them.
                    certificates.add(CredentialRequestData.fingerprintBytes(fingerprint));
                }
                // If a package is listed twice, put replaces the earlier list, so only the last
                // entry's certificates remain.
                table.put(entry.packageName, certificates);
            }
        } catch (IOException e) {
            // Read failures are rethrown unchecked, and malformed JSON becomes
            // IllegalStateException, because Supplier.get cannot declare checked exceptions.
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return table;
    }
}
