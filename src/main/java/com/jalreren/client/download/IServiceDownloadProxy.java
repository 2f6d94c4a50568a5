/*
 * Caller side of the binder contract when the service lives in another process. Each method
 * obtains request and reply Parcels, writes the interface token and then its arguments in a fixed
 * order, and sends them with the matching IServiceDownloadStub transaction code. It rethrows any
 * remote exception through readException and reads a long result where there is one. Both Parcels
 * are recycled in finally, even when transact throws.
 */
package com.jalreren.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IServiceDownloadProxy implements IServiceDownload {
	private IBinder remote;
	
	IServiceDownloadProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final long enqueue(String url, String title, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long _result;
		try {
			// The token must equal the descriptor that the stub checks with enforceInterface, or
			// the other side refuses the call.
			data.writeInterfaceToken("com.jalreren.client.download.IServiceDownload");
			// The write order url, title, name must match the read order in the stub's enqueue
			// case.
			data.writeString(url);
			data.writeString(title);
			data.writeString(name);
			// Flags 0 make this a blocking two-way call that waits for the reply.
			this.remote.transact(IServiceDownloadStub.TRANSACTION_enqueue, data, reply, 0);
			// Must run before the result is read: it throws if the service side reported an
			// exception.
			reply.readException();
			_result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

	@Override
	public final void pause(String callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.jalreren.client.download.IServiceDownload");
			data.writeString(callback);
			this.remote.transact(IServiceDownloadStub.TRANSACTION_pause, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}


	@Override
	public final IBinder asBinder() {
		// Returns the remote binder, so asInterface on it yields another proxy.
		return remote;
	}

	@Override
	public final void resume(String callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.jalreren.client.download.IServiceDownload");
			data.writeString(callback);
			this.remote.transact(IServiceDownloadStub.TRANSACTION_resume, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long queryStatus(String callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long _result;
		try {
			data.writeInterfaceToken("com.jalreren.client.download.IServiceDownload");
			data.writeString(callback);
			this.remote.transact(IServiceDownloadStub.TRANSACTION_queryStatus, data, reply, 0);
			reply.readException();
			_result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

	@Override
	public final long queryProgress(String callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		long _result;
		try {
			data.writeInterfaceToken("com.jalreren.client.download.IServiceDownload");
			data.writeString(callback);
			this.remote.transact(IServiceDownloadStub.TRANSACTION_queryProgress, data, reply, 0);
			reply.readException();
			_result = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}
	
}
