/*
 * Holds the WebView APK's boundary interface for one web view.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class ProviderAdapter {
    public final WebViewProviderBoundaryInterface boundaryInterface;

    public ProviderAdapter(WebViewProviderBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }
}
