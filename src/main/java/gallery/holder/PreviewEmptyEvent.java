package gallery.holder;

/**
 * Posted when the preview list became empty.
 */
public class PreviewEmptyEvent {
}
