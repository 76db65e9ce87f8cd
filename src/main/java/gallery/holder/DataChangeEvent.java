package gallery.holder;

/**
 * Posted when album data changed; album screens reload.
 */
public class DataChangeEvent {
}
