/*
 * Passes the page's web messages to the Ipc bridge.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.mitazo.passky.Ipc;

public final class IpcMessageListener implements WebViewCompat.WebMessageListener {
    public final Ipc ipc;

    public IpcMessageListener(Ipc ipc) {
        this.ipc = ipc;
    }

    @Override
    public final void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
        // Only the message's string data goes on to Ipc.postMessage. The source origin, main-frame
        // flag and reply proxy are not consulted, and no reply is sent back here.
        ipc.postMessage(message.getData());
    }
}
