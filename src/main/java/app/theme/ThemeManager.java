/*
 * Process-wide holder of the current StyleProvider and a set of ThemeListener objects, created
 * lazily through getInstance with double-checked locking on a volatile field. Provider changes and
 * the lazy default both synchronize on a private lock object.
 */
package app.theme;

import java.util.HashSet;
import java.util.Set;

public class ThemeManager {
    private static volatile ThemeManager instance = null;

    private StyleProvider provider;
    private final Set<ThemeListener> listeners = new HashSet<>();
    private final byte[] lock = new byte[0];

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeManager() {
        // to do nothing
    }

    /**
     * Without force, an existing provider is kept. Because getStyle installs the default on first
     * use, a non-forced setProvider after that has no effect.
     */
    public void setProvider(StyleProvider provider, boolean force) {
        synchronized (lock) {
            if (force || null == this.provider) {
                this.provider = provider;
            }
        }
    }

    /**
     * Falls back to a DefaultStyleProvider the first time it is called with no provider set.
     */
    public StateStyle getStyle() {
        if (null == provider) {
            synchronized (lock) {
                if (null == provider) {
                    provider = new DefaultStyleProvider();
                }
            }
        }
        return provider.getStyle();
    }

    /**
     * The set is a HashSet, so adding the same listener twice keeps one entry.
     */
    public void addListener(ThemeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }
}
