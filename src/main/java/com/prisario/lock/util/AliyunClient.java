package com.prisario.lock.util;

import com.prisario.lock.filter.extra.ExtraLockPolicyManager;

/**
 * Turns a theme resource path into the address it is fetched from.
 */
public class AliyunClient {

    private static volatile AliyunClient instance;

    private AliyunClient() {
    }

    public static AliyunClient getInstance() {
        if (instance == null) {
            synchronized (AliyunClient.class) {
                if (instance == null) {
                    instance = new AliyunClient();
                }
            }
        }
        return instance;
    }

    /**
     * A full URL is fetched as it is; a path relative to the bucket gets the policy's base URL.
     */
    public String resolvePath(String path) {
        if (path.contains("://")) {
            return path;
        }
        return ExtraLockPolicyManager.getInstance().getPolicy().getBaseUrl() + path;
    }
}
