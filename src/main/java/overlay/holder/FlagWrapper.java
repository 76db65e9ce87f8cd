/*
 * Immutable wrapper for one boolean, created only through the static wrap factory.
 */
package overlay.holder;

public class FlagWrapper {

    private final boolean flag;

    private FlagWrapper(boolean flag) {
        this.flag = flag;
    }

    public static FlagWrapper wrap(boolean flag) {
        return new FlagWrapper(flag);
    }

    public boolean isFlag() {
        return flag;
    }
}
