/*
 * Each instance holds at most one socket, while all instances share one lazily built OkHttpClient.
 * connect replaces any earlier socket, and send and close act on the current one. All three lock
 * the instance, so the field is read and replaced as one step. Messages and close events from a
 * replaced socket still reach its listener, but its failures are dropped.
 */
package com.pelrorex.baofeng.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection of the chat room service (okhttp underneath). The listener hears, on
 * okhttp's reader thread: onConnected, each text frame (onMessage), onError when the connection
 * fails and onDisconnected when it is closed.
 */
public class WebSocketClient {

    public interface SocketListener {
        void onMessage(String msg);

        void onError();

        void onConnected();

        void onDisconnected();
    }

    /**
     * Shared by every instance, so all connections share okhttp's connection pool and threads.
     */
    private static OkHttpClient client;

    private WebSocket webSocket;

    /**
     * Locks the class, so two first calls cannot build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Opens the connection to url (ws://...), dropping the one open before. */
    public synchronized void connect(String url, final SocketListener listener) {
        if (webSocket != null) {
            // cancel drops the old socket at once, without a close handshake. Its resulting
            // onFailure is filtered below.
            webSocket.cancel();
        }
        Request request = new Request.Builder().url(url).build();
        webSocket = client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onConnected();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with the same code, which completes the
                // handshake so onClosed follows.
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onDisconnected();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WebSocketClient.this) {
                    WebSocket current = WebSocketClient.this.webSocket;
                    // A failure is ignored only when another socket has since replaced this one.
                    // After close() the field is null, so the error still reaches the listener.
                    if (current != null && current != webSocket) {
                        return;
                    }
                }
                listener.onError();
            }
        });
    }

    /** Sends a text frame; false when no connection is open. */
    public synchronized boolean send(String text) {
        // False also when okhttp refuses the frame, for example because the socket is already
        // closing.
        return webSocket != null && webSocket.send(text);
    }

    /** Keeps the connection alive through proxies: a small text frame the server ignores. */
    public synchronized boolean sendPing(String payload) {
        // A null payload is sent as an empty text frame.
        return send(payload == null ? "" : payload);
    }

    public synchronized void close() {
        if (webSocket != null) {
            // 1000 is the normal-closure code. The field is cleared at once, so send returns false
            // immediately, while onDisconnected arrives later from the reader thread.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
