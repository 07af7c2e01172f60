/*
 * A regular expression compiled once without flags.
 */
package unnamed;

public final class CompiledRegex extends PatternHolder {
    public CompiledRegex(String regex) {
        super(0, regex);
    }
}
