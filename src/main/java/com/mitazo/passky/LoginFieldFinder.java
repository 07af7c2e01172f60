/*
 * Recursively walks an autofill view tree and sorts each visible, text-type view that has an
 * autofill id into a password list or a username list supplied by the caller. Each kept view
 * becomes a Field that records its id, the web origin in force at that node and whether it has
 * focus. The web domain and scheme travel down the recursion, so a node without an origin of its
 * own reports its nearest ancestor's. Classification checks the input type and autofill hints,
 * then runs regular-expression searches over the view's hints, id entry, hint text and HTML
 * attributes.
 */
package com.mitazo.passky;

import android.app.assist.AssistStructure;
import android.util.Pair;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ArrayLists;
import unnamed.AttributeFormatter;
import unnamed.CollectionStrings;
import unnamed.PatternHolder;
import unnamed.StringBuilders;
import unnamed.Strings;

/**
 * Walks an autofill assist structure looking for username and password fields.
 */
public final class LoginFieldFinder {
    /**
     * Used with find(), so a match anywhere in the joined labels counts; for example an id entry
     * of login_email matches through "login".
     */
    public static final PatternHolder usernamePattern = new PatternHolder(0, "user|login|email|e-mail|account|identifier");
    public static final PatternHolder passwordPattern = new PatternHolder(0, "pass|pwd|secret");

    /**
     * Value used to choose an anchor field and to match fields. Equality and hashing cover all
     * four components, so two entries that differ only in focus are not equal.
     */
    static final class Field {
        public final AutofillId autofillId;
        /** The website origin the view belongs to, when the app is rendering a web page. */
        public final String domain;
        public final String scheme;
        public final boolean focused;

        public Field(AutofillId autofillId, String domain, String scheme, boolean focused) {
            this.autofillId = autofillId;
            this.domain = domain;
            this.scheme = scheme;
            this.focused = focused;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Field) {
                    Field field = (Field) o;
                    if (autofillId.equals(field.autofillId) && Objects.equals(domain, field.domain)
                            && Objects.equals(scheme, field.scheme) && focused == field.focused) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Standard 31-multiplier combination; a null domain or scheme contributes 0, which
            // agrees with the null-tolerant comparison in equals.
            int result = autofillId.hashCode() * 31;
            result = (result + (domain == null ? 0 : domain.hashCode())) * 31;
            result = (result + (scheme != null ? scheme.hashCode() : 0)) * 31;
            return Boolean.hashCode(focused) + result;
        }

        @Override
        public final String toString() {
            return "Field(id=" + autofillId + ", domain=" + domain + ", scheme=" + scheme + ", focused=" + focused + ")";
        }
    }

    /**
     * Appends to both lists in depth-first order, parent before children, so index 0 of each list
     * is the first match the walk meets. The root call passes null for both inherited values.
     */
    public static final void collectFields(
        ArrayList passwordFields,
        ArrayList usernameFields,
        AssistStructure.ViewNode node,
        String inheritedDomain,
        String inheritedScheme
    ) {

        // A node without its own web domain inherits its parent's origin; a node that
        // declares a domain but no scheme gets no scheme.
        String webDomain = node.getWebDomain();
        if (webDomain == null || Strings.isBlank(webDomain)) {
            webDomain = null;
        }
        String domain = webDomain != null ? webDomain : inheritedDomain;

        String scheme = node.getWebScheme();
        if (scheme != null && Strings.isBlank(scheme)) {
            scheme = null;
        }
        // Example: a parent that reports example.com over https, with a child that declares
        // neither, gives the child example.com and https.
        if (scheme == null) {
            scheme = webDomain == null ? inheritedScheme : null;
        }

        AutofillId autofillId = node.getAutofillId();
        // Only nodes of autofill type 1 (text) that are VISIBLE become candidates. Their children
        // are still visited whatever this node's state is.
        if (autofillId != null && node.getAutofillType() == 1 && node.getVisibility() == View.VISIBLE) {
            String[] hints = node.getAutofillHints();
            if (hints == null) {
                hints = new String[0];
            }
            // Hints are joined with one space between entries, so a view hinted username and
            // emailAddress yields one string that both the contains checks and the label search
            // can see.
            StringBuilder hintsBuilder = new StringBuilder();
            int joined = 0;
            for (String autofillHint : hints) {
                if (++joined > 1) {
                    hintsBuilder.append(" ");
                }
                StringBuilders.appendElement(hintsBuilder, autofillHint, null);
            }
            String hintsJoined = hintsBuilder.toString();

            // Match on the input type and the autofill hints first, then on the field's labels.
            String idEntry = node.getIdEntry();
            String hint = node.getHint();
            String htmlAttributes = null;
            ViewStructure.HtmlInfo htmlInfo = node.getHtmlInfo();
            if (htmlInfo != null) {
                List<Pair<String, String>> attributes = htmlInfo.getAttributes();
                if (attributes != null) {
                    htmlAttributes = CollectionStrings.joinToString(attributes, " ", new AttributeFormatter((byte)1), 30);
                }
            }
            // Null parts are dropped before joining, so a view without HTML info contributes only
            // its hints, id entry and hint text.
            String labels = CollectionStrings.joinToString(ArrayLists.filterNotNull(new String[]{hintsJoined, idEntry, hint, htmlAttributes}), " ", null, 62);

            // Keeps only the variation bits of the input type. 0x80, 0x90 and 0xe0 are Android's
            // password, visible-password and web-password text variations.
            int inputClass = node.getInputType() & 0xff0;
            boolean isPassword = inputClass == 0x0000_0080 || inputClass == 0x0000_00e0 || inputClass == 0x0000_0090 || Strings.contains(hintsJoined, "password", true) || passwordPattern.pattern.matcher(labels).find();
            boolean isUsername = Strings.contains(hintsJoined, "username", true) || Strings.contains(hintsJoined, "emailAddress", true) || usernamePattern.pattern.matcher(labels).find();

            Field field = new Field(autofillId, domain, scheme, node.isFocused());
            // Password takes precedence: a view labelled user_password matches both patterns but
            // goes only into the password list.
            if (isPassword) {
                passwordFields.add(field);
            } else if (isUsername) {
                usernameFields.add(field);
            }
        }

        // Children receive this node's resolved domain and scheme, not the raw inherited ones, so
        // origin information carries down the tree.
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            collectFields(passwordFields, usernameFields, node.getChildAt(i), domain, scheme);
        }
    }
}
