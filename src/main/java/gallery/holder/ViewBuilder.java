/*
 * Instances come only from create; the class holds no state at all.
 */
package gallery.holder;

public class ViewBuilder {
    private ViewBuilder() {
    }

    public static ViewBuilder create() {
        return new ViewBuilder();
    }
}
