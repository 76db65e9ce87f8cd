package gallery.holder;

/**
 * Posted when the device media changed; album pages reload.
 */
public class MediaChangeEvent {
}
