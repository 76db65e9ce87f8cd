/*
 * Immutable wrapper for one boolean, created only through the static wrap factory.
 */
package overlay.holder;

public class BoolHolder {

    private final boolean flag;

    private BoolHolder(boolean flag) {
        this.flag = flag;
    }

    public static BoolHolder wrap(boolean flag) {
        return new BoolHolder(flag);
    }

    public boolean isFlag() {
        return flag;
    }
}
