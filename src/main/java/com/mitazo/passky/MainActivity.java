/*
 * Activity that styles the system bars before the base activity runs its own onCreate, and keeps
 * the web view handed to it. It re-runs its launch action when a new intent carries an autofill or
 * credential request. That launch is posted to the UI thread, either directly from onNewIntent or
 * on the next resume when pendingLaunch is set.
 */
package com.mitazo.passky;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import unnamed.ActivityRunnable;
import unnamed.BarStyle;
import unnamed.DarkModeDetector;
import unnamed.SystemBarsSetup;
import unnamed.SystemBarsSetupApi29;
import unnamed.SystemBarsSetupApi30;
import unnamed.SystemBarsSetupBase;

public final class MainActivity extends TauriActivity {
    public RustWebView webView;
    public boolean pendingLaunch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both BarStyle values share the detector, which is also asked directly for the two
        // dark-mode flags passed on below.
        DarkModeDetector detector = DarkModeDetector.INSTANCE;
        BarStyle lightBar = new BarStyle(0, 0, detector);
        BarStyle darkBar = new BarStyle(-419430401, -2145707237, detector);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        boolean statusBarDark = detector.invoke(resources);
        boolean navigationBarDark = detector.invoke(resources);
        int sdk = Build.VERSION.SDK_INT;
        // Picks the setup for the running SDK: one for 30 and above, one for 29, and a base one
        // for anything older.
        SystemBarsSetup barsSetup;
        if (sdk >= 30) {
            barsSetup = new SystemBarsSetupApi30();
        } else if (sdk >= 29) {
            barsSetup = new SystemBarsSetupApi29();
        } else {
            barsSetup = new SystemBarsSetupBase();
        }
        Window window = getWindow();
        // Styles are applied and the window is adjusted in that order, both before super.onCreate
        // runs.
        barsSetup.applyStyles(lightBar, darkBar, window, decorView, statusBarDark, navigationBarDark);
        barsSetup.adjustWindow(getWindow());
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes over the new intent when it, or the current one, carries an autofill or
     * credential request, and reloads the launch on the UI thread.
     */
    @Override
    public final void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // The current intent must be read before setIntent replaces it, or wasPending would only
        // repeat the incoming check. When neither intent is an autofill or credential request, the
        // method returns and the current intent stays.
        Intent current = getIntent();
        boolean wasPending = current != null && (current.getBooleanExtra("passky.autofill", false) || current.getStringExtra("passky.credential") != null);
        boolean incoming = i.getBooleanExtra("passky.autofill", false) || i.getStringExtra("passky.credential") != null;
        if (!incoming && !wasPending) {
            return;
        }
        setIntent(i);
        // Clearing the flag keeps the following onResume from posting a second launch.
        pendingLaunch = false;
        runOnUiThread(new ActivityRunnable(this, (byte)5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posts the launch at most once for each time the flag is set, because the flag is cleared
        // before posting.
        if (!pendingLaunch) {
            return;
        }
        pendingLaunch = false;
        runOnUiThread(new ActivityRunnable(this, (byte)5));
    }

    @Override
    public final void onWebViewCreate(RustWebView webView) {
        this.webView = webView;
    }

}
