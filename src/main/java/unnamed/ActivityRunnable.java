/*
 * Runs an action of an activity on the UI thread; kind 5 reloads MainActivity's page.
 */
package unnamed;

import android.app.Activity;

import com.mitazo.passky.MainActivity;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final byte kind;

    public ActivityRunnable(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((MainActivity) activity).webView.reload();
                return;
            default:
                throw new IllegalStateException("unknown action " + kind);
        }
    }
}
