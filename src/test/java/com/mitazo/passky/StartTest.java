/*
 * Starts MainActivity under Robolectric with its page-load callbacks already run. It then checks
 * the loaded URL, the navigation bar colour, the error for an unknown command, the reload on a new
 * request intent, and the blocking of service workers.
 */
package com.mitazo.passky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    ActivityController<MainActivity> controller;
    ShadowWebView page;

    @Before
    public void start() throws Exception {
        Device.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = shadowOf(controller.get().webView);
        // Fires the web view client's successful page-load callbacks, so any work tied to the page
        // loading has run before each test.
        page.performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void loadsThePageAndStylesTheBars() {
        assertEquals(TauriActivity.PAGE_URL, page.getLastLoadedUrl());
        // 0xe6ffffff is white with alpha 0xe6, about 90 percent opaque.
        assertEquals(0xe6ffffff, controller.get().getWindow().getNavigationBarColor());
    }

    @Test
    public void rejectsAnUnknownCommand() {
        Ipc ipc = (Ipc) page.getJavascriptInterface("ipc");
        ipc.postMessage("{\"cmd\":\"plugin:passky|nothing\",\"callback\":1,\"error\":2,\"payload\":{}}");
        // The message matches the fallback for a command name that no @Command method has,
        // delivered to the page's error function 2.
        assertEquals("window[\"_2\"](\"command nothing not found\")", page.getLastEvaluatedJavascript());
    }

    @Test
    public void reloadsOnARequestIntent() {
        controller.newIntent(new Intent().putExtra("passky.autofill", true));
        // A new intent carrying passky.autofill makes the page reload exactly once.
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void blocksServiceWorkersOfTheAppHost() {
        // The app host is still matched with upper case and a trailing dot, and is answered with
        // 403; another host gets 0.
        assertEquals(403, Device.serviceWorkerStatus("https://Tauri.localhost./sw.js"));
        assertEquals(0, Device.serviceWorkerStatus("https://example.com/sw.js"));
    }
}
