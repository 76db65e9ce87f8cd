/*
 * Holds the settings for one outgoing request: target URL, body, timeout, HTTP method and a header
 * map. The constructors chain, so the two- and three-argument forms fill in a timeout of 3600 and
 * the GET method before the four-argument form stores the values.
 */
package app.net.request;

import java.util.HashMap;
import java.util.Map;

import app.net.remote.api.client.http.HttpMethod;

public class RequestConfig {

    private String url;
    private String body;
    private long timeout;
    private HttpMethod method;
    /**
     * Created empty for each instance; getHeaders hands out this same map, so callers add headers
     * by changing it in place.
     */
    private Map<String, String> headers = new HashMap<>();

    private String host;
    private String contentType;
    private String authToken;

    public RequestConfig(String url, String body) {
        this(url, body, 3600);
    }

    public RequestConfig(String url, String body, long timeout) {
        this(url, body, timeout, HttpMethod.GET);
    }

    public RequestConfig(String url, String body, long timeout, HttpMethod method) {
        this.url = url;
        this.body = body;
        this.timeout = timeout;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getContentType() {
        return contentType;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getBody() {
        return body;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
