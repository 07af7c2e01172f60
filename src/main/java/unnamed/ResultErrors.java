/*
 * The exception of a failed outcome, or null for a value.
 */
package unnamed;

public final class ResultErrors {
    public static Throwable exceptionOf(Object outcome) {
        return outcome instanceof FailureResult ? ((FailureResult) outcome).exception : null;
    }
}
