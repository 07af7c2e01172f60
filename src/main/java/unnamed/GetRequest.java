/*
 * A get request: its options (PublicKeyGetOption for passkeys) and its caller.
 */
package unnamed;

import java.util.List;

public final class GetRequest {
    public final List<Object> credentialOptions;
    public final CallerInfo callingAppInfo;

    public GetRequest(List<Object> credentialOptions, CallerInfo callingAppInfo) {
        this.credentialOptions = credentialOptions;
        this.callingAppInfo = callingAppInfo;
    }
}
