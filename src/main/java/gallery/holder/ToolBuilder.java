/*
 * Instances come only from create; the class holds no state at all.
 */
package gallery.holder;

public class ToolBuilder {
    private ToolBuilder() {
    }

    public static ToolBuilder create() {
        return new ToolBuilder();
    }
}
