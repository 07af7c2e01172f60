/*
 * Starts an activity for a plugin request and records who receives its result. c rejects an
 * activity that is finishing or destroyed, and one that is not a HostActivity or has no entry in
 * PluginManager.b. It refuses a second request while launchers.d is occupied, stores a
 * PendingResult pairing the callback with the supplied launch callback, then launches the intent.
 * Class b reads and clears the same launchers.d when the result arrives.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import unnamed.ActivityAction;
import unnamed.HostActivity;
import unnamed.LaunchCallback;
import unnamed.ResultCallback;

public final class a implements ActivityAction {
    public final PluginHandle handle;
    public final Intent intent;
    public final ResultCallback callback;

    public a(PluginHandle handle, Intent intent, ResultCallback callback) {
        this.handle = handle;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public final void c(Object target, Object waiter) {
        try {
            Activity activity = (Activity) target;
            LaunchCallback activityResultCallback = (LaunchCallback) waiter;

            if (activity.isFinishing() || activity.isDestroyed()) {
                throw new OriginUnavailableException();
            }

            HostActivity resultHandler;
            if (activity instanceof HostActivity) {
                resultHandler = (HostActivity) activity;
            } else {
                resultHandler = null;
            }

            if (resultHandler != null) {
                PluginManager.ResultLaunchers launchers = (PluginManager.ResultLaunchers) PluginManager.b.get(resultHandler);
                if (launchers != null) {
                    if (launchers.d != null) {
                        throw new ResultPendingException("another request from the same activity is still waiting for its result");
                    }

                    // Filled before the launch, so a result handled by b already finds the waiting
                    // request.
                    launchers.d = new PluginManager.PendingResult(this.callback, activityResultCallback);

                    try {
                        launchers.c.launch(intent);
                        return;
                    } catch (Exception ex) {
                        // Clearing the slot after a failed launch keeps every later request from
                        // being refused with ResultPendingException.
                        launchers.d = null;
                        throw ex;
                    }
                }
            }
            throw new OriginUnavailableException();
        } catch (Throwable thrown) {
            // Checked exceptions leave c unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
