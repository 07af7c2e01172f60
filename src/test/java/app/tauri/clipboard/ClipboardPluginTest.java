/*
 * Drives the clipboard plugin through Device.post on a MainActivity built with Robolectric. Each
 * test checks two things: the script the page would receive, and what lands on the system
 * ClipboardManager. Each test gets a fresh activity after Device.install. The expected scripts
 * show resolved calls going to window["_1"] and rejected calls going to window["_2"].
 */
package app.tauri.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.mitazo.passky.Device;
import com.mitazo.passky.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardPluginTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Device.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void writesAndReadsText() {
        // Nothing has been written yet, so the first read is rejected rather than resolved with
        // empty text.
        assertEquals("window[\"_2\"](\"clipboard is empty\")", Device.post(activity, "clipboard-manager|readText", "{}"));
        Device.post(activity, "clipboard-manager|writeText", "{\"plainText\":{\"text\":\"one\",\"label\":\"first\"}}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label passed to writeText ends up on the clip description, not in the text that is
        // read back.
        assertEquals("first", clipboard.getPrimaryClipDescription().getLabel());
        Device.post(activity, "clipboard-manager|writeText", "{\"plainText\":{\"text\":\"two\"}}");
        // The second write had no label and replaced the first clip, so the read returns only the
        // text "two" with no label field.
        assertEquals("window[\"_1\"]({\"plainText\":{\"text\":\"two\"}})", Device.post(activity, "clipboard-manager|readText", "{}"));
    }

    @Test
    public void writesASecretMarkedSensitive() {
        Device.post(activity, "clipboard-manager|writeSecret", "{\"text\":\"s3cret\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s3cret", clipboard.getPrimaryClip().getItemAt(0).getText());
        // Sensitivity is carried as the EXTRA_IS_SENSITIVE boolean in the description extras, next
        // to the plain text item.
        assertTrue(clipboard.getPrimaryClipDescription().getExtras().getBoolean(ClipDescription.EXTRA_IS_SENSITIVE));
    }

    @Test
    public void rejectsMalformedWrite() {
        // Options without a plainText key are rejected; only the start of the message is checked,
        // so the rest of it is not fixed by this test.
        assertTrue(Device.post(activity, "clipboard-manager|writeText", "{\"other\":{\"text\":\"x\"}}").startsWith("window[\"_2\"](\"unknown write options"));
    }
}
