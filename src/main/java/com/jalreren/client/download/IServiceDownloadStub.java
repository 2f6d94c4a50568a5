/*
 * Service side of the binder contract. The constructor attaches this object under the descriptor,
 * so same-process callers get it back directly from asInterface. onTransact checks the descriptor
 * and reads the arguments in the proxy's order. It then calls the abstract method and writes the
 * no-exception marker followed by any long result.
 */
package com.jalreren.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Android 跨进程 Service 通信，继承 Binder，
 * 实现 IServiceDownload 接口。
 */
public abstract class IServiceDownloadStub extends Binder implements IServiceDownload {
	/**
	 * Attaching under the descriptor is what lets queryLocalInterface find this object in-process.
	 */
	public IServiceDownloadStub() {
		attachInterface(this, "com.jalreren.client.download.IServiceDownload");
	}

	/**
	 * Returns null for a null binder and the local object when bound in the same process.
	 * Otherwise it returns a proxy that marshals each call.
	 */
	public static IServiceDownload asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.jalreren.client.download.IServiceDownload");
		if (((iin != null) && (iin instanceof IServiceDownload))) {
			return ((IServiceDownload) iin);
		}
		return new IServiceDownloadProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			// Answers the system's query for the interface descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.jalreren.client.download.IServiceDownload");
				return true;
			}
			case TRANSACTION_enqueue: {
				data.enforceInterface("com.jalreren.client.download.IServiceDownload");
				// The three readString calls run left to right, matching the url, title, name
				// order the proxy wrote.
				long _result = this.enqueue(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface("com.jalreren.client.download.IServiceDownload");
				this.pause(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resume: {
				data.enforceInterface("com.jalreren.client.download.IServiceDownload");
				this.resume(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_queryStatus: {
				data.enforceInterface("com.jalreren.client.download.IServiceDownload");
				long _result = this.queryStatus(data.readString());
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_queryProgress:{
				data.enforceInterface("com.jalreren.client.download.IServiceDownload");
				long _result = this.queryProgress(data.readString());
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
	/**
	 * The codes run in sequence from FIRST_CALL_TRANSACTION. Proxy and stub share these constants,
	 * so renumbering must keep both in step.
	 */
	static final int TRANSACTION_enqueue = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_queryStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_queryProgress = IBinder.FIRST_CALL_TRANSACTION + 4;
}
