/*
 * Binder contract for the download service: queue a download and get its id, plus pause, resume
 * and two queries, each taking a string argument. IServiceDownloadStub implements the service end
 * and IServiceDownloadProxy the caller end.
 */
package com.jalreren.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceDownload extends IInterface {
	public long enqueue(String url, String title, String name) throws RemoteException;

	public void pause(String callback) throws RemoteException;

	public void resume(String callback) throws RemoteException;

	public long queryStatus(String callback) throws RemoteException;

	public long queryProgress(String callback) throws RemoteException;
}
