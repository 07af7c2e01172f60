/*
 * Accepts a login field on the anchor field's web origin: the same domain and scheme.
 */
package com.mitazo.passky;

import java.util.Objects;

public final class FieldMatcher {
    public final LoginFieldFinder.Field anchor;

    public FieldMatcher(LoginFieldFinder.Field anchor) {
        this.anchor = anchor;
    }

    public final boolean invoke(Object candidate) {
        LoginFieldFinder.Field field = (LoginFieldFinder.Field) candidate;
        return Objects.equals(field.domain, anchor.domain) && Objects.equals(field.scheme, anchor.scheme);
    }
}
