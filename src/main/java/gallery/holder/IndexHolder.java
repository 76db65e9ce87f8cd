/*
 * Wraps one immutable int value, built only through the static create factory.
 */
package gallery.holder;

public class IndexHolder {
    public final int value;

    private IndexHolder(int value) {
        this.value = value;
    }

    public static IndexHolder create(int value) {
        return new IndexHolder(value);
    }
}
