package gallery.holder;

/**
 * Posted after the album grid column count changed; album grids re-read the span count.
 */
public class AlbumColumnsSelectEvent {
}
