/*
 * Stores one int through wrap; this class has no getter for it.
 */
package overlay.holder;

public class IntWrapper {

    private final int value;

    private IntWrapper(int value) {
        this.value = value;
    }

    public static IntWrapper wrap(int value) {
        return new IntWrapper(value);
    }
}
