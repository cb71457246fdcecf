/*
 * Connects the app to WebSocketService over a bound AIDL interface and passes the service's
 * callbacks on to registered listeners. sendCommand records the requested socket id and, if no
 * binder is held, drops any old binding and binds again; when onServiceConnected arrives, the
 * callback is registered and the recorded id is sent. Callbacks from the service are forwarded to
 * every non-null listener in the list. release unbinds, drops all listeners and clears the
 * singleton, so the next getInstance builds a fresh manager.
 */
package com.pelrorex.baofeng.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.service.ISocketInterface;
import com.pelrorex.baofeng.service.SocketReturnInterface;
import com.pelrorex.baofeng.service.WebSocketService;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务管理类
 * 主要实现操作service的方法。
 *
 */
public class SocketManager {


    /**
     * Binder proxy for the service; null until onServiceConnected and again after a disconnect,
     * and callers either check it or catch the exception a null or failed call throws.
     */
    private ISocketInterface socket;
    /** The socket id the last sendCommand asked for. */
    private long command;
    private List<SocketListener> listeners = new ArrayList<SocketListener>();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The callback is registered before changeSocket so that results of the command
                // sent next can be delivered back to this manager.
                socket = ISocketInterface.Stub.asInterface(service);

                if (socket != null) {
                    socket.registerCallback(socketCallback);
                    socket.changeSocket(command);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is dropped; listeners stay registered, and the next sendCommand
            // rebinds because socket is null.
            socket = null;
        }
    };

    private SocketReturnInterface.Stub socketCallback = new SocketReturnInterface.Stub() {

        @Override
        public void onConnected(long hashcode) throws RemoteException {
            // onConnected is forwarded as onPacket and onFailed as onClosed. onDisconnected and
            // onServersUnavailable are not forwarded.
            if (listeners != null) {

                for (SocketListener socket : listeners) {
                    if (socket != null) {
                        socket.onPacket(hashcode);
                    }

                }
            }
        }

        @Override
        public void onFailed(long hashcode, int errCode) throws RemoteException {
            if (null != listeners) {
                for (SocketListener socket : listeners) {
                    if (socket != null) {
                        socket.onClosed(hashcode);
                    }

                }
            }
        }

        @Override
        public void onDisconnected(long hashcode) throws RemoteException {

        }

        @Override
        public void onMessage(long hashcode, String data) throws RemoteException {
            if (listeners != null) {
                for (SocketListener socket : listeners) {
                    if (socket != null) {
                        socket.onTextReceived(hashcode,data);
                    }

                }
            }
        }

        @Override
        public void onServersUnavailable() throws RemoteException {

        }

    };

    /**
     * 服务状态检测
     */
    public interface SocketListener {

        public void onPacket(long hashcode);

        public void onTextReceived(long hashcode, String text);

        public void onClosed(long hashcode);
    }


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SocketManager instance = null;

    private SocketManager() {

    }

    // 单例模式
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public final void release() {

        disconnect();
        listeners.clear();
        // Clearing the singleton means later getInstance calls build a new manager with an empty
        // listener list and no stored command.
        instance = null;
    }

    public final void sendCommand(long hashcode) {
        // Binding completes asynchronously: until it has, the command is kept and sent once the
        // service connects.
        command = hashcode;
        if (socket == null) {
            disconnect();
            bindService2();
        }
        try {

            // Right after a fresh bind the proxy is still null, so this call throws and is only
            // logged; the stored command is delivered later from onServiceConnected.
            socket.changeSocket(hashcode);
        } catch (Exception e) {

            LogUtils.info("ktm", "SocketManager", e);
        }
    }
    public final boolean isConnected() {
        boolean connected = false;
        try {
            // The argument here is always 0L; a null proxy or a remote failure is caught and
            // reported as not connected.
            connected = socket.isConnected(0L);
        } catch (Exception e) {

        }
        return connected;

    }

    private void disconnect() {
        if (socket != null) {
            try {
                // Unregistering with null stops the service from calling back into this manager
                // once the proxy is let go.
                socket.registerCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (!DensityUtils.isServiceDisabled(App.getInstance())){

            try {
                // Unbinding when no binding exists throws, and the catch absorbs it, so disconnect
                // can be called in any state.
                App.getInstance().unbindService(serviceConnection);
                Intent intent = new Intent(App.getInstance(),WebSocketService.class);
                App.getInstance().stopService(intent);

            } catch (Exception bindserEo) {
            }
        }
    }

    public final void bindService2() {
        // Binding is skipped when a proxy already exists or when the service is disabled for this
        // app.
        if (socket != null || DensityUtils.isServiceDisabled(App.getInstance())){
            return;
        }

        Context context = App.getInstance();
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by matching its pid among the running app processes; if none
        // matches, the name stays empty and no bind happens.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                break;
            }
        }
        // 只在主进程绑定服务
        if ("com.pelrorex.baofeng".equals(currentProcessName)){
            Intent intent = new Intent(App.getInstance(), WebSocketService.class);
            // BIND_AUTO_CREATE creates the service if needed; the proxy arrives later in
            // onServiceConnected, not when this call returns.
            App.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        }


    }

    public final void removeListener(SocketListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    public final void addListener(SocketListener listener) {

        // Null and already-registered listeners are ignored, so each listener gets each event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
