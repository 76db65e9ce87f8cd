/*
 * Rewrites a URL before BasicDownloadTask opens it; spaces are encoded after this step.
 */
package app.download;

public interface UrlRewriter {

    String rewriteUrl(String url);

}
