/*
 * Checked exception carrying a credential failure reason, also used as message.
 */
package com.mitazo.passky;

public final class CredentialFailure extends Exception {
    public final String reason;

    public CredentialFailure(String reason) {
        super(reason);
        this.reason = reason;
    }
}
