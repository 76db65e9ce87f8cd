/*
 * Mutable flag holder: setUpdateAvailable stores the value that hasUpdate returns, false by
 * default.
 */
package app.update;

public class UpdateResult {
    private boolean enabled;

    public boolean hasUpdate() {
        return enabled;
    }

    public void setUpdateAvailable(boolean enabled) {
        this.enabled = enabled;
    }
}
