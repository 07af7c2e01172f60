/*
 * Holds the plugin invoke that a biometric unlock answers.
 */
package unnamed;

public final class InvokeHolder {
    public final Object invoke;

    public InvokeHolder(Object invoke) {
        this.invoke = invoke;
    }
}
