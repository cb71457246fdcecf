/*
 * Binder interface through which another process learns of download changes. Stub is the receiving
 * side: asInterface returns the local object when caller and callee share a process, and otherwise
 * wraps the binder in Proxy. Proxy writes the call into a Parcel, and Stub.onTransact reads it
 * back in the same order. The two sides must therefore agree on DESCRIPTOR, the transaction code
 * and the field layout.
 */
package com.pelrorex.baofeng.dl.aidl.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelrorex.baofeng.dl.domain.DownloadItem;

/**
 * Callback a client in another process registers through IBfDlService to hear about its
 * downloads.
 */
public interface DownloadCallback extends IInterface {

    void onDownloadStateChanged(DownloadItem item) throws RemoteException;

    abstract class Stub extends Binder implements DownloadCallback {
        /**
         * Written first by Proxy and checked by enforceInterface in onTransact, so a call meant
         * for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.pelrorex.baofeng.dl.aidl.callback.DownloadCallback";
        static final int TRANSACTION_onDownloadStateChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface finds it when
            // called in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DownloadCallback) {
                return (DownloadCallback) iin;
            }
            // A binder from another process has no local interface, so its calls go through a
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onDownloadStateChanged) {
                data.enforceInterface(DESCRIPTOR);
                // The leading int marks whether an item follows: 0 means null, any other value
                // means the parcelled DownloadItem comes next.
                DownloadItem item = data.readInt() != 0 ? DownloadItem.CREATOR.createFromParcel(data) : null;
                onDownloadStateChanged(item);
                // Tells the caller the call finished normally. Proxy's readException checks for
                // this.
                reply.writeNoException();
                return true;
            }
            // Unknown codes, including the system's own ones, are passed to Binder.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements DownloadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDownloadStateChanged(DownloadItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1/0 presence flag that onTransact reads before the item.
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so it blocks until the other side
                    // replies.
                    remote.transact(TRANSACTION_onDownloadStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
