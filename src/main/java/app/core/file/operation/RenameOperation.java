package app.core.file.operation;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Gives the file the target path, a new name in the same folder.
 */
public class RenameOperation extends MoveOperation {

    public RenameOperation(ImageEntity entity) {
        super(entity);
    }
}
