package lib.net.http;

import android.app.Application;

import lib.net.http.cache.CacheMode;

/**
 * The app's HTTP client settings: the application it works for and its cache mode.
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    private Application application;
    private CacheMode cacheMode;

    public static HttpClient getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }
}
