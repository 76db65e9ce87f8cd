package app.update;

/**
 * Holds one flag, which is false until set.
 */
public class UpdateResult {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
