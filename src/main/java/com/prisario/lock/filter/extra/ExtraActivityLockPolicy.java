package com.prisario.lock.filter.extra;

import com.prisario.lock.resource.ResourceManager;

/**
 * Where the online themes live. Subclasses (AppConfig) fill in the endpoints. The setting
 * {@link #SERVER_SETTING} (a system property) points every base URL at another server, such as
 * the loopback stand-in, so that no run reaches the configured hosts.
 */
public class ExtraActivityLockPolicy {

    public static final String SERVER_SETTING = "applocker.resource.server";

    public boolean debug;
    public String region;
    public String bucket;
    public String ossBaseUrl;
    public String connectBaseUrl;
    public String testBaseUrl;
    public String updateXmlUrl;
    public String testUpdateXmlUrl;
    /**
     * Paths containing this are remote ones; local files and bundled assets never do.
     */
    public String remotePrefix = "http";
    public boolean showResourceName;

    /**
     * Base of every remote theme path, ending with "/": the test server in debug builds,
     * otherwise the storage bucket.
     */
    public String getBaseUrl() {
        String server = System.getProperty(SERVER_SETTING);
        if (server != null) {
            return server;
        }
        return debug ? testBaseUrl : ossBaseUrl;
    }

    /**
     * The part of a remote path that a local copy replaces with the resource directory.
     */
    public String getPathPrefix() {
        return getBaseUrl();
    }

    public String getDownloadPath() {
        return ResourceManager.RESOURCE_DIR;
    }
}
