/*
 * Holds the autofill ids chosen for the username and password fields. Either id may be null when
 * no matching field was kept.
 */
package com.mitazo.passky;

import android.view.autofill.AutofillId;

/**
 * The username and password fields found on the screen.
 */
public final class LoginFields {
    public final AutofillId usernameId;
    public final AutofillId passwordId;

    public LoginFields(
        AutofillId usernameId,
        AutofillId passwordId,
        String domain,
        String scheme
    ) {
        this.usernameId = usernameId;
        this.passwordId = passwordId;
    }

}
