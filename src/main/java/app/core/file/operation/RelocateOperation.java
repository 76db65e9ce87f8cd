package app.core.file.operation;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves the file into the private (hidden) folder or back out of it, to the target path.
 */
public class RelocateOperation extends MoveOperation {

    public RelocateOperation(ImageEntity entity) {
        super(entity);
    }
}
