/*
 * Declares the two calls SocketService makes back to a bound chat room, plus the Binder code that
 * carries them across processes. CallbackStub is the class the room extends. Its onTransact checks
 * the interface token, reads the arguments in the order Proxy wrote them, and calls the room's own
 * onMessage or onDisconnected. Proxy is the caller's side: it packs the arguments into a Parcel,
 * makes a blocking two-way transact and rethrows any exception the other side wrote back. Stub and
 * Proxy must share the same DESCRIPTOR, transaction codes and argument order.
 */
package com.pelrorex.baofeng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What SocketService tells the chat room that bound it: a message of a room, and the loss of the
 * connection.
 */
public interface ISocketServiceCallback extends IInterface {

    void onMessage(String message, long roomId) throws RemoteException;

    void onDisconnected() throws RemoteException;

    abstract class CallbackStub extends Binder implements ISocketServiceCallback {
        static final String DESCRIPTOR = "com.pelrorex.baofeng.service.ISocketServiceCallback";

        /**
         * The codes are offsets above FIRST_CALL_TRANSACTION, and Stub and Proxy read the same
         * constants, so adding or reordering a method means keeping both sides in step here.
         */
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 1;

        public CallbackStub() {
            // Registering the descriptor lets a caller in the same process get this object back
            // from queryLocalInterface instead of going through a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // The String is read first and the long second, exactly as Proxy.onMessage
                    // writes them; swapping the order would misread the Parcel.
                    onMessage(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDisconnected:
                    data.enforceInterface(DESCRIPTOR);
                    onDisconnected();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements ISocketServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message, long roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    data.writeLong(roomId);
                    // Flags 0 make this a two-way call: the caller waits until the room's
                    // onMessage returns, and readException rethrows whatever it wrote back.
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels came from the pool through obtain, so they are returned even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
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
