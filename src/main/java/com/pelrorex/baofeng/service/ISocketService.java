/*
 * Defines the cross-process contract for the socket service and its Binder plumbing. A client
 * calls Stub.asInterface on the IBinder it was given. In the same process it gets the
 * implementation itself; otherwise it gets a Proxy that writes each call into a Parcel and sends
 * it with transact. On the service side, onTransact reads the Parcel back, calls the matching
 * abstract method and writes the result. Proxy and onTransact must agree on the transaction codes,
 * the interface token, and the order and types of every field, or calls fail or read the wrong
 * values.
 */
package com.pelrorex.baofeng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISocketService extends IInterface {

    boolean sendMessage(String msg) throws RemoteException;

    boolean connect(List<String> hosts, long roomId) throws RemoteException;

    void reconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void registerCallback(ISocketServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISocketService {

        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact. It is also the key for queryLocalInterface, so it must be identical on both
         * sides.
         */
        private static final String DESCRIPTOR = "com.pelrorex.baofeng.service.ISocketService";

        /**
         * These codes tell onTransact which method a transaction carries. Proxy and onTransact
         * share the same constants, so renumbering one side alone would send calls to the wrong
         * method.
         */
        private static final int TRANSACTION_sendMessage = 1;
        private static final int TRANSACTION_connect = 2;
        private static final int TRANSACTION_reconnect = 3;
        private static final int TRANSACTION_isConnected = 4;
        private static final int TRANSACTION_registerCallback = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the
            // object itself, which lets asInterface skip the Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder lives in this process and implements the
         * interface, it is returned directly and calls become plain method calls. Otherwise it is
         * wrapped in a Proxy that marshals every call.
         */
        public static ISocketService asInterface(IBinder obj) {
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin != null) && (iin instanceof ISocketService))) {
                return ((ISocketService) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    boolean isSuccess = this.sendMessage(msg);
                    reply.writeNoException();
                    // Booleans cross as an int, 1 for true and 0 for false; the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt((isSuccess ? 1 : 0));
                    result = true;
                    break;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list before the long because Proxy.connect writes hosts first and
                    // roomId second.
                    List<String> hosts = data.createStringArrayList();
                    long roomId = data.readLong();
                    boolean isSuccess = this.connect(hosts, roomId);
                    reply.writeNoException();
                    reply.writeInt((isSuccess ? 1 : 0));
                    result = true;
                    break;
                }
                case TRANSACTION_reconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reconnect();
                    reply.writeNoException();
                    result = true;
                    break;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isConnected = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(isConnected ? 1 : 0);
                    result = true;
                    break;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null callback, which replaces any stored callback. A
                    // callback object from this process is used directly, and a remote one is
                    // wrapped in a proxy so calls on it travel back across processes.
                    IBinder callbackBinder = data.readStrongBinder();
                    ISocketServiceCallback callback;
                    if (callbackBinder == null) {
                        callback = null;
                    } else {
                        IInterface callbackInterface = callbackBinder.queryLocalInterface("com.pelrorex.baofeng.service.ISocketServiceCallback");
                        callback = (callbackInterface != null && callbackInterface instanceof ISocketServiceCallback)
                                ? (ISocketServiceCallback) callbackInterface
                                : new ISocketServiceCallback.CallbackStub.Proxy(callbackBinder);
                    }
                    this.registerCallback(callback);
                    reply.writeNoException();
                    result = true;
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which also covers framework
                    // transactions not listed here.
                    result = super.onTransact(code, data, reply, flags);
                }
            }
            return result;
        }

        private static class Proxy implements ISocketService {

            private IBinder remote;   // 远程接口

            Proxy(IBinder remote) {

                this.remote = remote;

            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so passing it on hands over
                // the real service reference.
                return this.remote;
            }

            @Override
            public final boolean sendMessage(String message) throws RemoteException {
                boolean result = true;
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // Must come before readInt, because onTransact writes the exception header
                    // first. A remote exception is rethrown here instead of being misread as the
                    // result.
                    _reply.readException();
                    result = (_reply.readInt() != 0);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public final boolean connect(List<String> hosts, long roomId) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads them: the hosts list, then roomId.
                    _data.writeStringList(hosts);
                    _data.writeLong(roomId);
                    remote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                    result = (_reply.readInt() != 0);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public final void reconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // reconnect has no arguments and no result, but the reply still carries the
                    // exception header that readException consumes.
                    remote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isConnected() throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    result = (_reply.readInt() != 0);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void registerCallback(ISocketServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the service side turns that
                    // back into null.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
