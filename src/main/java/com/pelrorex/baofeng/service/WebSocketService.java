/*
 * Keeps one WebSocket subscription open for the socket id a bound client asks for, and reports the
 * socket's life cycle through the registered SocketReturnInterface. Control runs from switchSocket
 * to fetchServerList when no servers are known, then to connectSocket and startConnecting.
 * startConnecting opens the subscribe URL on the first server and lets HostFailoverInterceptor try
 * the rest. The socketId field holds the id wanted now, while each request's tag holds the id that
 * socket serves; the listener compares the two to replace outdated sockets. A heartbeat timer,
 * connectivity broadcasts and binder calls all re-enter switchSocket. isRequestingServers and
 * isConnecting keep at most one list request and one handshake running.
 */
package com.pelrorex.baofeng.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service {

    /**
     * Set while the list request is running and cleared in both of its callbacks; a
     * fetchServerList call made during that time does nothing.
     */
    private boolean isRequestingServers;
    /**
     * True from the start of a handshake until it opens or fails, or until a socket closes.
     * startConnecting returns early while it is set.
     */
    private boolean isConnecting;

    /**
     * Hosts from the last successful list response. Index 0 goes into the socket URL, and
     * HostFailoverInterceptor is given this same list object.
     */
    private List<String> serverList;

    /**
     * The single listener set by registerCallback. Every call on it sits in a try block, so a
     * missing callback or a RemoteException is only logged or dropped.
     */
    private SocketReturnInterface callback;

    String socketUrlFormat = "ws://%s/api/v2/subscribe?id=%s";
    /**
     * The id wanted now. Retries, network changes and the list response all connect to this id,
     * which may differ from the tag of the socket that is open.
     */
    long socketId = 0;
    private ScheduledExecutorService heartbeatExecutor;

    /**
     * Non-null only after a socket has opened, and set back to null on closing, on close, on a
     * matching failure, on cancel and on disconnect. The heartbeat treats null as a reason to
     * reconnect.
     */
    WebSocket webSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.init();
        LogUtils.trace("SocketLog", "WebSocketService --- onCreate()");
        // 获取服务器列表
        fetchServerList();

        // Connectivity broadcasts reach onNetworkChanged through netChangeReceiver; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netChangeReceiver);
        // The timer is stopped before the socket is cancelled, so it cannot start a new connection
        // afterwards.
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 切换socket
     */
    private void switchSocket(long socketId) {
        LogUtils.trace("SocketLog", "WebSocketService --- 尝试切换Socket()  ：   " + socketId);
        // The id is stored first, so a list request started here, or one already running, connects
        // to this id when its response arrives.
        this.socketId = socketId;
        // 1.检查是否需要请求服务器列表
        if (serverList == null || serverList.size() == 0) {
            LogUtils.trace("SocketLog", "WebSocketService --- 需要请求服务器列表 ");
            fetchServerList();
        } else {
            connectSocket(socketId);
        }
    }

    /**
     * 连接socket
     */
    private void connectSocket(long socketId) {
        LogUtils.trace("SocketLog", "WebSocketService --- 尝试连接Socket  ：  " + socketId);
        if (webSocket != null) {
            // The tag is the id given in startConnecting. An open socket for the same id is kept;
            // one serving another id is cancelled before a new handshake starts.
            if (socketId == (Long) webSocket.request().tag()) {
                LogUtils.trace("SocketLog", "WebSocketService 当前socket和要切换的socket一样，不需要切换");
            } else {
                webSocket.cancel();
                webSocket = null;
                startConnecting(socketId);
            }
        } else {
            startConnecting(socketId);
        }
    }

    /**
     * 获取服务器列表
     */
    private void fetchServerList() {
        if (isRequestingServers) return;
        isRequestingServers = true;
        // This separate client, without the failover interceptor, serves only the list request.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        HttpUrl url = HttpUrl.parse("http://realtime.example/api/v1/rtservers")
                .newBuilder()
                .addQueryParameter("transport", "websocket")
                .build();
        Call call = client.newCall(
                new Request.Builder()
                        .get()
                        .url(url)
                        .build()
        );
        // Runs on an OkHttp thread. A successful response is parsed and then connects to whatever
        // socketId holds at that moment; an HTTP error or a network failure is reported as
        // onServersUnavailable.
        Callback serverListCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    callback.onServersUnavailable();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                isRequestingServers = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.trace("SocketLog", "WebSocketService --- " + "onResponse() --- ");
                String body;
                if (response.isSuccessful()) {
                    body = response.body().string();
                    LogUtils.trace("SocketLog", "WebSocketService --- " + "onResponse()  :  " + body);
                    // connectSocket runs even when parsing yields nothing; startConnecting then
                    // returns at once if serverList is still empty.
                    parseServerList(body);
                    connectSocket(socketId);
                } else {
                    // The body of an unsuccessful response is closed so that its connection is
                    // released.
                    response.body().close();
                    try {
                        callback.onServersUnavailable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isRequestingServers = false;
            }
        };
        call.enqueue(serverListCallback);
    }

    /**
     * 解析服务器列表数据
     */
    private List<String> parseServerList(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // Only a SUCCESS errno replaces serverList. Any other errno leaves the previous list
            // in place and returns null, and so does a JSON error. For example, data.servers
            // ["a","b"] gives the list a, b, with a used first.
            int errno = obj.getInt("errno");
            if (errno == Net.ErrorNo.SUCCESS) {
                serverList = new ArrayList<>();
                JSONArray servers = obj.getJSONObject("data").getJSONArray("servers");
                for (int i = 0; i < servers.length(); ++i) {
                    serverList.add(servers.getString(i));
                }
                return serverList;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }


    /**
     * 开始连接
     */
    private void startConnecting(final long socketId) {
        LogUtils.trace("SocketLog", "WebSocketService --- 开始连接()  ：  " + socketId);
        // Without servers there is no host for the URL, so nothing starts and isConnecting stays
        // false.
        if (serverList == null || serverList.size() == 0) return;
        if (isConnecting) {
            LogUtils.trace("SocketLog", "WebSocketService --- " + "isConnectSocketing()");
            return;
        }
        isConnecting = true;

        // 创建客户端对象
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HostFailoverInterceptor(serverList))
                .retryOnConnectionFailure(true)
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .pingInterval(0, TimeUnit.MILLISECONDS)
                .build();
        // A ping interval of 0 turns off OkHttp's own pings; the timer below watches the
        // connection instead. Socket 0 gets a period of 120000 ms, and any other id gets 30000 ms.
        long heartbeatTime = 30000;
        if (0 == socketId) heartbeatTime = 2 * 60 * 1000;
        // Every connection attempt that gets this far replaces the timer. shutdown ends the old
        // timer's periodic runs.
        if (heartbeatExecutor != null) heartbeatExecutor.shutdown();
        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        heartbeatExecutor.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                LogUtils.trace("SocketLog", " >>> 心跳");
                // Reconnects only while no socket is open, and at most three times before onOpen,
                // a network change or changeSocket resets retryCount. It connects to the id wanted
                // now, not to the one this timer was created for.
                if (webSocket == null
                        && retryCount < 3) {
                    LogUtils.trace("SocketLog", " >>> 尝试重连  次数 : " + retryCount);
                    switchSocket(WebSocketService.this.socketId);
                    retryCount++;
                }
            }
        }, heartbeatTime, heartbeatTime, TimeUnit.MILLISECONDS);

        // Only the first host goes into the URL; the interceptor swaps in the others when this one
        // does not answer 101. The tag carries the id so that later code can tell which id each
        // socket serves.
        String url = String.format(socketUrlFormat, serverList.get(0), socketId);
        Request request = new Request.Builder()
                .url(url)
                .tag(socketId)
                .build();

        WebSocketListener listener = new WebSocketListener() {
            // Stays -1 until onOpen, so a failure before opening reports id -1.
            private long id = -1;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtils.trace("SocketLog", "WebSocketService --- " + "连接成功()" + response.toString());
                // Only an opened socket is published to the field, so sendMessage and isConnected
                // never see a handshake still in progress.
                WebSocketService.this.webSocket = webSocket;
                isConnecting = false;
                id = (long) response.request().tag();
                retryCount = 0;
                try {
                    callback.onConnected(id);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // a socket that opens for a match no longer shown gives way to the one shown now
                if (id != WebSocketService.this.socketId) {
                    switchSocket(WebSocketService.this.socketId);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                LogUtils.trace("SocketLog", "WebSocketService --- " + "onMessage()" + text);
                try {
                    callback.onMessage(id, text);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                LogUtils.trace("SocketLog", "WebSocketService --- " + "onClosing()");
                // Clearing the field as soon as closing starts makes sendMessage return false and
                // lets the heartbeat reconnect.
                WebSocketService.this.webSocket = null;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                WebSocketService.this.webSocket = null;
                isConnecting = false;
                LogUtils.trace("SocketLog", "WebSocketService --- " + "onClosed()");
                try {
                    callback.onDisconnected(id);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                LogUtils.trace("SocketLog", "WebSocketService --- " + "连接关闭 ", t);
                // a socket dropped for another match leaves the newer connection's state alone
                if ((long) webSocket.request().tag() == WebSocketService.this.socketId) {
                    isConnecting = false;
                    WebSocketService.this.webSocket = null;
                }
                // one that never opened was the connection being made, whichever match it was for
                if (id == -1) {
                    isConnecting = false;
                }
                try {
                    callback.onFailed(id, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Here webSocket is the failed socket passed in, not the field. If it served an id
                // that is no longer wanted, the wanted id is connected again.
                if (webSocket != null && webSocket.request() != null && (long) webSocket.request().tag() != WebSocketService.this.socketId) {
                    switchSocket(WebSocketService.this.socketId);
                }
            }
        };
        // connect runs the handshake through this client, so the interceptor and the timeouts
        // apply; the listener then receives either onOpen or onFailure.
        RealWebSocket ws = new RealWebSocket(request, listener, new SecureRandom());
        ws.connect(client);
    }


    public final void onNetworkChanged(int netType) {
        // Only a positive network type resets the retry count and reconnects to the current id.
        if (netType > 0) {
            LogUtils.trace("SocketLog", "WebSocketService 网络切换");
            retryCount = 0;
            switchSocket(socketId);
        }
    }

    /**
     * Set so that the first broadcast after registration is skipped and only later connectivity
     * changes cause a reconnect.
     */
    private boolean isFirstNet = true;

    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtils.debug("OnNetChanged", "isFirstNet==" + isFirstNet + "       action==" + intent.getAction());
            if (isFirstNet) {
                isFirstNet = false;
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int netType = NetworkUtils.getNetworkType(context);
                LogUtils.debug("OnNetChanged", "NetWorkReceiver onNetChanged");
                onNetworkChanged(netType);
            }
        }
    };

    /**
     * Counts heartbeat reconnect attempts; onOpen, onNetworkChanged and changeSocket set it back
     * to 0.
     */
    int retryCount = 0;

    /**
     * These calls arrive on binder threads and use the same fields as the OkHttp callbacks and the
     * heartbeat thread.
     */
    ISocketInterface.Stub binder = new ISocketInterface.Stub() {
        @Override
        public void changeSocket(long socketId) throws RemoteException {
            // A requested id starts with a fresh allowance of three heartbeat retries.
            retryCount = 0;
            switchSocket(socketId);
        }

        @Override
        public boolean sendMessage(long socketId, String message) throws RemoteException {
            // The field is read once into a local, so the check and the send act on the same
            // socket even if a callback clears the field in between. Returns false when no socket
            // is open or when it serves another id.
            WebSocket ws = webSocket;
            if (ws == null
                    || socketId != (long) ws.request().tag()) {
                return false;
            }
            return ws.send(message);
        }

        @Override
        public void registerCallback(SocketReturnInterface callback) throws RemoteException {
            WebSocketService.this.callback = callback;
        }

        @Override
        public boolean isConnected(long socketId) throws RemoteException {
            WebSocket ws = webSocket;
            return ws != null && socketId == (long) ws.request().tag();
        }

        @Override
        public void disconnect() throws RemoteException {
            // cancel drops the socket without a close handshake, and stopSelf then asks the system
            // to stop the service.
            if (webSocket != null) {
                webSocket.cancel();
                webSocket = null;
            }
            stopSelf();
        }
    };

}
