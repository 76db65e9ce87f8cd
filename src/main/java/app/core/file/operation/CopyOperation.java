package app.core.file.operation;

import app.core.file.entity.DefaultOperationHandler;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Copies the file to the target path; the source stays.
 */
public class CopyOperation extends FileOperation<ImageEntity> {

    public CopyOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean execute(DefaultOperationHandler handler) {
        return target() != null && handler.copy(source(), target());
    }
}
