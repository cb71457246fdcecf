/*
 * Robolectric tests of the live transport: WebSocketService with SocketManager, and
 * PollingStateMachine with its score subscribers, run against the test backend. Each test
 * registers the service's binder before the service exists, sends commands or subscriptions, and
 * only then creates the service, so the order of those calls is part of what is tested. A second,
 * plain OkHttp socket plays another client of a room, and recorder writes every room opened and
 * every message received into heard as "open <id>" and "<id> <text>". After each test, both
 * singletons are released and the service is destroyed.
 */
package com.pelrorex.baofeng.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.utils.SocketManager;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.utils.polling.ScoreSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The live transport: the socket service joins the room of the match shown, and scores reach subscribed views. */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {

    /**
     * Written from socket callback threads while the test thread reads it, hence a copy-on-write
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Logs each room opened and each text together with its room id; closes are not logged.
     */
    private final SocketManager.SocketListener recorder = new SocketManager.SocketListener() {
        @Override
        public void onPacket(long id) {
            heard.add("open " + id);
        }

        @Override
        public void onTextReceived(long id, String text) {
            heard.add(id + " " + text);
        }

        @Override
        public void onClosed(long id) {
        }
    };

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private ServiceController<WebSocketService> service;

    /**
     * The binder is registered with the shadow application before the service is created, so a
     * bindService call from the app gets this service, as on a device.
     */
    @Before
    public void serviceBindsAsOnADevice() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebSocketService.class);
        service = Robolectric.buildService(WebSocketService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class), service.get().onBind(intent));
        // The same listener stays on the SocketManager singleton until release() in the @After
        // method.
        SocketManager.getInstance().addListener(recorder);
    }

    /** bindService with BIND_AUTO_CREATE creates the service as it binds. */
    private void created() {
        service.create();
    }

    /**
     * Releasing the singletons stops rooms and subscriptions from one test leaking into the next.
     */
    @After
    public void release() {
        PollingStateMachine.getInstance().release();
        SocketManager.getInstance().release();
        service.destroy();
    }

    /** Another client of a room says something: the backend relays it to the room's other clients. */
    private static void say(long room, String text) throws InterruptedException {
        OkHttpClient client = new OkHttpClient();
        WebSocket ws = client.newWebSocket(new Request.Builder().url("ws://realtime.example/api/v2/subscribe?id=" + room).build(),
                new WebSocketListener() {
                });
        ws.send(text);
        Thread.sleep(300);
        ws.close(1000, null);
    }

    /**
     * Counts exact matches, so a message delivered twice gives 2.
     */
    private int count(String line) {
        int n = 0;
        for (String h : heard) {
            n += h.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theSocketFollowsTheMatchShownFromTheFirstOneOn() throws Exception {
        // The command comes before the service exists; the room must still be joined once the
        // service is created.
        SocketManager.getInstance().sendCommand(9001);
        created();
        TestSupport.waitFor("the room of match 9001", () -> heard.contains("open 9001"));
        say(9001, "goal");
        TestSupport.waitFor("its message", () -> heard.contains("9001 goal"));

        // Switching to 9004 must open its room; a message then said in 9001 must not be delivered
        // under 9004.
        SocketManager.getInstance().sendCommand(9004);
        TestSupport.waitFor("the room of match 9004", () -> heard.contains("open 9004"));
        say(9001, "not for 9004");
        say(9004, "kick-off");
        TestSupport.waitFor("the new room's message", () -> heard.contains("9004 kick-off"));
        // The 300 ms pause lets any duplicate or stray message arrive before the counts are
        // checked: exactly one kick-off, and no 9001 text.
        Thread.sleep(300);
        assertEquals(1, count("9004 kick-off"));
        assertEquals(0, count("9004 not for 9004"));
    }

    @Test
    public void resumedPollingFetchesTheScoresAndSocketScoresFollow() throws Exception {
        List<ScoreItem> shown = new CopyOnWriteArrayList<>();
        TextView score = new TextView(RuntimeEnvironment.getApplication());
        // A score subscriber for match 9001, tied to a TextView, records every score it is given.
        PollingStateMachine.getInstance().subscribe(score, new ScoreSubscriber<ScoreItem, TextView>(9001) {
            @Override
            public void onScoreChanged(ScoreItem item) {
                shown.add(item);
            }
        });
        // Pausing and then resuming before the service is created checks that resume alone
        // triggers a fetch of the scores.
        PollingStateMachine.getInstance().pause();

        PollingStateMachine.getInstance().resume();
        created();

        TestSupport.waitFor("the polled score", () -> !shown.isEmpty());
        // Scores are keyed by a Long id; the polled score gives 31 the value 1.
        assertEquals(Integer.valueOf(1), shown.get(0).getScore().get(31L));
        TestSupport.waitFor("the all-scores room", () -> SocketManager.getInstance().isConnected());
        // Room 0 relays to all clients; a type 102 payload with 31 at 5 must reach the subscriber
        // as its second score.
        say(0, "{\"type\":102,\"data\":{\"match\":9001,\"status\":\"ongoing\",\"score\":{\"31\":5,\"32\":4}}}");
        TestSupport.waitFor("the pushed score", () -> shown.size() == 2);
        assertEquals(Integer.valueOf(5), shown.get(1).getScore().get(31L));
    }
}
