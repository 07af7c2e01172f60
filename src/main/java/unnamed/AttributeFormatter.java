/*
 * Formats an HTML attribute pair as name=value for joinToString.
 */
package unnamed;

import android.util.Pair;

import java.util.function.Function;

public final class AttributeFormatter implements Function<Object, CharSequence> {
    public final byte kind;

    public AttributeFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence apply(Object element) {
        // The cast accepts only android.util.Pair, so any other element throws ClassCastException.
        // A pair ("id", "user") becomes "id=user", and a null second gives "id=null".
        Pair pair = (Pair) element;
        return pair.first + "=" + pair.second;
    }
}
