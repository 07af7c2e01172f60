/*
 * Base of the credential provider service: clearing the credential state always succeeds, as
 * nothing is kept per caller.
 */
package unnamed;

import android.credentials.ClearCredentialStateException;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.service.credentials.ClearCredentialStateRequest;
import android.service.credentials.CredentialProviderService;

public abstract class CredentialServiceBase extends CredentialProviderService {
    @Override
    public void onClearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal, OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        callback.onResult(null);
    }
}
