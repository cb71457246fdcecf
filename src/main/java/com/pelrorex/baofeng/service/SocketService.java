/*
 * Android service that keeps one WebSocket connection to a room and exposes it to clients through
 * an ISocketService binder. connect supplies a host list and room id, and connectToNextHost picks
 * hosts round robin, building a ws URL per attempt and giving up with a toast after three full
 * rounds. Listener events update state, forward messages and disconnects to the registered
 * callback, and on errors schedule EXE_RE_LINK_SOCKET, which handlerCallback turns into a close
 * followed by a next-host connect. While connected, heartBeatRunnable reschedules itself every 30
 * seconds.
 */
package com.pelrorex.baofeng.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.pelrorex.baofeng.websocket.WebSocketClient;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SocketService extends Service implements IHandlerMessage {
    private static final int HEART_BEAT_GRANULARITY = 30 * 1000;// 心跳包心跳粒度
    private static final String TAG = "SocketService";
    private static final int EXE_RE_LINK_SOCKET = 10000;// 重连Socket
    private static final int RE_LINK_SOCKET_DELAY_TIME = 5 * 1000;// 重连延时
    // webSocket 对象
    private WeakReference<WebSocketClient> socket;
    /**
     * Strong reference that keeps the client reachable; socket is only a weak reference and could
     * otherwise be cleared.
     */
    private WebSocketClient socketClient;
    private List<String> hosts;
    private String url;
    /**
     * Counts connect attempts. hostIndex modulo hosts.size() picks the next host, and a value that
     * is a multiple of the size marks the end of a full round over the list.
     */
    private int hostIndex = 0;
    /**
     * Number of completed rounds over the host list. Reaching 3 stops further attempts, and a
     * received message containing "10000" resets it to 0.
     */
    private int tryCount = 0;
    // webSocket 链接状态
    private int state = 0; // 0 未连接 1 连接中 2 已连接
    private long roomId;
    private Handler handler;
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public final void run() {
            // The loop runs only while connected: once state leaves 2 the runnable stops
            // rescheduling itself, and onConnected starts it again.
            if (state == 2) {
                if (System.currentTimeMillis() - lastHeartBeatTime >= HEART_BEAT_GRANULARITY) {
                    boolean isSuccess = sendHeartBeat();
                    if (!isSuccess) {
                        LogUtils.d("OnNetChanged", "heartBeatRunnable reLinkSocket");
                        // Retry rule used in every reconnect path. If hostIndex is a multiple of
                        // the host count a round has just finished, so it waits
                        // RE_LINK_SOCKET_DELAY_TIME; otherwise it tries the next host at once.
                        // With 3 hosts, hostIndex 3 waits 5 s and hostIndex 2 retries immediately.
                        // Calling removeMessages first keeps at most one reconnect queued, and an
                        // empty host list throws ArithmeticException.
                        if (hostIndex % hosts.size() == 0) {
                            LogUtils.d(TAG, "whb 1轮尝试结束，5s后重试");
                            handler.removeMessages(EXE_RE_LINK_SOCKET);
                            handler.sendEmptyMessageDelayed(EXE_RE_LINK_SOCKET, RE_LINK_SOCKET_DELAY_TIME);
                        } else {
                            LogUtils.d(TAG, "whb 立即重试");
                            handler.removeMessages(EXE_RE_LINK_SOCKET);
                            handler.sendEmptyMessage(EXE_RE_LINK_SOCKET);
                        }
                    }
                    LogUtils.d(TAG, "send a heart beat = " + isSuccess);
                }
                handler.postDelayed(this, HEART_BEAT_GRANULARITY);
            }
        }
    };
    private ISocketServiceCallback callback;
    private long lastHeartBeatTime = 0;
    private ISocketService.Stub binder = new ISocketService.Stub() {

        @Override
        public final boolean sendMessage(String msg) throws RemoteException {
            return SocketService.this.sendMessage(msg);
        }

        @Override
        public final boolean connect(List<String> hosts, long roomId) throws RemoteException {
            Log.d(TAG, "ISocketService connect");
            // The hosts used below is the parameter, which is the same list just stored in the
            // field.
            SocketService.this.hosts = hosts;
            SocketService.this.roomId = roomId;
            // Only the very first call dials directly and returns the real result. Later calls
            // schedule a reconnect and return true before any attempt is made.
            if (hostIndex == 0 && tryCount == 0) {
                return connectToNextHost();
            } else {
                if (hostIndex % hosts.size() == 0) {
                    LogUtils.d(TAG, "whb 1轮尝试结束，5s后重试");
                    handler.removeMessages(EXE_RE_LINK_SOCKET);
                    handler.sendEmptyMessageDelayed(EXE_RE_LINK_SOCKET, RE_LINK_SOCKET_DELAY_TIME);
                } else {
                    LogUtils.d(TAG, "whb 立即重试");
                    handler.removeMessages(EXE_RE_LINK_SOCKET);
                    handler.sendEmptyMessage(EXE_RE_LINK_SOCKET);
                }
                return true;
            }
        }

        /**
         * 重连
         *
         * @throws RemoteException
         */
        @Override
        public final void reconnect() throws RemoteException {
            if (hostIndex % hosts.size() == 0) {
                LogUtils.d(TAG, "whb 1轮尝试结束，5s后重试");
                handler.removeMessages(EXE_RE_LINK_SOCKET);
                handler.sendEmptyMessageDelayed(EXE_RE_LINK_SOCKET, RE_LINK_SOCKET_DELAY_TIME);
            } else {
                LogUtils.d(TAG, "whb 立即重试");
                handler.removeMessages(EXE_RE_LINK_SOCKET);
                handler.sendEmptyMessage(EXE_RE_LINK_SOCKET);
            }
        }

        @Override
        public final boolean isConnected() {
            // Returns true both while connecting (state 1) and while connected (state 2).
            return state != 0;
        }

        @Override
        public void registerCallback(ISocketServiceCallback callback) throws RemoteException {
            Log.d(TAG, "ISocketService registerCallback");
            SocketService.this.callback = callback;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created with this service as the IHandlerMessage; the EXE_RE_LINK_SOCKET messages sent
        // through it are handled in handlerCallback.
        handler = new WeakHandler<>(SocketService.this);
        createSocket();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // Stops the heartbeat loop. Nulling socket below also turns any reconnect message still
        // queued into a no-op, because handlerCallback checks socket for null.
        handler.removeCallbacks(heartBeatRunnable);
        if (socket != null && socket.get() != null) {
            socket.get().close();
            socket.clear();
            socket = null;
        }
    }

    /**
     * 向服务器发送消息
     */
    public final boolean sendMessage(String msg) {
        // Returns true whenever a client object exists and does not check state, so true does not
        // mean the message reached the server.
        if (socket != null && socket.get() != null) {
            socket.get().send(msg);
            return true;
        }
        return false;
    }

    /**
     * 向服务器发送心跳包
     */
    public final boolean sendHeartBeat() {
        // Called by heartBeatRunnable, where a false return triggers the retry rule.
        if (socket != null && socket.get() != null) {
            socket.get().sendPing("");
            return true;
        }
        return false;
    }

    /**
     * 创建WebSocket对象并重置连接状态
     */
    private void createSocket() {
        // Replacing the client also resets state to 0, so connectToNextHost will dial on the new
        // client.
        WebSocketClient webSocketClient = new WebSocketClient();
        socketClient = webSocketClient;
        socket = new WeakReference<WebSocketClient>(webSocketClient);
        state = 0;
    }

    private boolean connectToNextHost() {
        // Rebuilds the client if the weak reference was never set or has been cleared.
        if (socket == null || socket.get() == null) {
            LogUtils.d(TAG, "whb connect()  initSocket()");
            createSocket();
        }
        LogUtils.d(TAG, "whb connect() state=" + state);
        // Dials only when neither connecting nor connected; otherwise it does nothing and still
        // returns true.
        if (state <= 0) {
            // With hosts [a, b] and hostIndex 3, host b is used and hostIndex becomes 4. Since 4 %
            // 2 is 0, tryCount then goes up by one.
            final String url = "ws://" + hosts.get(hostIndex % hosts.size()) + "/api/v2/subscribe?id=" + roomId;
            hostIndex++;
            if (hostIndex % hosts.size() == 0) {
                tryCount++;
            }
            LogUtils.d(TAG, "whb connect() start url=" + url + ", tryCount = " + tryCount);
            // With 2 hosts, the sixth call brings hostIndex to 6 and tryCount to 3, so five
            // attempts are dialled before this branch stops it. The toast is posted through
            // handler because the caller can be a binder thread when this is reached from connect.
            if (tryCount >= 3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SocketService.this, "互动聊天室连接失败");
                    }
                });
                return false;
            }
            this.url = url;
            // Marks the attempt as connecting before the listener can report back, so any further
            // call during the attempt is ignored by the state check above.
            state = 1;
            socket.get().connect(url, new WebSocketClient.SocketListener() {
                @Override
                public final void onMessage(String msg) {
                    LogUtils.d(TAG, "whb OnSocketListener onMessage() msg=" + msg);
                    if (callback != null) {
                        try {
                            // A RemoteException, for example from a client process that has died,
                            // is printed and otherwise ignored.
                            callback.onMessage(msg, roomId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    if (msg.contains("10000"))
                        tryCount = 0;
                }

                @Override
                public final void onError() {
                    // Resetting state first lets the scheduled connectToNextHost dial again.
                    state = 0;
                    LogUtils.e(TAG, "whb OnSocketListener onError() ");
                    if (hostIndex % hosts.size() == 0) {
                        LogUtils.d(TAG, "whb 1轮尝试结束，5s后重试");
                        handler.removeMessages(EXE_RE_LINK_SOCKET);
                        handler.sendEmptyMessageDelayed(EXE_RE_LINK_SOCKET, RE_LINK_SOCKET_DELAY_TIME);
                    } else {
                        LogUtils.d(TAG, "whb 立即重试");
                        handler.removeMessages(EXE_RE_LINK_SOCKET);
                        handler.sendEmptyMessage(EXE_RE_LINK_SOCKET);
                    }
                }

                @Override
                public final void onConnected() {
                    state = 2;
                    // Setting hostIndex to 1 sends the next attempt after a drop to hosts[1]. With
                    // a single host, 1 % 1 is 0, so a failure then waits the full delay before
                    // retrying.
                    hostIndex = 1;
                    LogUtils.d(TAG, "whb OnSocketListener onConnected() ");
                    // Removing first keeps a single heartbeat loop if onConnected fires again.
                    handler.removeCallbacks(heartBeatRunnable);
                    handler.postDelayed(heartBeatRunnable, HEART_BEAT_GRANULARITY);
                }

                @Override
                public final void onDisconnected() {
                    // Only notifies the client; no reconnect is scheduled here.
                    state = 0;
                    if (callback != null)
                        try {
                            callback.onDisconnected();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    LogUtils.d(TAG, "whb OnSocketListener onDisconnected() ");
                }
            });
        }
        return true;
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case EXE_RE_LINK_SOCKET:
                LogUtils.d(TAG, "whb reConnectSocket()");
                // A missing client or no network drops the message with nothing rescheduled.
                // Retries then stop until connect, reconnect, an error or a failed heartbeat
                // schedules another.
                if (socket != null && socket.get() != null) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        handler.removeMessages(EXE_RE_LINK_SOCKET);
                        // Closes the old connection before dialling the next host.
                        // connectToNextHost dials only if state has returned to 0.
                        socket.get().close();
                        connectToNextHost();
                    }
                }
                break;

            default:
                break;
        }
    }
}
