package gallery.holder;

/**
 * Posted when search results were added to the previewed list.
 */
public class SearchInsertEvent {
}
