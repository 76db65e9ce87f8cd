package gallery.holder;

/**
 * Posted when the user leaves the private-album lock without unlocking; private screens close on it.
 */
public class CancelLockEvent {
}
