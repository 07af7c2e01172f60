/*
 * Holds the process-wide set of hosts whose service worker requests are refused.
 * blockServiceWorkers lowercases each host, strips its trailing '.', and publishes the new set.
 * The first time it runs, it also installs BlockingServiceWorkerClient. That client checks each
 * request's host with isBlockedHost, normalized the same way, and answers blocked hosts with
 * blockedResponse. For example, "Shop.Test." on either side is stored and looked up as
 * "shop.test".
 */
package com.mitazo.passky;

import android.net.Uri;
import android.util.Pair;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.CollectionHelper;
import unnamed.MapSizing;
import unnamed.StringHelper;

final class CustomProtocolHostGuard {
    public static final CustomProtocolHostGuard INSTANCE = new CustomProtocolHostGuard();
    public static boolean blockingEnabled = false;
    /**
     * Volatile and replaced as a whole set, so the service worker thread always sees a complete
     * set.
     */
    public static volatile Set blockedHosts = Collections.EMPTY_SET;

    public static boolean isBlockedHost(final Set s, final Uri uri) {
        s.getClass();
        final String host = uri.getHost();
        // A URI with no host is looked up as null.
        return CollectionHelper.containsElement(s, host != null ? StringHelper.trimTrailing(host.toLowerCase(Locale.ROOT), '.') : null);
    }

    public static WebResourceResponse blockedResponse() {
        Pair[] headers = {new Pair<>("Cache-Control", "no-store")};
        Map headersFrom = new HashMap<>(MapSizing.capacityFor(1));
        Pair header = headers[0];
        headersFrom.put(header.first, header.second);

        // An empty, uncacheable 403 "Forbidden" body with no text encoding.
        return new WebResourceResponse("text/plain", null, 403, "Forbidden", headersFrom,
                new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Synchronized so that concurrent calls install the client only once. blockingEnabled is read
     * and written only under this lock.
     */
    public static synchronized void blockServiceWorkers(Set<String> hosts) {
        Set<String> normalized = new HashSet<>();
        for (String host : hosts) {
            normalized.add(StringHelper.trimTrailing(host.toLowerCase(Locale.ROOT), '.'));
        }
        blockedHosts = normalized;
        if (!blockingEnabled) {
            ServiceWorkerController.getInstance().setServiceWorkerClient(new BlockingServiceWorkerClient());
            blockingEnabled = true;
        }
    }

    public CustomProtocolHostGuard() {}
}
