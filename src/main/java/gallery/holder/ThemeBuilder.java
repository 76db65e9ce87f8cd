/*
 * Instances come only from create; the class holds no state at all.
 */
package gallery.holder;

public class ThemeBuilder {
    private ThemeBuilder() {
    }

    public static ThemeBuilder create() {
        return new ThemeBuilder();
    }
}
