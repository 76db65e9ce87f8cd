/*
 * Wraps one Configuration, fixed at creation through create; the class offers no way to read it
 * back.
 */
package gallery.holder;

import android.content.res.Configuration;

public class ConfigurationHolder {
    private final Configuration configuration;

    private ConfigurationHolder(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationHolder create(Configuration configuration) {
        return new ConfigurationHolder(configuration);
    }
}
