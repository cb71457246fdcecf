/*
 * Declares the calls that a bound socket service answers and carries them across the Binder. A
 * client turns an IBinder into this interface with Stub.asInterface, and gets the service object
 * itself when it lives in the same process, or a Proxy otherwise. The Proxy writes the interface
 * token and the arguments into a Parcel, calls transact with a fixed code, and reads back any
 * exception and the result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the real method and writes the reply. The codes and the
 * argument order must agree on both sides, so changing a method means changing its constant, its
 * Proxy method and its onTransact case together.
 */
package com.pelrorex.baofeng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of WebSocketService: switch the live socket to a match (0 for the score
 * feed of all matches), send a text frame, ask whether a socket is open, and register the
 * SocketReturnInterface that hears the socket's events.
 */
public interface ISocketInterface extends IInterface {

    void changeSocket(long socketId) throws RemoteException;

    boolean sendMessage(long socketId, String message) throws RemoteException;

    void registerCallback(SocketReturnInterface callback) throws RemoteException;

    boolean isConnected(long socketId) throws RemoteException;

    void disconnect() throws RemoteException;

    /**
     * Services extend Stub and implement the five calls; Stub itself only decodes incoming
     * transactions and routes them.
     */
    abstract class Stub extends Binder implements ISocketInterface {
        /**
         * Every Proxy call sends this string as its interface token, and enforceInterface checks
         * it, so a parcel written for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.pelrorex.baofeng.service.ISocketInterface";
        /**
         * A callback binder comes back as the local object only when its attached descriptor
         * equals this string; any other binder is wrapped in SocketReturnInterface.Stub.Proxy.
         */
        private static final String CALLBACK_DESCRIPTOR = "com.pelrorex.baofeng.service.ISocketReturnInterface";

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow declaration order. Proxy and
         * onTransact share them, so renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_changeSocket = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // attachInterface lets queryLocalInterface hand this object straight to clients in the
            // same process, so no parcels are built for them.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The service's own object when bound in this process, else a proxy over the binder. */
        public static ISocketInterface asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISocketInterface) {
                return (ISocketInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true marks a code as handled; codes not listed here fall through to Binder's
         * own onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The binder answers INTERFACE_TRANSACTION with its descriptor, so the system can
                // ask which interface it serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_changeSocket:
                    data.enforceInterface(DESCRIPTOR);
                    changeSocket(data.readLong());
                    // writeNoException goes before any result, because the Proxy calls
                    // readException before it reads the result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    boolean sent = sendMessage(data.readLong(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(sent ? 1 : 0);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder callbackBinder = data.readStrongBinder();
                    // A null binder registers a null callback. Otherwise the callback's own object
                    // is used when it lives in this process, and a proxy wraps the binder when it
                    // does not.
                    IInterface callback = callbackBinder == null ? null
                            : callbackBinder.queryLocalInterface(CALLBACK_DESCRIPTOR);
                    if (callback == null && callbackBinder != null) {
                        callback = new SocketReturnInterface.Stub.Proxy(callbackBinder);
                    }
                    registerCallback((SocketReturnInterface) callback);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ISocketInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void changeSocket(long socketId) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    // Flags 0 makes the call synchronous: the caller blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_changeSocket, data, reply, 0);
                    // readException rethrows any exception the service wrote in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendMessage(long socketId, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    // socketId goes before message, the order in which onTransact's sendMessage
                    // case reads them.
                    data.writeString(message);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(SocketReturnInterface callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback crosses as its binder. Null is allowed and reaches the service
                    // as a null callback.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected(long socketId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(socketId);
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent: disconnect takes no socket id, unlike changeSocket,
                    // sendMessage and isConnected.
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
