/*
 * Reads a get request from its bundle form, below API 34: "options", each a bundle with
 * "type" and "data", and the caller as CreateRequestBundleReader reads it.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class GetRequestBundleReader {
    public static GetRequest fromBundle(Bundle bundle) {
        List<Object> options = new ArrayList<>();
        for (Bundle option : bundle.getParcelableArrayList("options", Bundle.class)) {
            options.add(PublicKeyCreateRequest.TYPE.equals(option.getString("type")) ? new PublicKeyGetOption(option.getBundle("data")) : option);
        }
        return new GetRequest(options, CreateRequestBundleReader.callerOf(bundle));
    }
}
