package gallery.holder;

/**
 * Posted when items were removed; album pages reload.
 */
public class RemovedEvent {
}
