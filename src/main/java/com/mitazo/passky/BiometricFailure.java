/*
 * Checked exception whose reason string doubles as its message.
 */
package com.mitazo.passky;

public final class BiometricFailure extends Exception {
    public final String reason;

    public BiometricFailure(String reason) {
        super(reason);
        this.reason = reason;
    }
}
