/*
 * Delivers an activity result to the request that a.c registered. When kind is 0 it takes the
 * PendingResult from the activity's launchers.d and passes the outcome to that PendingResult's
 * ResultCallback. Any other kind looks up the launchers and returns without using the outcome.
 */
package app.tauri.plugin;

import com.mitazo.passky.TauriActivity;

import unnamed.ActivityOutcome;
import unnamed.OutcomeCallback;
import unnamed.ResultCallback;

public final class b implements OutcomeCallback {
    public final byte kind;
    public final TauriActivity activity;

    public b(TauriActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void a(Object outcome) {
        ActivityOutcome result = (ActivityOutcome) outcome;
        switch (kind) {
            case 0:
            {
                // hand the result to the request that is waiting for it
                PluginManager.ResultLaunchers launchers = (PluginManager.ResultLaunchers) PluginManager.b.get(activity);
                PluginManager.PendingResult pending = null;
                if (launchers != null) {
                    pending = launchers.d;
                    // The slot is cleared before the callback runs, so the callback can start
                    // another request without hitting ResultPendingException, and a repeated
                    // result finds nothing to deliver.
                    launchers.d = null;
                }
                if (pending != null) {
                    ResultCallback callback = pending.a;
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
