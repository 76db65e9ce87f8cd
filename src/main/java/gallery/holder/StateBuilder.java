/*
 * Instances come only from create; the class holds no state at all.
 */
package gallery.holder;

public class StateBuilder {
    private StateBuilder() {
    }

    public static StateBuilder create() {
        return new StateBuilder();
    }
}
