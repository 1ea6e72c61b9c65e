package com.welsaro.automarket.seller.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welsaro.automarket.seller.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	/** Decodes the image at path, scaled down (by powers of two) to fit w x h; null if it cannot be decoded. */
	public static Bitmap resizeImage(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > w || opts.outHeight / sample > h)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the bitmap as a JPEG under a new name in the app's cache directory and returns its path; null on failure. */
	public static String resizeImageToFile(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		try {
			File file = File.createTempFile("img_", ".jpg", new File(App.getCacheDirPath()));
			try (FileOutputStream out = new FileOutputStream(file)) {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
			}
		} catch (IOException e) {
			return null;
		}
	}
}
