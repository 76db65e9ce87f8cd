package app.core.file.operation;

import app.core.file.entity.DefaultOperationHandler;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves the file to the target path, into another album folder.
 */
public class MoveOperation extends FileOperation<ImageEntity> {

    public MoveOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean execute(DefaultOperationHandler handler) {
        return target() != null && handler.move(source(), target());
    }
}
