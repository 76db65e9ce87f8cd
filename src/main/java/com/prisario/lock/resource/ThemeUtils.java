/*
 * Helpers that check and fetch a theme's resource files through DownloadManager. Local paths are
 * derived from remote ones by swapping the policy's path prefix for RESOURCE_DIR. load queues a
 * multi-URL task keyed by the thumb path. In that task, each URL is rewritten through AliyunClient
 * and mapped to a local file by the same replacer that getItemCount uses.
 */
package com.prisario.lock.resource;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.MultiUrlDownloadTask;
import app.download.UrlMapper;
import app.download.UrlRewriter;
import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.util.AliyunClient;
import com.util.library.PatternUtils;
import com.lb.library.thread.ThreadPools;

/**
 * 主题资源工具类
 * 负责加载主题与判断主题状态
 */
public class ThemeUtils {
    /**
     * Both helpers are stateless and shared by every call.
     */
    private static final PathResolver resolver = new PathResolver();
    private static final PlaceholderReplacer replacer = new PlaceholderReplacer();

    public static int getItemCount(ResourceEntity item) {
        // Passes the thumb path, the resource paths and the prefix replacer to
        // DownloadManager.submit and returns its count.
        return DownloadManager.submit(item.getThumbPath(), item.getResourcePaths(), replacer);
    }

    public static boolean isBuiltIn(ResourceEntity theme) {
        // Type "assets" short-circuits, so no DownloadManager call is made for it. Otherwise the
        // theme counts as built in only when getItemCount returns exactly 3.
        return theme.getType().equals("assets") || getItemCount(theme) == 3;
    }

    public static boolean matchesName(ResourceEntity theme, String name) {
        return PatternUtils.matches(name, theme.getThumbPath());
    }

    public static void load(ResourceEntity theme, DownloadListener listener) {
        // The thumb path serves as the task tag, matching the key that getItemCount passes to
        // DownloadManager.
        DownloadManager.execute(new MultiUrlDownloadTask().setTag(theme.getThumbPath())
                .setMapper(replacer)
                .setRewriter(resolver)
                .setExecutor(ThreadPools.getImageExecutor())
                .setListener(listener)
                .setEnabled(true)
                .setPathAndRetry(112, ExtraLockPolicyManager.getInstance().getPolicy().getDownloadPath())
                .setUrls(theme.getResourcePaths()));
    }

    private static class PathResolver implements UrlRewriter {
        @Override
        public String rewriteUrl(String url) {
            // Every download URL is passed through AliyunClient before it is fetched.
            return AliyunClient.getInstance().resolvePath(url);
        }
    }

    /**
     * 占位符替换器
     */
    private static class PlaceholderReplacer implements UrlMapper {
        @Override
        public String mapUrl(String url) {
            // String.replace swaps every occurrence of the prefix. For example, with prefix "P/",
            // "P/t1/thumb.png" becomes RESOURCE_DIR + "t1/thumb.png".
            return url.replace(ExtraLockPolicyManager.getInstance().getPolicy().getPathPrefix(), ResourceManager.RESOURCE_DIR);
        }
    }
}
