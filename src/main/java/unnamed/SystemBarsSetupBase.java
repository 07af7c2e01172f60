/*
 * Edge-to-edge through the system UI visibility flags: each bar gets the scrim its dark flag
 * selects, and light bars get dark icons.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up edge-to-edge drawing in two independent steps: applyStyles takes each bar's colour from
 * its BarStyle, then builds one flag word and writes it to the decor view, while adjustWindow lets
 * the window lay out into short-edge display cutouts.
 */
public class SystemBarsSetupBase implements SystemBarsSetup {
    @Override
    public void applyStyles(BarStyle statusBar, BarStyle navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark) {
        window.setStatusBarColor(statusBar.scrim(statusBarDark));
        window.setNavigationBarColor(navigationBar.scrim(navigationBarDark));
        // setSystemUiVisibility replaces the whole flag word, so the layout flags and any
        // light-bar flags must all be in one value before the single call.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusBarDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navigationBarDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void adjustWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
