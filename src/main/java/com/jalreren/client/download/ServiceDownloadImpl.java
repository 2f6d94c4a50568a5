/*
 * Binder implementation returned by AppDownloadService. It forwards each call to the static
 * AppDownloadService.downloader, so it depends on onCreate having run before the first
 * transaction.
 */
package com.jalreren.client.download;

final class ServiceDownloadImpl extends IServiceDownloadStub {
	
	ServiceDownloadImpl(AppDownloadService service) {
	}
	
	@Override
	public final long enqueue(String url, String title, String name) {
		// An invalid file name makes enqueueDownload throw IllegalArgumentException out of this
		// call.
		return AppDownloadService.downloader.enqueueDownload(url, title, name);
	}

	@Override
	public final void pause(String callback) {
		AppDownloadService.downloader.pauseAll();
	}

	@Override
	public final void resume(String callback) {
		AppDownloadService.downloader.resumeAll();
	}

	@Override
	public final long queryStatus(String callback) {
		AppDownloadService.downloader.getSuccessCode();
		// Returns 1 whatever the argument.
		return 1L;
	}

	@Override
	public final long queryProgress(String callback) {
		AppDownloadService.downloader.getErrorCode();
		return 1L;
	}
	
}
