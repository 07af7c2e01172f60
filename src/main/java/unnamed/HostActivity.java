/*
 * Base of the activities that host plugins and can start activities for their results.
 */
package unnamed;

import android.app.Activity;

public abstract class HostActivity extends Activity {
}
