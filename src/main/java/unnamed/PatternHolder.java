/*
 * A regular expression compiled once, with its flags.
 */
package unnamed;

import java.util.regex.Pattern;

public class PatternHolder {
    public final Pattern pattern;

    public PatternHolder(int flags, String regex) {
        this.pattern = Pattern.compile(regex, flags);
    }
}
