package com.prisario.lock.resource;

import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.util.AliyunClient;
import com.util.library.ActivityStack;
import com.util.library.IoUtils;
import com.util.library.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.executor.BackgroundExecutor;

/**
 * Keeps the online theme catalogue: config.xml and the downloaded theme files live under
 * RESOURCE_DIR, where a config.xml takes priority over the bundled one.
 */
public class ResourceManager {

    public static final String RESOURCE_DIR = ActivityStack.getInstance().getContext().getFilesDir().getAbsolutePath()
            + File.separator + "resource" + File.separator;

    private static volatile ResourceManager instance;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the catalogue on a background thread; a new config.xml replaces the local one and
     * the theme lists are loaded again. A failed fetch keeps what is there.
     */
    public void checkUpdate() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = AliyunClient.getInstance().resolvePath(
                        ExtraLockPolicyManager.getInstance().getPolicy().getBaseUrl() + "config.xml");
                if (download(url, new File(RESOURCE_DIR + "config.xml"))) {
                    ThemeConfigLoader.getInstance().reload();
                }
            }
        });
    }

    /**
     * Writes to a .tmp file first, so a broken transfer never leaves half a file in place.
     */
    private boolean download(String url, File target) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File temp = new File(target.getPath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            return temp.renameTo(target);
        } catch (Exception e) {
            Logger.error("ResourceManager", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.disconnectQuietly(connection);
        }
    }
}
