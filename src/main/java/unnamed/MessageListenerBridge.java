/*
 * The boundary side of a web message listener, as the WebView APK calls it.
 */
package unnamed;

import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.WebMessageListenerAdapter;

public final class MessageListenerBridge extends WebMessageListenerAdapter {
    public final byte kind;

    public MessageListenerBridge(WebViewCompat.WebMessageListener listener, byte kind) {
        super(listener);
        this.kind = kind;
    }
}
