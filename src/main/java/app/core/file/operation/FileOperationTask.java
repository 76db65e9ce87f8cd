package app.core.file.operation;

import android.content.Context;

import app.core.file.entity.DefaultOperationHandler;
import app.core.file.entity.FileEntity;
import app.core.file.operation.listener.ItemOperationListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A batch of file operations run one after another by FileOperationManager. The list is kept by
 * reference, so operations added after construction still run.
 */
public class FileOperationTask {
    private final Context context;
    private final List<FileOperation<? extends FileEntity>> operations;
    private DefaultOperationHandler handler = new DefaultOperationHandler();
    private ItemOperationListener itemListener;
    private CompleteListener completeListener;
    private boolean isPrivate;

    public FileOperationTask(Context context, List<FileOperation<? extends FileEntity>> operations) {
        this.context = context.getApplicationContext();
        this.operations = operations;
    }

    public FileOperationTask setOperationHandler(DefaultOperationHandler handler) {
        this.handler = handler;
        return this;
    }

    public void setItemListener(ItemOperationListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Marks the targets as private: each target folder gets a ".nomedia" file, so the media
     * scanner leaves the hidden files alone.
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Runs every operation on the calling thread and returns how many succeeded.
     */
    public int run() {
        int successCount = 0;
        for (FileOperation<? extends FileEntity> operation : operations) {
            if (itemListener != null) {
                itemListener.onItemStart(context, operation);
            }
            if (isPrivate) {
                hideFolder(operation.target());
            }
            boolean success = operation.execute(handler);
            if (success) {
                successCount++;
            }
            if (itemListener != null) {
                itemListener.onItemComplete(context, operation, success);
            }
        }
        return successCount;
    }

    public void complete(int successCount) {
        if (completeListener != null) {
            completeListener.onComplete(operations, successCount);
        }
    }

    private static void hideFolder(File target) {
        File folder = target == null ? null : target.getParentFile();
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            return;
        }
        try {
            new File(folder, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }

    public interface CompleteListener {
        /** Runs on the main thread once every operation has run. */
        void onComplete(List<FileOperation<? extends FileEntity>> list, int successCount);
    }
}
