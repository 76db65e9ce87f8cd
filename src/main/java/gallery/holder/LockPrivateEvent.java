package gallery.holder;

/**
 * Posted when the private albums must be locked again; private screens show the lock on it.
 */
public class LockPrivateEvent {
}
