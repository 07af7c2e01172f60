/*
 * A passkey option of a get request: the WebAuthn JSON and the caller's client data hash.
 */
package unnamed;

import android.os.Bundle;

public final class PublicKeyGetOption {
    public final String requestJson;
    public final byte[] clientDataHash;

    public PublicKeyGetOption(Bundle data) {
        this.requestJson = data.getString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON");
        this.clientDataHash = data.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH");
    }
}
