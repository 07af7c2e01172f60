/*
 * Lays the content behind the system bars and styles them, per SDK level.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public interface SystemBarsSetup {
    void applyStyles(BarStyle statusBar, BarStyle navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark);

    void adjustWindow(Window window);
}
