/*
 * Defines a Binder callback contract for reporting socket events across processes. The Proxy turns
 * each call into a parcel holding the interface token and its arguments and sends it synchronously
 * to a remote binder. The Stub receives that parcel in onTransact, checks the token and calls the
 * matching abstract method. Both sides share the transaction codes and must write and read
 * arguments in the same order.
 */
package com.pelrorex.baofeng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Socket服务回调接口
 */
public interface SocketReturnInterface extends IInterface {

    /**
     * Carries no socket id, since it reports a state not tied to any one socket.
     */
    void onServersUnavailable() throws RemoteException;

    void onConnected(long socketId) throws RemoteException;

    void onFailed(long socketId, int err) throws RemoteException;

    void onMessage(long socketId, String message) throws RemoteException;

    void onDisconnected(long socketId) throws RemoteException;


    /**
     * Implementations extend this class and supply the five callbacks; the Binder machinery calls
     * onTransact on incoming calls.
     */
    abstract class Stub extends Binder implements SocketReturnInterface{
        /**
         * Written by the Proxy as the interface token and checked by the Stub, so both sides must
         * hold the same string.
         */
        private static final String DESCRIPTOR = "com.pelrorex.baofeng.service.ISocketReturnInterface";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, which is 1, so onFailed is 3;
         * changing an offset breaks callers built with the old numbering.
         */
        static final int TRANSACTION_onServersUnavailable = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so a local lookup by that descriptor returns
            // the object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                // Answers the framework's interface query with the descriptor, without reading any
                // arguments.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onServersUnavailable:
                    // Throws SecurityException if the parcel's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onServersUnavailable();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConnected:
                    data.enforceInterface(DESCRIPTOR);
                    onConnected(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the long before the int, the order the Proxy's onFailed writes them;
                    // swapping either side misreads both values.
                    onFailed(data.readLong(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDisconnected:
                    data.enforceInterface(DESCRIPTOR);
                    onDisconnected(data.readLong());
                    reply.writeNoException();
                    return true;
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Client-side wrapper that forwards each callback over the given IBinder instead of
         * running it locally.
         */
        static final class Proxy implements SocketReturnInterface {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, not the proxy, so the caller gets the object that
                // actually receives the calls.
                return this.remote;
            }

            @Override
            public final void onServersUnavailable() throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call that waits until the remote
                    // onTransact has returned.
                    remote.transact(TRANSACTION_onServersUnavailable, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onConnected(long socketId) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    remote.transact(TRANSACTION_onConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onFailed(long socketId, int err) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    data.writeInt(err);
                    remote.transact(TRANSACTION_onFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onMessage(long socketId, String message) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    // writeString accepts null, and the Stub's readString gives it back as null.
                    data.writeString(message);
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onDisconnected(long socketId) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    remote.transact(TRANSACTION_onDisconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
