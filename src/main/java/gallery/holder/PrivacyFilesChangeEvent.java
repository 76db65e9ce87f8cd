package gallery.holder;

/**
 * Posted after files were moved into or within the private albums; private pages reload.
 */
public class PrivacyFilesChangeEvent {
}
