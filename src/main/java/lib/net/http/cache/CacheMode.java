package lib.net.http.cache;

/**
 * Whether HttpClient's requests may be answered from a cache.
 */
public enum CacheMode {
    NO_CACHE
}
