/*
 * Immutable holder for one PlayerComponent reference, created only through wrap; the reference is
 * stored as given with no null check.
 */
package overlay.holder;

import com.app.gallery.module.video.player.engine.PlayerComponent;

public class ComponentHolder {

    private final PlayerComponent component;

    private ComponentHolder(PlayerComponent component) {
        this.component = component;
    }

    public static ComponentHolder wrap(PlayerComponent component) {
        return new ComponentHolder(component);
    }

    public PlayerComponent getComponent() {
        return component;
    }
}
