/*
 * Cancels a running biometric authentication.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancelHandle {
    public final CancellationSignal signal = new CancellationSignal();
}
