/*
 * Robolectric tests for the background tasks, each executed through run() and judged by what it
 * leaves behind: rows in the record table read by code, files on disk, Settings.queryResult, log
 * entries under Logger's tag, the bitmap cache and an ImageView. The expected codes assume the
 * table starts empty in each test.
 */
package com.jalreren.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.db.SqlStore;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.Settings;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lib.cache.bitmap.BitmapCache;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	private static Object run(AsyncTask task, String... params) throws Exception {
		// get blocks until doInBackground returns its value. Idling the main looper then lets
		// onPostExecute run before the assertions.
		Object result = task.execute((Object[]) params).get();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * Only app name and file path are set. A null path makes a catalogue row that SqlStore.delete
	 * may remove, while a path ties the row to a local file.
	 */
	private static AppDownloadRecord record(String appName, String filePath) {
		AppDownloadRecord r = new AppDownloadRecord();
		r.setAppName(appName);
		r.setFilePath(filePath);
		return r;
	}

	// code -> app_name of every row
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// The raw query reads code, which SqlStore's own queries do not return, so autoincrement
		// numbering can be checked.
		Cursor c = new SqlStore(this.app).getReadableDatabase().rawQuery("SELECT code, app_name FROM record ORDER BY code", null);
		while (c.moveToNext()) {
			// Each entry is "code:app_name"; for example, the sixth row named n6 gives 6:n6.
			rows.add(c.getInt(0) + ":" + c.getString(1));
		}
		c.close();
		return rows;
	}

	private static boolean logged(int level, String msg) {
		// lmgc is Logger's tag. The level is an android.util.Log priority such as Log.INFO, and
		// the message must match exactly.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lmgc")) {
			if (item.type == level && item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void dataInsertClearsInsertsDropsAndPurges() throws Exception {
		File local = new File(this.app.getFilesDir(), "local.apk");
		// A one-byte file is enough, since only its existence is checked later.
		Files.write(local.toPath(), new byte[] {1});
		// codes 1..3: an old catalogue row, a row with a local file, another catalogue row
		new SqlStore(this.app).insertAll(Arrays.asList(record("old", null), record("local", local.getPath()), record("old2", null)));

		// The three new rows take codes 4, 5 and 6. The task also gets the string parameters 1, 3
		// and 5 and a JSON array holding 2 and 5.
		Object result = run(new DataInsertTask(this.app, Arrays.asList(record("n4", null), record("n5", null), record("n6", null)), new JSONArray("[2, 5]")), "1", "3", "5");

		assertEquals(true, result);
		// Only code 6 remains, so rows 1 to 5 are gone, including row 2 with a local path, whose
		// file is deleted from disk.
		assertEquals(Arrays.asList("6:n6"), this.rows());
		assertFalse(local.exists());
		assertTrue(logged(android.util.Log.INFO, "数据插入成功！"));
	}

	@Test
	public void dataInsertKeepsLocalRowsAndReportsBadParameters() throws Exception {
		File local = new File(this.app.getFilesDir(), "local.apk");
		Files.write(local.toPath(), new byte[] {1});
		// Seeds code 1 as a catalogue row and code 2 with a local file.
		new SqlStore(this.app).insertAll(Arrays.asList(record("old", null), record("local", local.getPath())));

		// too short a list: nothing is cleared; below the limit only catalogue rows go
		assertEquals(true, run(new DataInsertTask(this.app, Arrays.asList(record("n3", null)), new JSONArray()), "1", "2", "3"));
		// n3 takes code 3. Catalogue row 1 is removed, while row 2 and its file remain.
		assertEquals(Arrays.asList("2:local", "3:n3"), this.rows());
		assertTrue(local.exists());

		// With the non-numeric parameter x, the task returns false instead of throwing and logs
		// the error at ERROR level.
		assertEquals(false, run(new DataInsertTask(this.app, new ArrayList<AppDownloadRecord>(), new JSONArray()), "0", "0", "x"));
		assertTrue(logged(android.util.Log.ERROR, "数据插入异常~"));
	}

	@Test
	public void queryTaskStoresWhetherThePackageIsInstalled() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.installed";
		shadowOf(this.app.getPackageManager()).installPackage(info);

		// The result and Settings.queryResult both report the lookup, and queryResult keeps only
		// the last answer.
		assertEquals(true, run(new QueryTask(this.app, "com.example.installed")));
		assertTrue(Settings.queryResult);
		assertEquals(false, run(new QueryTask(this.app, "com.example.absent")));
		assertFalse(Settings.queryResult);
	}

	@Test
	public void syncTaskRecordsEachApkOnceAndCachesItsIcon() throws Exception {
		File folder = new File(this.app.getFilesDir(), "apks");
		folder.mkdirs();
		Files.copy(new File("target/test-apks/one.apk").toPath(), new File(folder, "one.apk").toPath());
		Files.copy(new File("target/test-apks/two.apk").toPath(), new File(folder, "two.apk").toPath());
		// notes.apk only has the ending; the package manager cannot parse it, so it gets neither a
		// row nor an icon.
		Files.write(new File(folder, "notes.apk").toPath(), "not an archive".getBytes());
		// One cache is shared by both runs, because Updater skips files already cached.
		BitmapCache cache = new BitmapCache();

		run(new SyncTask(this.app, folder.getPath(), cache));
		List<String> rows = this.rows();
		run(new SyncTask(this.app, folder.getPath(), cache));

		// The second run must leave the rows identical, codes included. UNIQUE file_path with
		// CONFLICT_IGNORE makes the repeat inserts no-ops, where REPLACE would have renumbered
		// them.
		assertEquals(rows, this.rows());
		List<AppDownloadRecord> records = new SqlStore(this.app).findByStatus(DownloadStatus.SUCCESS);
		assertEquals(2, records.size());
		for (AppDownloadRecord r : records) {
			// Takes the base name from the stored path, for example <folder>/one.apk gives one,
			// which must end the package name.
			String name = r.getFilePath().substring(folder.getPath().length() + 1).replace(".apk", "");
			assertEquals("com.example." + name, r.getPackageName());
			// one.apk is expected at version 1.0 and two.apk at 2.0, both labelled Example, each
			// with its icon cached under the record's path.
			assertEquals(name.equals("one") ? "1.0" : "2.0", r.getVersionName());
			assertEquals("Example", r.getAppName());
			assertNotNull(cache.get(r.getFilePath()));
		}
	}

	@Test
	public void imageLoadTaskShowsAndCachesAServedImage() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is encoded in memory; its width of 3 is checked later on the cached bitmap.
		ImageIO.write(image, "png", png);
		// Port 0 lets the system choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			// Only /icon.png is served, with its length declared up front; other paths get the
			// server's 404.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			BitmapCache cache = new BitmapCache();
			ImageView view = new ImageView(this.app);

			// The URL is both the constructor key and the execute parameter. The bitmap is cached
			// under it, and the view shows that same instance.
			run(new ImageLoadTask(view, cache, base + "/icon.png"), base + "/icon.png");
			assertEquals(3, cache.get(base + "/icon.png").getWidth());
			assertSame(cache.get(base + "/icon.png"), ((BitmapDrawable) view.getDrawable()).getBitmap());

			ImageView missing = new ImageView(this.app);
			run(new ImageLoadTask(missing, cache, base + "/none.png"), base + "/none.png");
			// A failed load leaves the new view without a drawable and adds nothing to the cache.
			assertNull(missing.getDrawable());
			assertNull(cache.get(base + "/none.png"));
		} finally {
			// Stopping in finally with zero delay frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
