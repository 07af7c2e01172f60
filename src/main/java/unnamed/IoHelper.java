/*
 * Reads a reader to its end.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class IoHelper {
    public static String readText(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        int read;
        // The loop runs until read reports -1 at end of stream. Each pass appends only the count
        // actually read, up to 8192 characters.
        while ((read = reader.read(buffer)) >= 0) {
            text.append(buffer, 0, read);
        }
        return text.toString();
    }
}
