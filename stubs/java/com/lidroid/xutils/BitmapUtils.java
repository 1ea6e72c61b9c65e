// Stand-in for xUtils 2 BitmapUtils (not served by any registry): loads an http(s) URL or a local file off the main thread into an ImageView, with loading / failed images and a small memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private Drawable loadingImage;
	private Drawable failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/**
	 * Both arguments are ignored in this stub, so images are kept only in the 40-entry memory
	 * cache, unlike xUtils, which also caches them on disk at diskCachePath.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
	}

	public void configDefaultLoadingImage(Drawable drawable) {
		loadingImage = drawable;
	}

	public void configDefaultLoadFailedImage(Drawable drawable) {
		failedImage = drawable;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(final ImageView view, final String uri) {
		final Drawable failed = failedImage;
		final Bitmap.Config config = bitmapConfig;
		wanted.put(view, uri);
		if (uri == null || uri.isEmpty()) {
			view.setImageDrawable(failed);
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(loadingImage);
		new Thread(() -> {
			Bitmap loaded = null;
			try {
				loaded = load(uri, config);
			} catch (IOException | RuntimeException e) {
				// shown as the failed image
			}
			final Bitmap bitmap = loaded;
			main.post(() -> {
				if (bitmap != null) {
					cache.put(uri, bitmap);
				}
				if (!uri.equals(wanted.get(view))) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else {
					view.setImageDrawable(failed);
				}
			});
		}).start();
	}

	private static Bitmap load(String uri, Bitmap.Config config) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return new File(uri).isFile() ? BitmapFactory.decodeFile(uri, options) : null;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			connection.disconnect();
		}
	}
}
