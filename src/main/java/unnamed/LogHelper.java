/*
 * Logs credential-request problems under one tag.
 */
package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void error(String message) {
        Log.e("Passky", message);
    }

    public static void warn(String message) {
        Log.w("Passky", message);
    }
}
