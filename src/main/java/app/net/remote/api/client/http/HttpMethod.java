package app.net.remote.api.client.http;

/**
 * The method of an HTTP request (RequestConfig).
 */
public enum HttpMethod {
    GET
}
