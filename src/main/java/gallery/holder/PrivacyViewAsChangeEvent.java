package gallery.holder;

/**
 * Posted after the private album view mode changed; the screen rebuilds its page.
 */
public class PrivacyViewAsChangeEvent {
}
