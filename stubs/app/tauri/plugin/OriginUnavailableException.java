/*
 * Stand-in for the runtime's plugin library: the activity cannot start an activity for a result.
 */
package app.tauri.plugin;

public final class OriginUnavailableException extends IllegalStateException {
    public OriginUnavailableException() {
        super("the activity cannot start an activity for a result");
    }
}
