/*
 * Immutable wrapper for one float, created through the static wrap factory and read with getValue.
 */
package overlay.holder;

public class FloatHolder {

    private final float value;

    private FloatHolder(float value) {
        this.value = value;
    }

    public static FloatHolder wrap(float value) {
        return new FloatHolder(value);
    }

    public float getValue() {
        return value;
    }
}
