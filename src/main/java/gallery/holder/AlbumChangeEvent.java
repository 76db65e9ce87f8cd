package gallery.holder;

/**
 * Posted after albums were renamed or items moved between them; album lists reload.
 */
public class AlbumChangeEvent {
}
