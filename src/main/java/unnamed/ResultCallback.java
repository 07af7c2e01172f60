/*
 * Called by a plugin request with the ActivityOutcome of the activity it started.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object outcome);
}
