package app.core.file.operation;

import app.core.file.entity.DefaultOperationHandler;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Deletes the file; the target path is not used.
 */
public class DeleteOperation extends FileOperation<ImageEntity> {

    public DeleteOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean execute(DefaultOperationHandler handler) {
        return handler.delete(source());
    }
}
