/*
 * Fills a bitmap cache with the icons of the APK files directly inside one folder, keyed by each
 * file's absolute path. A folder that cannot be listed is ignored.
 */
package com.jalreren.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;

import lib.cache.bitmap.BitmapCache;

public final class Updater {
	// 把目录中每个 APK 的图标画成 Bitmap 放入缓存
	public static void update(Context context, BitmapCache cache, String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}

		PackageManager pm = context.getPackageManager();
		for (File file : files) {
			String apk = file.getAbsolutePath();
			// Files already in the cache are skipped before the archive is parsed, so repeat runs
			// only touch new APKs. Archives the package manager cannot read give null and are
			// skipped.
			PackageInfo info = apk.endsWith(".apk") && cache.get(apk) == null ? pm.getPackageArchiveInfo(apk, 0) : null;
			if (info == null) {
				continue;
			}
			// loadIcon reads resources from these paths, so they are pointed at the archive
			// itself.
			info.applicationInfo.sourceDir = apk;
			info.applicationInfo.publicSourceDir = apk;
			Drawable icon = info.applicationInfo.loadIcon(pm);
			// The bitmap takes the drawable's intrinsic size, and the drawable is stretched over
			// the whole canvas.
			Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			cache.put(apk, bitmap);
		}
	}
}
