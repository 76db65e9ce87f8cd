package gallery.holder;

/**
 * Posted after the image grid column count changed; pages re-read the span count.
 */
public class ColumnsChangeEvent {
}
