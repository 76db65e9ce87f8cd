/*
 * Declares an empty public class with no declared fields or methods.
 */
package gallery.holder;

public class PlaceholderW {
}
