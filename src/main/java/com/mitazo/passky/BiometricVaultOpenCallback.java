/*
 * Finishes a biometric unlock for one pending Invoke. On success it takes the cipher from the
 * authentication result and unwraps the AES key in the "key" field of options. It then decrypts
 * "data" with AES-GCM and "nonce" and passes {"text": plaintext} to invoke.d. On an error callback
 * it maps the numeric code to a short reason and passes that to invoke.b. On failure either path
 * hands invoke.b a reason string such as "no-match" or "failed". Both callbacks first clear the
 * vault's cancelSignal.
 */
package com.mitazo.passky;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Base64;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import unnamed.FailureResult;
import unnamed.InvokeHolder;
import unnamed.ResultErrors;

public final class BiometricVaultOpenCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricVault vault;
    public final InvokeHolder continuation;
    /**
     * Expected to hold the key, nonce and data fields written by BiometricVault.encrypt.
     */
    public final JSONObject options;

    public BiometricVaultOpenCallback(BiometricVault vault, InvokeHolder continuation, JSONObject options) {
        this.vault = vault;
        this.continuation = continuation;
        this.options = options;
    }

    @Override
    public final void onAuthenticationError(int code, CharSequence err) {
        String reason;
        this.vault.cancelSignal = null;

        // Codes are grouped into reasons: lockouts give "no-match", cancels and the negative button (13) give "cancelled",
        // and any code not listed gives "failed".
        switch (code) {
            case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
            {
                reason = "unavailable";
                break;
            }
            case BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT:
            {
                reason = "timed-out";
                break;
            }
            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
            case 13:
            {
                reason = "cancelled";
                break;
            }
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
            {
                reason = "no-match";
                break;
            }
            case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
            {
                reason = "no-fingerprints";
                break;
            }
            default:
            {
                reason = "failed";
                break;
            }
        }

        FailureResult outcome = new FailureResult(new BiometricFailure(reason));
        Invoke invoke = this.continuation.invoke;
        Throwable error = ResultErrors.exceptionOf(outcome);
        if (error == null) {
            String it = (String) (Object) outcome;
            JSObject object = new JSObject();
            object.put("text", it);
            invoke.d(object);
        } else {
            BiometricFailure failure;
            if (error instanceof BiometricFailure) {
                failure = (BiometricFailure) error;
            } else {
                failure = null;
            }

            // The reason comes from the BiometricFailure; "failed" is used when the error is of
            // another type or carries a null reason.
            String message = "failed";
            if (failure != null) {
                if (failure.reason != null) {
                    message = failure.reason;
                }
            }

            invoke.b(message, null);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        String reason = "failed";
        Serializable outcome;
        this.vault.cancelSignal = null;

        try {
            BiometricPrompt.CryptoObject it = result.getCryptoObject();
            Cipher cipher;
            // A result with no crypto object or no cipher is reported as "failed", since the
            // wrapped key cannot be opened without the authenticated cipher.
            if (it == null || (cipher = it.getCipher()) == null) {
                throw new BiometricFailure("failed");
            }

            // The cipher must already be set up for decryption with the keystore private key; it
            // unwraps the RSA-OAEP encrypted AES key written by encrypt.
            byte[] key = cipher.doFinal(Base64.decode(options.getString("key"), 2));
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            // If data or nonce were altered, the 128-bit tag check
            // makes doFinal throw and the request fails with "failed".
            aes.init(Cipher.DECRYPT_MODE, spec, new GCMParameterSpec(128, Base64.decode(options.getString("nonce"), 2)));
            byte[] data = Base64.decode(options.getString("data"), 2);
            byte[] plain = aes.doFinal(data);
            Charset charset = StandardCharsets.UTF_8;
            outcome = new String(plain, charset);
            // The unwrapped key is zeroed once the plaintext string has been built.
            Arrays.fill(key, 0, key.length, (byte) 0);
        } catch (Throwable e) {
            outcome = new FailureResult(e);
        }

        Throwable error = ResultErrors.exceptionOf(outcome);
        if (error != null) {
            // any failure other than a BiometricFailure is reported as "failed"
            try {
                throw !(error instanceof BiometricFailure) ? new BiometricFailure("failed") : error;
            } catch (Throwable e) {
                outcome = new FailureResult(e);
            }
        }

        Invoke invoke = this.continuation.invoke;
        Throwable failureCause = ResultErrors.exceptionOf(outcome);
        if (failureCause == null) {
            String text = (String) outcome;
            JSObject object = new JSObject();
            object.put("text", text);
            invoke.d(object);
        } else {
            BiometricFailure failure;
            if (failureCause instanceof BiometricFailure) {
                failure = (BiometricFailure) failureCause;
            } else {
                failure = null;
            }

            if (failure != null) {
                if (failure.reason != null) {
                    reason = failure.reason;
                }
            }

            invoke.b(reason, null);
        }
    }
}
