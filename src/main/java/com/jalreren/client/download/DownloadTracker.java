/*
 * Process-wide single wrapper around the system DownloadManager. Building it through getInstance
 * registers CompletionReceiver for completion broadcasts and starts the repeating InstallChecker
 * loop. enqueueDownload checks the target name, encodes the URL, queues the request and stores an
 * AppDownloadRecord keyed by the download id. CompletionReceiver and InstallChecker later find
 * that record through the shared SqlStore.
 */
package com.jalreren.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.jalreren.client.db.SqlStore;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DownloadTracker {
	/**
	 * Static and package-visible so that CompletionReceiver can query download status; the
	 * constructor sets it.
	 */
	static DownloadManager systemManager;
    private static DownloadTracker instance = null;

    SqlStore fileStore;

    /**
     * CompletionReceiver sets this to the id from the latest completion broadcast.
     */
    long lastDownloadId;
	Context context;
	/**
	 * Built in the field initializer, so it already exists when the constructor registers it.
	 */
	private BroadcastReceiver completionReceiver = new CompletionReceiver(this);

	private DownloadTracker(Context context) {
        systemManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        this.fileStore = new SqlStore(this.context);
        this.context.registerReceiver(this.completionReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        this.scheduleCheck();
	}
	
	/**
	 * Lazy singleton without synchronization. The first caller's context is kept for the whole
	 * process; AppDownloadService passes the application context.
	 */
	public static DownloadTracker getInstance(Context context) {
		if (DownloadTracker.instance == null) {
			DownloadTracker.instance = new DownloadTracker(context);
		}

		return DownloadTracker.instance;
	}

    private static String encodeUrl(String url) {
        String parts[] = url.split("/");
        for(int i = 1; i < parts.length ; i ++){
            try {
                parts[i] =  URLEncoder.encode(parts[i],"GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parts[0] = parts[0] + "/" + parts[i];
        }

        // URLEncoder 会把" "（空格）转成"+"，这里统一替换为"%20"
        parts[0] = parts[0].replaceAll("\\+","%20");

        // 查询分隔符、端口和已编码的字符保持原样
        parts[0] = parts[0].replace("%3F", "?").replace("%3D", "=").replace("%26", "&").replace("%3A", ":").replaceAll("%25([0-9A-Fa-f]{2})", "%$1");

        return parts[0];
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator rejects the base itself
     * and siblings such as "Download2". Example: base /sdcard/Download with name "../x.apk"
     * resolves to /sdcard/x.apk, which gives false. An I/O failure also counts as outside.
     */
    private static boolean isInsideDir(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

	/**
	 * Throws IllegalArgumentException for a null name or one that leaves the public Downloads
	 * directory, before anything is queued. Returns the DownloadManager id.
	 */
	public final long enqueueDownload(String url, String description, String filename) {
		if (filename == null || !DownloadTracker.isInsideDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename)) {
			throw new IllegalArgumentException("invalid file name: " + filename);
		}
		Uri resource = Uri.parse(DownloadTracker.encodeUrl(url));
		DownloadManager.Request request = new DownloadManager.Request(resource);

		// 设置下载的网络类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

		// 设置是否允许漫游网络
		request.setAllowedOverRoaming(false);

		// 设置文件类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type comes from the extension of the raw URL, not the encoded one. An unknown
		// extension gives null.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(
			MimeTypeMap.getFileExtensionFromUrl(url)
		);
		request.setMimeType(mimeString);

		// 在通知栏中显示
		request.setShowRunningNotification(true);

		// 设置是否在下载界面中可见
		request.setVisibleInDownloadsUi(true);

		// sdcard的目录下的Download文件夹
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.setTitle(description);

		// 将下载请求加入下载队列
		long downloadId = systemManager.enqueue(request);
		AppDownloadRecord record = new AppDownloadRecord();
		// The record keeps the unencoded URL; CompletionReceiver later overwrites fileUrl with the
		// local path.
		record.setFileUrl(url);
		record.setAppName(description);
		record.setFilePath(FileUtils.resolve(this.context, filename));
		// The key is the id's decimal string, the same key CompletionReceiver looks up.
		this.fileStore.insert(Long.toString(downloadId), record);

		return downloadId;
	}

	public static void pauseAll() {
	}

	public static void resumeAll() {
	}

	public static int getSuccessCode() {
		return 1;
	}

	public static int getErrorCode() {
		return 1;
	}
	
	/**
	 * Posts one InstallChecker to run one second later on the current thread's Looper.
	 * InstallChecker calls back here at the end of each run, which makes a one-second loop. The
	 * calling thread must have a Looper.
	 */
	public final void scheduleCheck() {
		new Handler().postDelayed(new InstallChecker(this), 1000);
	}
	
}
