/*
 * Immutable int holder whose constructor is public, so wrap and new build equivalent instances.
 */
package overlay.holder;

public class SizeHolder {

    private final int value;

    public SizeHolder(int value) {
        this.value = value;
    }

    public static SizeHolder wrap(int value) {
        return new SizeHolder(value);
    }

    public int getValue() {
        return value;
    }
}
