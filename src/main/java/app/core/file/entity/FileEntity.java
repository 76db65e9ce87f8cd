package app.core.file.entity;

/**
 * A file that a FileOperation works on: its current path and the path the operation writes to.
 */
public interface FileEntity {
    String getPath();

    String getTargetPath();
}
