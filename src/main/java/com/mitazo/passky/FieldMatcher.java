/*
 * Accepts a login field on the anchor field's web origin: the same domain and scheme.
 */
package com.mitazo.passky;

import unnamed.Equality;

public final class FieldMatcher {
    public final LoginFieldFinder.Field anchor;

    public FieldMatcher(LoginFieldFinder.Field anchor) {
        this.anchor = anchor;
    }

    public final Object invoke(Object candidate) {
        LoginFieldFinder.Field field = (LoginFieldFinder.Field) candidate;
        return Equality.areEqual(field.domain, anchor.domain) && Equality.areEqual(field.scheme, anchor.scheme);
    }
}
