/*
 * Binder IPC contract for the download service: callers add, update, remove and query DownloadItem
 * records and register callbacks for download events. Stub is the service side, and asInterface
 * hands a client either the local Stub itself, when the binder lives in the same process, or a
 * Proxy that marshals each call into a Parcel. Proxy and onTransact must agree on the descriptor
 * string sent as the interface token, the TRANSACTION_ code for each method, and the order in
 * which arguments are written and read. Each call uses flags 0, so it is synchronous: the caller
 * blocks until the service replies or an exception is carried back.
 */
package com.pelrorex.baofeng.dl.manager;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelrorex.baofeng.dl.aidl.callback.DownloadCallback;
import com.pelrorex.baofeng.dl.domain.DownloadItem;

import java.util.List;

/**
 * 下载服务aidl
 *
 */

public interface IBfDlService extends IInterface {
    /**
     * Single-item calls accept null: it is sent as a 0 flag and reaches the service as null.
     */
    void addItem(DownloadItem item)
            throws RemoteException;

    /**
     * List calls use Parcel.writeTypedList, where a null list is written as length -1 and rebuilt
     * as null on the service side, while an empty list stays empty.
     */
    void addItems(List<DownloadItem> items)
            throws RemoteException;

    void updateItem(DownloadItem item)
            throws RemoteException;

    void updateItems(List<DownloadItem> items)
            throws RemoteException;

    void removeItem(DownloadItem item)
            throws RemoteException;

    void removeItems(List<DownloadItem> items)
            throws RemoteException;

    /**
     * The callback is sent as its binder, so a service in another process receives an object whose
     * calls go back to the caller's process rather than a copy of the callback.
     */
    void registerDownloadCallback(DownloadCallback downloadCallback)
            throws RemoteException;

    void unregisterDownloadCallback(DownloadCallback downloadCallback)
            throws RemoteException;

    /**
     * Returns the list rebuilt from the reply, which is null when the service returned null.
     */
    List<DownloadItem> queryItems(String packageName)
            throws RemoteException;

    /**
     * A concrete subclass supplies the interface methods, and onTransact unpacks each incoming
     * call and dispatches to them.
     */
    abstract class Stub extends android.os.Binder implements IBfDlService {

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface with the same
            // string finds it and same-process clients skip marshalling.
            attachInterface(this, "com.pelrorex.baofeng.dl.manager.IBfDlService");
        }

        public static IBfDlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the binder is this process's own Stub, so it is
            // returned directly and calls run as plain method calls with no Parcel copying.
            android.os.IInterface iin = obj.queryLocalInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
            if (iin != null && iin instanceof IBfDlService) {
                return (IBfDlService) iin;
            }
            // Otherwise the binder belongs to another process, and every call goes through Proxy.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case first checks the token with enforceInterface, which throws if the caller
            // wrote a different descriptor, then reads arguments in the order Proxy wrote them;
            // writeNoException is written only after the method returns normally.
            switch (code) {
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    return true;
                }
                case TRANSACTION_addItem: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    DownloadItem _arg0;
                    // Reads the presence flag that Proxy wrote: 0 means null, and any other value,
                    // such as 1, means a DownloadItem follows in the Parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addItem(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addItems: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    List<DownloadItem> _arg0;
                    // createTypedArrayList returns null when the length read is negative, so a
                    // null list sent by the client stays null here.
                    _arg0 = data.createTypedArrayList(DownloadItem.CREATOR);
                    this.addItems(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateItem: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    DownloadItem _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.updateItem(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateItems: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    List<DownloadItem> _arg0;
                    _arg0 = data.createTypedArrayList(DownloadItem.CREATOR);
                    this.updateItems(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeItem: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    DownloadItem _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.removeItem(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeItems: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    List<DownloadItem> _arg0;
                    _arg0 = data.createTypedArrayList(DownloadItem.CREATOR);
                    this.removeItems(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryItems: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    String _arg0;
                    _arg0 = data.readString();
                    // The no-exception marker goes before the list, matching Proxy, which calls
                    // readException before reading the list.
                    List<DownloadItem> _result = this.queryItems(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_registerDownloadCallback: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    DownloadCallback _arg0;
                    // The strong binder is wrapped back into a DownloadCallback, so the service's
                    // calls on it reach the client.
                    _arg0 = DownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerDownloadCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDownloadCallback: {
                    data.enforceInterface("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    DownloadCallback _arg0;
                    _arg0 = DownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterDownloadCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling, which covers the system transaction
            // codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method obtains two pooled Parcels, writes the token and arguments,
         * transacts, then rethrows any exception the service wrote by calling readException.
         */
        private static class Proxy implements IBfDlService {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a Proxy on to another process
                // sends the service's own binder.
                return remote;
            }

            @Override
            public final void addItem(DownloadItem item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    if ((item != null)) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the service replies; a dead service surfaces here as a
                    // RemoteException.
                    remote.transact(TRANSACTION_addItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void updateItems(List<DownloadItem> items)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    _data.writeTypedList(items);
                    remote.transact(TRANSACTION_updateItems, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void removeItem(DownloadItem item)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    if ((item != null)) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_removeItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void updateItem(DownloadItem item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    if ((item != null)) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_updateItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void addItems(List<DownloadItem> items)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    _data.writeTypedList(items);
                    remote.transact(TRANSACTION_addItems, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final void removeItems(List<DownloadItem> items)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    _data.writeTypedList(items);
                    remote.transact(TRANSACTION_removeItems, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final List<DownloadItem> queryItems(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<DownloadItem> _result;
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    _data.writeString(packageName);
                    this.remote.transact(TRANSACTION_queryItems, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply starts with the exception
                    // header the service wrote.
                    _result = _reply.createTypedArrayList(DownloadItem.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDownloadCallback(DownloadCallback downloadCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(((downloadCallback != null) ? (downloadCallback.asBinder()) : (null)));
                    remote.transact(TRANSACTION_registerDownloadCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDownloadCallback(DownloadCallback downloadCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelrorex.baofeng.dl.manager.IBfDlService");
                    _data.writeStrongBinder(((downloadCallback != null) ? (downloadCallback.asBinder()) : (null)));
                    remote.transact(TRANSACTION_unregisterDownloadCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; Proxy and
         * onTransact share these constants, so renumbering them stays compatible only when client
         * and service are built from the same copy.
         */
        private static final int TRANSACTION_addItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x00);
        private static final int TRANSACTION_updateItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x01);
        private static final int TRANSACTION_removeItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x02);
        private static final int TRANSACTION_updateItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x03);
        private static final int TRANSACTION_addItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x04);
        private static final int TRANSACTION_removeItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x05);
        private static final int TRANSACTION_queryItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x06);
        private static final int TRANSACTION_registerDownloadCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x07);
        private static final int TRANSACTION_unregisterDownloadCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0x08);
    }
}
