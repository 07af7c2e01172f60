/*
 * A create request: the typed request (a PublicKeyCreateRequest for passkeys) and its caller.
 */
package unnamed;

import android.os.Bundle;

public final class CreateRequest {
    public final Object callingRequest;
    public final CallerInfo callingAppInfo;

    public CreateRequest(String type, Bundle data, CallerInfo callingAppInfo) {
        this.callingRequest = PublicKeyCreateRequest.TYPE.equals(type) ? new PublicKeyCreateRequest(data) : data;
        this.callingAppInfo = callingAppInfo;
    }
}
