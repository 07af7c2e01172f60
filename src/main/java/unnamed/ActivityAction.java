/*
 * A two-argument action run against an activity; app.tauri.plugin.a takes the activity and the
 * launch callback.
 */
package unnamed;

public interface ActivityAction {
    void c(Object p, Object p2);
}
