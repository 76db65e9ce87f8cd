package gallery.holder;

/**
 * Posted after the previewed item was hidden or unhidden; the preview updates its list.
 */
public class PrivacyChangeEvent {
}
