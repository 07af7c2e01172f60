/*
 * Marks the party that waits on an activity launch; the PendingResult keeps it beside the
 * ResultCallback.
 */
package unnamed;

public interface LaunchCallback {
}
