/*
 * Immutable wrapper for one int, created through the static wrap factory and read with getValue.
 */
package overlay.holder;

public class IntHolder {

    private final int value;

    private IntHolder(int value) {
        this.value = value;
    }

    public static IntHolder wrap(int value) {
        return new IntHolder(value);
    }

    public int getValue() {
        return value;
    }
}
