package gallery.holder;

/**
 * Posted when items were hidden or unhidden; album pages reload.
 */
public class PrivateChangeEvent {
}
