package gallery.holder;

/**
 * Posted to close the album screens and their pages.
 */
public class ExitAlbumEvent {
}
