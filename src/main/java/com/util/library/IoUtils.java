/*
 * Stream, file and resource helpers that log failures instead of throwing. They close streams,
 * database transactions and HTTP connections quietly, read whole text from files, streams and
 * assets, copy with optional cancellation and progress, and write strings to files. The readers
 * all funnel into readStream, which closes its input; the copy methods leave both streams open for
 * the caller. Read failures return null and write failures return false.
 */
package com.util.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * 输入输出通用工具类
 */
public class IoUtils {
    /**
     * 关闭输入输出流
     */
    public static void closeQuietly(final Closeable closeable) {
        // A null argument does nothing, so callers can pass a stream that was never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error("IOUtil", e);
            }
        }
    }

    /**
     * Ends a transaction begun on db; a null or closed db is skipped.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error("IOUtil", e);
            }
        }
    }

    /**
     * 取消HttpURLConnection
     */
    public static void disconnectQuietly(final HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                Logger.error("IOUtil", e);
            }
        }
    }

    /**
     * 文件读内容
     */
    public static String readFile(final File file) {
        return readFile(file, null);
    }

    /**
     * 文件读内容
     */
    public static String readFile(final File file, final String charsetName) {
        try {
            // readStream closes this FileInputStream when it closes its reader.
            return readStream(new FileInputStream(file), charsetName);
        } catch (final FileNotFoundException e) {
            Logger.error("IOUtil", e);
            return null;
        }
    }

    /**
     * 流读内容
     */
    public static String readStream(final InputStream is) {
        return readStream(is, null);
    }

    /**
     * 流读内容
     */
    public static String readStream(final InputStream is, final String charsetName) {
        BufferedReader reader = null;
        try {
            // A null charset name means the platform default; an unknown name makes
            // Charset.forName throw an unchecked exception, which the IOException handler does not
            // catch.
            final Charset charset = charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName);
            reader = new BufferedReader(new InputStreamReader(is, charset));
            final StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops each line terminator and a newline is appended in its place, so
            // "a\r\nb" becomes "a\nb\n"; empty input gives "".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (final IOException e) {
            Logger.error("IOUtil", e);
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Asset读内容
     *
     * @param name asset名称
     */
    public static String readAsset(Context context, String name) {
        if (name == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            return readStream(is);
        } catch (final IOException e) {
            Logger.error("IOUtil", e);
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    /**
     * 拷贝资源
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Read bytes from the input stream and store them in buffer
        if (inputStream == null || outputStream == null) {
            return;
        }
        // Copies in 4 KB chunks until read returns -1; neither stream is closed here.
        byte[] buffer = new byte[1024 * 4];
        int byteCount;
        while ((byteCount = inputStream.read(buffer)) != -1) {
            // Write the bytes in buffer to the output stream
            outputStream.write(buffer, 0, byteCount);
        }
        outputStream.flush();
    }

    /**
     * 拷贝资源
     */
    public static void copyStreamWithProgress(InputStream inputStream, OutputStream outputStream, CancelChecker checker, ProgressListener listener) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }
        byte[] buffer = new byte[1024 * 4];
        int byteCount;
        boolean need2Report = listener != null;
        boolean need2Check = checker != null;
        while ((byteCount = inputStream.read(buffer)) != -1) {
            // Cancellation is checked after each read and before its write, so the chunk just read
            // is discarded and the loop stops; the caller is not told, and the output is still
            // flushed.
            if (need2Check && checker.isCancelled()) {
                // 任务已经取消
                break;
            }
            outputStream.write(buffer, 0, byteCount);
            if (need2Report) {
                // The listener gets the size of each chunk, not a running total.
                listener.onProgress(byteCount);
            }
        }
        outputStream.flush();
    }

    public static boolean writeString(final String content, final File dst) {
        return writeStringToFile(content, dst, false);
    }

    /**
     * 将字符串写入文件
     *
     * @param content    写入文件内容
     * @param dst        写入文件地址
     * @param toAppended 是否追加
     */
    public static boolean writeStringToFile(final String content, final File dst, final boolean toAppended) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // getBytes uses the platform default charset; a null content throws before any file is
            // opened.
            final byte[] bytes = content.getBytes();
            input = new ByteArrayInputStream(bytes);
            // toAppended chooses between appending to the target and truncating it.
            output = new FileOutputStream(dst, toAppended);
            copyStream(input, output);
            return true;
        } catch (final IOException e) {
            Logger.error("IOUtil", e);
            return false;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }
}
