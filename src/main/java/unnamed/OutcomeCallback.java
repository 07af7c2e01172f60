/*
 * Receives the outcome of an activity started for a result.
 */
package unnamed;

public interface OutcomeCallback {
    void a(Object p);
}
