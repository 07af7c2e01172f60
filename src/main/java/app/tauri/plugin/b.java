/*
 * Delivers an activity result to the request that a.c registered. When d is 0 it takes the
 * PendingResult from the activity's launchers.d and passes the outcome to that PendingResult's
 * ResultCallback. Any other d looks up the launchers and returns without using the outcome.
 */
package app.tauri.plugin;

import com.mitazo.passky.TauriActivity;

import unnamed.ActivityOutcome;
import unnamed.OutcomeCallback;
import unnamed.ResultCallback;

public final class b implements OutcomeCallback {
    public final byte d;
    public final TauriActivity e;

    public b(TauriActivity activity, byte t) {
        this.d = t;
        this.e = activity;
    }

    @Override
    public final void a(Object p) {
        TauriActivity activity = this.e;
        ActivityOutcome result = (ActivityOutcome) p;
        switch (d) {
            case 0:
            {
                // hand the result to the request that is waiting for it
                PluginManager.ResultLaunchers launchers = (PluginManager.ResultLaunchers) PluginManager.b.get(activity);
                PluginManager.PendingResult intermediates = null;
                if (launchers != null) {
                    intermediates = launchers.d;
                    // The slot is cleared before the callback runs, so the callback can start
                    // another request without hitting ResultPendingException, and a repeated
                    // result finds nothing to deliver.
                    launchers.d = null;
                }
                if (intermediates != null) {
                    ResultCallback callback = intermediates.a;
                    callback.onResult(result);
                }
                return;
            }
            default:
            {
                PluginManager.ResultLaunchers launchers = (PluginManager.ResultLaunchers) PluginManager.b.get(activity);
                return;
            }
        }
    }
}
