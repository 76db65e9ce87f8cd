/*
 * Loads images into views through Glide with the options each screen needs. Wallpaper paths that
 * contain the remote prefix from ExtraLockPolicyManager's policy are wrapped in ImageUrlKey.
 * ImageUrlKey fetches from the address AliyunClient resolves while caching under the unresolved
 * path.
 */
package com.prisario.lock.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.model.ResourceEntity;

import tool.app.safe.applocker.R;

/**
 * Glide image loading helpers.
 */
public class LockImageLoader {

	public static void loadImage(Context context, String source, ImageView imageView) {
		// An empty or null source shows the launcher icon directly without starting a Glide
		// request, and a failed load falls back to the same icon.
		if (TextUtils.isEmpty(source)) {
			imageView.setImageResource(R.mipmap.ic_launcher_app_locker);
			return;
		}
		Glide.with(context).load(source)
				.error(R.mipmap.ic_launcher_app_locker).into(imageView);
	}

	public static void loadRoundedImage(Context context, String source, ImageView imageView) {
		// CenterCrop runs before RoundedCorners, so corners with a 10-pixel radius are cut from
		// the already cropped image.
		Glide.with(context).load(source).apply(
				new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10))).into(imageView);
	}

	/**
	 * RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha and colour
	 * depth. The 8888 variant below keeps full quality and reads its path from the entity.
	 */
	public static void loadWallpaperRgb565(Context context, String source, ImageView imageView) {
		boolean anonymousWallpaper = source.contains(
				ExtraLockPolicyManager.getInstance().getPolicy().remotePrefix);
		Glide.with(context)
				.load(anonymousWallpaper ? new ImageUrlKey(source) : source)
				.error(R.drawable.ic_load_wallpaper_failed)
				.dontAnimate()
				.centerCrop()
				.format(DecodeFormat.PREFER_RGB_565)
				.into(imageView);
	}

	public static void loadWallpaperArgb8888(Context context, ResourceEntity entity, ImageView imageView) {
		String wallpaperPath = entity.getWallpaperPath(true);
		boolean anonymousWallpaper = wallpaperPath.contains(
				ExtraLockPolicyManager.getInstance().getPolicy().remotePrefix);
		Glide.with(context)
				.load(anonymousWallpaper ? new ImageUrlKey(wallpaperPath) : wallpaperPath)
				.error(R.drawable.ic_load_wallpaper_failed)
				.dontAnimate()
				.centerCrop()
				.format(DecodeFormat.PREFER_ARGB_8888)
				.into(imageView);
	}

	/**
	 * Loads the resolved address but reports the original path.
	 */
	public static class ImageUrlKey extends GlideUrl {
		private final String url;

		public ImageUrlKey(String url) {
			// The network address comes from resolvePath, while getCacheKey returns the path as
			// given. Glide's cache therefore stays keyed on the stable path even if the resolved
			// address differs between calls.
			super(AliyunClient.getInstance().resolvePath(url));
			this.url = url;
		}

		@Override
		public String getCacheKey() {
			return url;
		}
	}
}
