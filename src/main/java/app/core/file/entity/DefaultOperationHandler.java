package app.core.file.entity;

import com.util.library.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Does the file work of the operations with java.io: copy, move and delete. An existing target is
 * never overwritten; the target's folder is created when missing.
 */
public class DefaultOperationHandler {

    public boolean copy(File source, File target) {
        if (!source.isFile() || target.exists() || !makeParent(target)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            IoUtils.copyStream(in, out);
            out.close();
            out = null;
            target.setLastModified(source.lastModified());
            return true;
        } catch (Exception e) {
            IoUtils.closeQuietly(out);
            // A partly written copy is removed.
            target.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Renames the file; across volumes, where a rename fails, the file is copied and the source
     * deleted.
     */
    public boolean move(File source, File target) {
        if (!source.isFile() || target.exists() || !makeParent(target)) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (!copy(source, target)) {
            return false;
        }
        if (!source.delete()) {
            target.delete();
            return false;
        }
        return true;
    }

    public boolean delete(File file) {
        return file.delete() || !file.exists();
    }

    private static boolean makeParent(File target) {
        File parent = target.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
