/*
 * Stand-in for the runtime's plugin library: an earlier request still waits for its result.
 */
package app.tauri.plugin;

public final class ResultPendingException extends IllegalStateException {
    public ResultPendingException(String message) {
        super(message);
    }
}
