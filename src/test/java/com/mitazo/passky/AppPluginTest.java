/*
 * Exercises the passky plugin's seal, open and bars commands, plus PluginHandle's start-for-result
 * path, on a Robolectric MainActivity. An open call only shows a biometric prompt, which runs
 * under the BiometricSensor shadow. The test then completes or fails that session, idles the main
 * looper and reads the script last evaluated on the activity's web view.
 */
package com.mitazo.passky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowInsetsController;

import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import unnamed.ActivityOutcome;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricSensor.class)
public class AppPluginTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Device.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String seal(String text) throws Exception {
        String script = Device.post(activity, "passky|seal", new JSONObject().put("text", text).toString());
        // Pulls the resolved object out of the script: for example, window["_1"]({"sealed":"S"})
        // gives {"sealed":"S"}. S is itself a JSON string that must carry a nonce.
        String sealed = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')'))).getString("sealed");
        assertTrue(new JSONObject(sealed).has("nonce"));
        return sealed;
    }

    String open(String sealed) throws Exception {
        return Device.post(activity, "passky|open", new JSONObject().put("title", "Unlock").put("cancel", "Back").put("sealed", sealed).toString());
    }

    @Test
    public void sealsAndOpensBehindThePrompt() throws Exception {
        String first = seal("first secret");
        String second = seal("second");
        // Opening the later seal first shows that each sealed value opens on its own, whatever the
        // order it was sealed in.
        open(second);
        assertEquals("Unlock", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Queued main-thread work is run before the script is read, so the prompt's result has
        // been delivered to the page.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("window[\"_1\"]({\"text\":\"second\"})", shadowOf(activity.webView).getLastEvaluatedJavascript());
        open(first);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("window[\"_1\"]({\"text\":\"first secret\"})", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void rejectsTamperedDataAndErrors() throws Exception {
        JSONObject sealed = new JSONObject(seal("text"));
        // Overwriting data with the nonce keeps the object well formed but changes its content;
        // the prompt still appears, and the failure only shows after authentication succeeds.
        open(sealed.put("data", sealed.getString("nonce")).toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("window[\"_2\"](\"failed\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
        open(sealed.toString());
        // BiometricPrompt uses error code 10 for a user cancellation, which the plugin reports as
        // cancelled.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "user");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("window[\"_2\"](\"cancelled\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // An unparseable sealed value is rejected at once in the returned script, without waiting
        // for a prompt.
        assertTrue(open("not json").startsWith("window[\"_2\"]"));
    }

    @Test
    public void coloursTheBars() {
        // Asks for opaque black, dark bars: both colours come out as 0xff000000, and the
        // light-status-bar appearance bit stays clear.
        Device.post(activity, "passky|bars", "{\"color\":\"#000000\",\"dark\":true}");
        assertEquals(0xff000000, activity.getWindow().getNavigationBarColor());
        assertEquals(0xff000000, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Test
    public void startsAnActivityForItsResult() {
        ActivityOutcome[] outcome = new ActivityOutcome[1];
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A handle with no plugin and no Invoke is enough to launch an activity; the one-element
        // array lets the lambda pass the ActivityOutcome back to the test.
        new PluginHandle(new PluginManager(activity), null).startActivityForResult(null, intent, result -> outcome[0] = (ActivityOutcome) result);
        assertEquals(intent, shadowOf(activity).getNextStartedActivityForResult().intent);
        // A RESULT_OK whose data intent has the action "done" must reach the callback, and the
        // outcome exposes that intent as its data.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent("done"));
        assertEquals("done", outcome[0].data.getAction());
    }
}
