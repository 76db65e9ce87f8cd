package gallery.holder;

/**
 * Posted after the date display format changed; date pages reload.
 */
public class DateViewChangeEvent {
}
