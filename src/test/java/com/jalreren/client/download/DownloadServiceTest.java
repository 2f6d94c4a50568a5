/*
 * Drives the download client under Robolectric, with the test acting as the Android system. It
 * launches MainActivity with the service's binder registered, serves enqueue through the shadow
 * DownloadManager, sends completion broadcasts, installs packages into the shadow package manager
 * and advances the main looper. Results are read back from the record table by download id, from
 * Settings, and from the intents, broadcasts and connections the shadow application recorded.
 * Static state is cleared before each test, so launch must run before any call through
 * ServiceBinder.getService.
 */
package com.jalreren.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalreren.client.MainActivity;
import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.db.SqlStore;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;

	// 每个测试都是一次全新的首次启动：清掉上一个测试留下的静态状态
	@Before
	public void freshStart() throws Exception {
		this.app = RuntimeEnvironment.getApplication();
		// DownloadTracker keeps a singleton in a private static field, reached here by reflection.
		// Robolectric keeps statics from one test to the next, so without this reset a previous
		// test's instance would be reused.
		Field instance = DownloadTracker.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppDownloadService.downloader = null;
		ServiceBinder.service = null;
		// With path null, Settings.needsInit answers true again. launcherStartsAndBindsTheService
		// expects the launch to fill path in and set syncPending.
		Settings.path = null;
		Settings.syncPending = false;
	}

	// The launcher starts; the test plays the system: it hands the service's binder to bindService and creates the started service.
	private ActivityController<MainActivity> launch() {
		Intent intent = new Intent(this.app, AppDownloadService.class);
		AppDownloadService service = Robolectric.buildService(AppDownloadService.class, intent).get();
		// The binder comes from a service instance that is built but never created. The shadow
		// application hands it to the bindService call for this intent, which
		// ServiceBinder.bindAndStart makes.
		shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this.app, AppDownloadService.class), service.onBind(intent));
		// setup runs create, start and resume, and onCreate calls ServiceBinder.bindAndStart.
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		// The shadow application only records the startService intent, so the test creates the
		// started service from it. This is a second instance, separate from the one whose binder
		// is bound.
		Robolectric.buildService(AppDownloadService.class, shadowOf(this.app).getNextStartedService()).create();
		// Idling delivers queued main-thread work, such as the connection callback, before the
		// test calls ServiceBinder.getService.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	// The system's download: a test APK written to the Download folder.
	private File apk(String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
		// The Download folder need not exist yet in Robolectric's storage. REPLACE_EXISTING lets a
		// test copy the same APK twice; the source APKs must already exist under target/test-apks.
		file.getParentFile().mkdirs();
		Files.copy(new File("target/test-apks", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	private static long enqueue(String name) throws Exception {
		// The name serves as the last URL segment, the title and the file name, so the record's
		// app name equals the file name.
		return ServiceBinder.getService().enqueue("http://apps.example/" + name, name, name);
	}

	private ShadowDownloadManager.ShadowRequest request(long id) {
		// The shadow DownloadManager keeps each enqueued request by id, so a test can read its URI
		// and set the status seen when the download is queried.
		return shadowOf(shadowOf((DownloadManager) this.app.getSystemService(Application.DOWNLOAD_SERVICE)).getRequest(id));
	}

	// The system's completion broadcast, after the download ended with the given status.
	private void complete(long id, int status) {
		// The status is set before the broadcast so that handling the completion sees it; the
		// failed case in completionMarksSuccessAndOpensTheInstaller depends on this.
		this.request(id).setStatus(status);
		this.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void installPackage(String packageName) {
		// Only a package name is registered. That is enough for the getPackageInfo lookup in
		// AppInstaller.query to succeed for the name the APK on disk reports.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private AppDownloadRecord record(long id) {
		// The service stores the DownloadManager id as its decimal string, so the long is
		// converted for the lookup. The result is null if no row has it.
		return new SqlStore(this.app).findByDownloadId(Long.toString(id));
	}

	@Test
	public void launcherStartsAndBindsTheService() {
		ActivityController<MainActivity> activity = this.launch();

		assertNotNull(AppDownloadService.downloader);
		assertNotNull(ServiceBinder.getService());
		// The looper has not been advanced in time, so the sync that clears syncPending (see
		// firstStartSyncSendsUninstalledRecordsBackToSuccess) has not run yet.
		assertEquals(this.app.getFilesDir().getAbsolutePath(), Settings.path);
		assertTrue(Settings.syncPending);

		// Destroying the activity runs ServiceBinder.unbindService, which the shadow records as
		// exactly one unbound connection.
		activity.destroy();
		assertEquals(1, shadowOf(this.app).getUnboundServiceConnections().size());
	}

	@Test
	public void enqueueRecordsEachDownloadAndRefusesNamesOutsideDownload() throws Exception {
		this.launch();
		IServiceDownload service = ServiceBinder.getService();

		// The URL with a space must be stored exactly as given, while the file name is stored as
		// an absolute path in Download, as FileUtils.resolve makes it.
		long first = service.enqueue("http://apps.example/a b.apk", "A", "a.apk");
		long second = service.enqueue("http://apps.example/b.apk", "B", "b.apk");

		assertFalse(first == second);
		AppDownloadRecord a = this.record(first);
		assertEquals("http://apps.example/a b.apk", a.getFileUrl());
		assertEquals("A", a.getAppName());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.apk").getAbsolutePath(), a.getFilePath());
		assertEquals("B", this.record(second).getAppName());
		// Port, query string and percent-escapes must reach the DownloadManager request unchanged;
		// any re-encoding would change getUri().toString().
		String url = "http://apps.example:8080/get?name=c.apk&v=%E4%B8%AD";
		long third = service.enqueue(url, "C", "c.apk");
		assertEquals(url, this.request(third).getUri().toString());
		// A receiver for the completion broadcast must be registered by now, since complete()
		// relies on it.
		assertTrue(shadowOf(this.app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		try {
			// A parent step would place the file outside Download, so enqueue must throw
			// IllegalArgumentException; returning normally fails the test.
			service.enqueue("http://apps.example/x.apk", "X", "../x.apk");
			fail("a name outside Download was taken");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void callsCrossTheBinderThroughTheProxy() throws Exception {
		this.launch();
		// Each call goes through the service's binder and the proxy rather than directly on the
		// service object.
		IServiceDownload remote = new IServiceDownloadProxy(ServiceBinder.getService().asBinder());

		long id = remote.enqueue("http://apps.example/c.apk", "C", "c.apk");
		assertEquals("C", this.record(id).getAppName());
		// pause and resume only have to return without throwing, and both queries are expected to
		// give 1 for the id cb.
		remote.pause("cb");
		remote.resume("cb");
		assertEquals(1L, remote.queryStatus("cb"));
		assertEquals(1L, remote.queryProgress("cb"));
	}

	@Test
	public void completionMarksSuccessAndOpensTheInstaller() throws Exception {
		this.launch();
		long id = enqueue("one.apk");
		long other = enqueue("two.apk");
		// Two downloads are queued but only one.apk is on disk and completed, so the second record
		// shows what an unfinished download looks like.
		File file = this.apk("one.apk");

		this.complete(id, DownloadManager.STATUS_SUCCESSFUL);

		AppDownloadRecord r = this.record(id);
		assertEquals(DownloadStatus.SUCCESS.toString(), r.getStatus());
		// On success, file_url is overwritten with the local absolute path of the downloaded file
		// in place of the remote URL.
		assertEquals(file.getAbsolutePath(), r.getFileUrl());
		// Exactly one installer intent is started, matching FileUtils.install; the second poll
		// returns null.
		Intent installer = shadowOf(this.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertNull(shadowOf(this.app).getNextStartedActivity());
		// A record made by enqueue has no status until its download completes successfully.
		assertNull(this.record(other).getStatus());

		this.apk("two.apk");
		// Even with two.apk present, a FAILED completion leaves the status null and starts no
		// installer.
		this.complete(other, DownloadManager.STATUS_FAILED);
		assertNull(this.record(other).getStatus());
		assertNull(shadowOf(this.app).getNextStartedActivity());
	}

	@Test
	public void installCheckMarksInstalledPackagesOnly() throws Exception {
		this.launch();
		long installed = enqueue("one.apk");
		long pending = enqueue("two.apk");
		File one = this.apk("one.apk");
		this.apk("two.apk");
		this.complete(installed, DownloadManager.STATUS_SUCCESSFUL);
		this.complete(pending, DownloadManager.STATUS_SUCCESSFUL);

		installPackage("com.example.one");
		// Both records are SUCCESS, and only one.apk's package is on the device. Advancing the
		// looper clock by one second runs the main-thread work due in that time, including the
		// install check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Only the record whose package is now installed becomes INSTALLED, and the check writes
		// install.date under Settings.path.
		assertEquals(DownloadStatus.INSTALLED.toString(), this.record(installed).getStatus());
		assertEquals(DownloadStatus.SUCCESS.toString(), this.record(pending).getStatus());
		assertTrue(new File(Settings.path, "install.date").exists());
		List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
		// The last broadcast sent must be the installed announcement, carrying one.apk's absolute
		// path.
		Intent announced = sent.get(sent.size() - 1);
		assertEquals("com.jalreren.client.INSTALLED", announced.getAction());
		assertEquals(one.getAbsolutePath(), announced.getStringExtra("path"));
	}

	@Test
	public void firstStartSyncSendsUninstalledRecordsBackToSuccess() throws Exception {
		AppDownloadRecord gone = new AppDownloadRecord();
		gone.setFilePath(this.apk("one.apk").getAbsolutePath());
		gone.setStatus(DownloadStatus.INSTALLED.toString());
		AppDownloadRecord kept = new AppDownloadRecord();
		kept.setFilePath(this.apk("two.apk").getAbsolutePath());
		kept.setStatus(DownloadStatus.INSTALLED.toString());
		SqlStore store = new SqlStore(this.app);
		store.insertAll(Arrays.asList(gone, kept));
		// Before any launch the table holds two INSTALLED rows with only a path and a status, but
		// only two.apk's package is on the device.
		installPackage("com.example.two");

		this.launch();
		// The launch sets syncPending, and the second of looper time runs the sync, which clears
		// it. As in AppInstaller.syncRecords, one.apk's record falls back to SUCCESS while
		// two.apk's stays INSTALLED.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(Settings.syncPending);
		assertEquals(Arrays.asList(kept.getFilePath()), paths(store.findByStatus(DownloadStatus.INSTALLED)));
		assertEquals(Arrays.asList(gone.getFilePath()), paths(store.findByStatus(DownloadStatus.SUCCESS)));
	}

	/**
	 * Keeps query order, which is by code, so the comparisons check which rows matched and not
	 * only how many.
	 */
	private static List<String> paths(List<AppDownloadRecord> records) {
		List<String> paths = new ArrayList<String>();
		for (AppDownloadRecord r : records) {
			paths.add(r.getFilePath());
		}
		return paths;
	}
}
