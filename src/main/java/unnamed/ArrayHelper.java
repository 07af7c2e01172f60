/*
 * Array helpers: bytes joined with ':' through a formatter, and an array seen as a list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelper {
    public static String joinBytes(byte[] bytes, ByteFormatter formatter) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                joined.append(':');
            }
            joined.append(formatter.format(bytes[i]));
        }
        return joined.toString();
    }

    public static <T> List<T> elementsOf(T[] array) {
        return Arrays.asList(array);
    }
}
