/*
 * Marks the synthetic constructors of the clipboard data classes; never instantiated.
 */
package unnamed;

public final class ConstructorMarker {
    private ConstructorMarker() {}
}
