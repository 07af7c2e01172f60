/*
 * Clipboard commands: writeText sets the primary clip from WriteOptions, readText answers the
 * clip's text as ReadClipData, and writeSecret sets a clip marked sensitive.
 */
package app.tauri.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PersistableBundle;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ClipboardPlugin extends Plugin {
    private final ClipboardManager manager;

    public ClipboardPlugin(Activity activity) {
        super(activity);
        this.manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Command
    public void writeText(Invoke invoke) throws Exception {
        WriteOptions.PlainText options = (WriteOptions.PlainText) invoke.parseArgs(WriteOptions.class);
        manager.setPrimaryClip(ClipData.newPlainText(options.getLabel(), options.getText()));
        invoke.d(null);
    }

    @Command
    public void readText(Invoke invoke) throws Exception {
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            invoke.b("clipboard is empty", null);
            return;
        }
        ReadClipData.PlainText data = new ReadClipData.PlainText(null);
        data.text = clip.getItemAt(0).coerceToText(activity).toString();
        invoke.d(new JSObject(new ObjectMapper().writeValueAsString(data)));
    }

    @Command
    public void writeSecret(Invoke invoke) throws Exception {
        ClipData clip = ClipData.newPlainText(null, invoke.parseArgs(WriteSecretArgs.class).getText());
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
        clip.getDescription().setExtras(extras);
        manager.setPrimaryClip(clip);
        invoke.d(null);
    }
}
