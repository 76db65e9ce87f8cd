package gallery.holder;

/**
 * Posted when the security question setup finished; the setup tip is hidden.
 */
public class SecuritySetFinishEvent {
}
