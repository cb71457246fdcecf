// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in backend of the app: one small HTTP/1.1 server on 127.0.0.1, port 80 (HTTP and the
 * WebSocket upgrade) and port 443 (HTTPS with the self-signed certificate in keystore.jks). The
 * app's host names reach it through the hosts file stubs/hosts; its content comes from data.json.
 * It is not the real service: it answers the endpoints the app's code calls, from that data and
 * from what the app posts (kept in memory while the JVM runs).
 */
public final class StandInServer {

    /**
     * The running server's control entry, registered JVM-wide (the platform MBean server), so a
     * copy of these classes in another class loader (a test sandbox) finds the same server.
     */
    public interface ControlMBean {
        String command(String name, String arg);
    }

    private static final class Control implements ControlMBean {
        private final StandInServer server;

        Control(StandInServer server) {
            this.server = server;
        }

        @Override
        public String command(String name, String arg) {
            return server.run(name, arg);
        }
    }

    private static ObjectName controlName() {
        try {
            return new ObjectName("com.pelrorex.baofeng.backend:type=StandInServer");
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Store store;
    private final Api api;
    private final WebSocketHub hub = new WebSocketHub();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-backend");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running;

    private StandInServer() throws IOException {
        store = Store.load();
        api = new Api(store, hub);
    }

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        if (beans.isRegistered(controlName())) {
            return;
        }
        StandInServer server = null;
        try {
            server = new StandInServer();
            server.listen(80, false);
            server.listen(443, true);
            beans.registerMBean(new Control(server), controlName());
        } catch (Exception e) {
            if (server != null) {
                server.shutdown();
            }
            throw new IllegalStateException("stand-in backend could not start: " + e, e);
        }
    }

    /** Stops the running server, whichever class loader started it. */
    public static synchronized void stop() {
        command("stop", null);
    }

    /** Runs the server alone until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in backend on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** Sends a command to the running server; null when none runs. */
    static String command(String name, String arg) {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        if (!beans.isRegistered(controlName())) {
            return null;
        }
        try {
            return (String) beans.invoke(controlName(), "command", new Object[]{name, arg},
                    new String[]{String.class.getName(), String.class.getName()});
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    private String run(String name, String arg) {
        if ("stop".equals(name)) {
            shutdown();
            return "stopped";
        }
        return api.command(name, arg);
    }

    private void listen(int port, boolean tls) throws Exception {
        ServerSocket socket;
        if (tls) {
            KeyStore keys = KeyStore.getInstance("JKS");
            char[] password = "standin".toCharArray();
            try (InputStream in = StandInServer.class.getResourceAsStream("/keystore.jks")) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            socket = context.getServerSocketFactory().createServerSocket();
        } else {
            socket = new ServerSocket();
        }
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 64);
        listeners.add(socket);
        running = true;
        Thread acceptor = new Thread(() -> accept(socket, tls), "stand-in-backend-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept(ServerSocket server, boolean tls) {
        while (running) {
            try {
                Socket client = server.accept();
                workers.execute(() -> serve(client, tls));
            } catch (IOException e) {
                if (!running || server.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Reads requests off one connection until it closes or turns into a WebSocket. */
    private void serve(Socket client, boolean tls) {
        try (Socket socket = client) {
            socket.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                Exchange ex = Exchange.read(in, tls);
                if (ex == null) {
                    return;
                }
                if (ex.isWebSocketUpgrade()) {
                    hub.serve(ex, in, out);
                    return;
                }
                try {
                    api.handle(ex);
                } catch (RuntimeException e) {
                    ex.json(Api.error(500, "server error: " + e));
                }
                ex.writeTo(out);
                if (!ex.keepAlive()) {
                    return;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void shutdown() {
        running = false;
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(controlName());
        } catch (JMException ignored) {
            // already gone
        }
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        hub.closeAll();
        workers.shutdownNow();
    }
}
