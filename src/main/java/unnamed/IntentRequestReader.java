/*
 * Reads the framework's create and get requests (API 34 and above) from a provider intent.
 */
package unnamed;

import android.content.Intent;
import android.credentials.CredentialOption;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;

import java.util.ArrayList;
import java.util.List;

public final class IntentRequestReader {
    public static CreateRequest readCreateRequest(Intent intent) {
        // Without the framework's create extra this is null, and the method returns null for an
        // intent that carries no create request.
        CreateCredentialRequest request = intent.getParcelableExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST, CreateCredentialRequest.class);
        return request == null ? null : new CreateRequest(request.getType(), request.getData(), callerOf(request.getCallingAppInfo()));
    }

    public static GetRequest readGetRequest(Intent intent) {
        GetCredentialRequest request = intent.getParcelableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST, GetCredentialRequest.class);
        if (request == null) {
            return null;
        }
        List<Object> options = new ArrayList<>();
        for (CredentialOption option : request.getCredentialOptions()) {
            // Options whose type equals PublicKeyCreateRequest.TYPE are wrapped with their
            // retrieval data as PublicKeyGetOption. Every other option stays as the framework's
            // CredentialOption, and the list keeps the request's order.
            options.add(PublicKeyCreateRequest.TYPE.equals(option.getType()) ? new PublicKeyGetOption(option.getCredentialRetrievalData()) : option);
        }
        return new GetRequest(options, callerOf(request.getCallingAppInfo()));
    }

    /**
     * The framework's CallingAppInfo is adapted to the same CallerInfo the bundle readers build.
     * The API 34 path and the bundle path then feed identical caller data to matchesAllowlist.
     */
    private static CallerInfo callerOf(CallingAppInfo info) {
        return new CallerInfo(info.getPackageName(), info.getSigningInfo(), info.getOrigin());
    }
}
