package app.core.file.operation.listener;

import android.content.Context;

import app.core.file.entity.FileEntity;
import app.core.file.operation.FileOperation;

/**
 * Told before and after each operation of a task, on the task's worker thread.
 */
public interface ItemOperationListener {
    /** Runs before the action; the place to set the entity's target path. */
    void onItemStart(Context context, FileOperation<? extends FileEntity> operation);

    void onItemComplete(Context context, FileOperation<? extends FileEntity> operation, boolean success);
}
