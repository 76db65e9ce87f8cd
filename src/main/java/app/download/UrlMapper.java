/*
 * Maps one URL string to another; DownloadManager.submit accepts one per tag.
 */
package app.download;

public interface UrlMapper {

    String mapUrl(String url);

}
