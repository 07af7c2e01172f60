/*
 * Reads a create request from its bundle form, below API 34: "type", "data" and the caller's
 * "package", "signingInfo" and "origin".
 */
package unnamed;

import android.content.pm.SigningInfo;
import android.os.Bundle;

public final class CreateRequestBundleReader {
    public static CreateRequest fromBundle(Bundle bundle) {
        return new CreateRequest(bundle.getString("type"), bundle.getBundle("data"), callerOf(bundle));
    }

    static CallerInfo callerOf(Bundle bundle) {
        return new CallerInfo(bundle.getString("package"), bundle.getParcelable("signingInfo", SigningInfo.class), bundle.getString("origin"));
    }
}
