/*
 * A framework biometric callback that hands a success on as an AuthResult.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public BiometricCallback(int flags) {
    }

    public abstract void onAuthenticationSucceeded(AuthResult result);

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        BiometricPrompt.CryptoObject crypto = result.getCryptoObject();
        onAuthenticationSucceeded(new AuthResult(crypto != null ? new CryptoHandle(crypto.getCipher()) : null));
    }
}
