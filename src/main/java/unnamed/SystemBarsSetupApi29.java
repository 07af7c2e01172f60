/*
 * As the base setup, and the system adds no contrast of its own to a transparent bar.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsSetupApi29 extends SystemBarsSetupBase {
    @Override
    public void applyStyles(BarStyle statusBar, BarStyle navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark) {
        super.applyStyles(statusBar, navigationBar, window, decorView, statusBarDark, navigationBarDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(navigationBar.scrim(navigationBarDark) == 0);
    }
}
