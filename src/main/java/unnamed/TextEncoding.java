/*
 * The charset of JSON read from resources and servers.
 */
package unnamed;

import java.nio.charset.Charset;

public final class TextEncoding {
    public static final Charset CHARSET = TextCharsets.DEFAULT;
}
