package app.core.file.manager;

import app.core.file.operation.FileOperationTask;
import app.executor.BackgroundExecutor;

import com.util.library.ThreadUtils;

/**
 * Runs file operation tasks on the background executor and reports each task's result on the
 * main thread.
 */
public class FileOperationManager {
    private static final FileOperationManager instance = new FileOperationManager();

    private FileOperationManager() {
    }

    public static FileOperationManager getInstance() {
        return instance;
    }

    public void submit(final FileOperationTask task) {
        BackgroundExecutor.get().execute(() -> {
            final int successCount = task.run();
            ThreadUtils.getInstance().post(() -> task.complete(successCount));
        });
    }
}
