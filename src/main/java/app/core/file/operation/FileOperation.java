package app.core.file.operation;

import app.core.file.entity.DefaultOperationHandler;
import app.core.file.entity.FileEntity;

import java.io.File;

/**
 * One file action on one entity, run by a FileOperationTask.
 */
public abstract class FileOperation<T extends FileEntity> {
    private final T entity;

    protected FileOperation(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    /**
     * Does the action with the handler and tells whether it succeeded.
     */
    protected abstract boolean execute(DefaultOperationHandler handler);

    protected File source() {
        return new File(entity.getPath());
    }

    /** The target path, set by the task's item listener before the action runs. */
    protected File target() {
        return entity.getTargetPath() == null ? null : new File(entity.getTargetPath());
    }
}
