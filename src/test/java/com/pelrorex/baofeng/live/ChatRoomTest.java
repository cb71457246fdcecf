/*
 * Robolectric tests of a match's live chat room, run against a test backend started once for the
 * class. socketService and runDownloads take the system's place in service binding: each registers
 * a service's binder with the shadow application so the app's bindService calls receive it. Each
 * keeps its service in a static field, so later tests reuse the same instance. otherPhoneInRoom
 * joins the room as a second, separate websocket client and collects the frames it receives; tests
 * use these frames to see that the app's messages, quick replies and props went out. chat reads
 * the chat list's adapter to see what arrived. Most tests sign in and open a match page before
 * acting.
 */
package com.pelrorex.baofeng.live;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.emoticon.dao.QuickReplyDao;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.service.ISocketInterface;
import com.pelrorex.baofeng.service.WebSocketService;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.view.gift.GiftView;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.pelrorex.baofeng.live.LiveScreens.signInAs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L7: the live chat room over the socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** What Android does when the app binds its socket service: creates it and hands over its binder. */
    static ISocketInterface socketService() {
        Application app = RuntimeEnvironment.getApplication();
        if (socketBinder == null) {
            // one service for the run, as the app's socket manager keeps its binding from screen to screen
            socketBinder = Robolectric.buildService(WebSocketService.class).create().get().onBind(new Intent(app, WebSocketService.class));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class), socketBinder);
        return ISocketInterface.Stub.asInterface(socketBinder);
    }

    /**
     * Static, so it survives from test to test in this JVM; it is set by the first socketService
     * call.
     */
    private static IBinder socketBinder;

    /** What Android does with the app's download service: hands over its binder, and runs the commands sent to it. */
    static void runDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        if (downloads == null) {
            downloads = Robolectric.buildService(DownloadManager.class).create();
        }
        // onBind(null) is called on every run, so the binder is registered again for the current
        // application.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManager.class), downloads.get().onBind(null));
        // Drains every startService intent the app has queued. Only those aimed at DownloadManager
        // are delivered; the rest are taken off the queue and dropped.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadManager.class.getName().equals(command.getComponent().getClassName())) {
                // Each command is run through onStartCommand with flags 0 and start id 1.
                downloads.withIntent(command).startCommand(0, 1);
            }
        }
    }

    /**
     * Created once; later runDownloads calls reuse the same service instance and its state.
     */
    private static ServiceController<DownloadManager> downloads;

    /** The other phone in a match's room: the frames it receives. */
    static List<String> otherPhoneInRoom(long matchId) {
        // A CopyOnWriteArrayList because frames are added on the websocket's thread while the
        // tests read the list inside waitFor.
        final List<String> frames = new CopyOnWriteArrayList<>();
        // The room is selected by the id query parameter.
        LiveScreens.OTHER_PHONE.newWebSocket(new Request.Builder().url("ws://realtime.example/api/v2/subscribe?id=" + matchId).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        return frames;
    }

    /** The texts of the room's messages the chat list holds. */
    static String chat(FragmentActivity screen) {
        StringBuilder texts = new StringBuilder();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.match_live_detail_recycleview);
        for (MessageItem message : ((MatchLiveDetailAdapter) list.getAdapter()).getMessages()) {
            // A '|' follows every text, and an empty list gives an empty string.
            texts.append(message.getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void aMessageSentInTheRoomReachesTheOtherPhoneAndTheOtherPhonesReachesTheApp() throws Exception {
        final ISocketInterface socket = socketService();
        signInAs("Ada Runner");
        final List<String> otherPhone = otherPhoneInRoom(9004);
        final FragmentActivity screen = MatchPageTest.open(9004, MatchLiveMainFragment.class);
        // Waiting until the socket for 9004 is open means the app has joined the room before its
        // message is sent, so the other phone can receive it.
        TestSupport.waitFor("the app in the match's room", () -> socket.isConnected(9004));

        screen.findViewById(R.id.iv_start_chat_btn_in_chat_page_bottom).performClick();
        View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) keyboard.findViewById(R.id.et_emoticon_keyboard_input)).setText("Go Lions!");
        keyboard.findViewById(R.id.btn_emoticon_keyboard_send).performClick();
        // Checked straight after the click with no wait: the sent message is expected in the local
        // list at once.
        assertTrue(chat(screen).contains("Go Lions!"));
        TestSupport.waitFor("the message at the other phone", () -> otherPhone.toString().contains("Go Lions!"));

        String[] ben = LiveScreens.otherSignIn("Ben Keeper");
        // The other user's two sign-in values are joined with ':' and Base64-encoded; NO_WRAP
        // keeps the result on one line, and it is then url-encoded as the user parameter.
        String user = android.util.Base64.encodeToString((ben[0] + ":" + ben[1]).getBytes(), android.util.Base64.NO_WRAP);
        LiveScreens.call("http://w.rt.live-sports.example/api/v1/commit?user=" + java.net.URLEncoder.encode(user, "UTF-8"),
                "{\"version\":1,\"type\":2,\"data\":{\"match\":9004,\"text\":\"Eagles all the way\"}}");
        TestSupport.waitFor("the other phone's message in the room", () -> chat(screen).contains("Eagles all the way"));
    }

    @Test
    public void theQuickRepliesEmoticonsAndPropsFetchedAtStartServeTheRoom() {
        final ISocketInterface socket = socketService();
        Application app = RuntimeEnvironment.getApplication();
        // on Wi-Fi the app fetches the chat's emoticons and props at start
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signInAs("Ben Keeper");
        // the app's emoticon manager outlives a test's application (one JVM runs all tests): this start makes its own
        ReflectionHelpers.setStaticField(EmoticonManager.class, "instance", null);
        // Called before launch so the download service is bound when the app starts asking for it.
        runDownloads();
        MainActivity main = LiveScreens.launch();
        TestSupport.waitFor("the quick replies, emoticons and props kept", () -> {
            // Run on every poll because the downloads started during launch only run when their
            // queued commands are delivered here.
            runDownloads();
            // All three stores must hold rows before the room is opened, since the keyboard and
            // the props panel below are filled from them.
            return !QuickReplyDao.getInstance().getQuickReplyListByTeamId("41").isEmpty()
                    && !CustomEmojiDao.getInstance().getCustomEmojis("0", "basketball").isEmpty()
                    && !PropertyDao.getInstance().getCompletedPropertyBeanListSortByTypeAndPrice("41", "basketball").isEmpty();
        });
        final List<String> otherPhone = otherPhoneInRoom(9004);
        FragmentActivity screen = LiveScreens.openMatch(LiveScreens.liveTab(main), "Metro Lions", MatchLiveMainFragment.class);
        TestSupport.waitFor("the app in the match's room", () -> socket.isConnected(9004));

        screen.findViewById(R.id.iv_start_chat_btn_in_chat_page_bottom).performClick();
        View keyboard = shadowOf(app).getLatestPopupWindow().getContentView();
        // the system keyboard comes up a moment after the popup (and would close a panel opened before it)
        TestSupport.waitFor("the keyboard up", () -> keyboard.findViewById(R.id.layout_emoticon_keyboard_system_soft).isShown());
        // The switcher opens the emoticon panel; seeing "Wow" shown proves the fetched emoticons
        // are there.
        keyboard.findViewById(R.id.iv_emoticon_keyboard_switcher).performClick();
        LiveScreens.waitShown(keyboard, "Wow");
        keyboard.findViewById(R.id.iv_emoticon_keyboard_words_switcher).performClick();
        // Tapping a quick reply sends it with no press of the send button.
        LiveScreens.waitShown(keyboard, "Lions roar").performClick();
        TestSupport.waitFor("the quick reply at the other phone", () -> otherPhone.toString().contains("Lions roar"));

        screen.findViewById(R.id.chat_message_gift_imagview).performClick();
        View props = shadowOf(app).getLatestPopupWindow().getContentView();
        ((View) LiveScreens.waitShown(props, "Lions horn").getParent()).performClick();
        props.findViewById(R.id.tv_property_send_btn).performClick();
        // The frames are matched on the literal "type":105 text, not on the prop's name.
        TestSupport.waitFor("the prop at the other phone", () -> otherPhone.toString().contains("\"type\":105"));
    }

    @Test
    public void theMessageBoardListsTheRoomsHistoryWithThePresentersPosts() {
        // socketService is still called so that the match page can bind its socket service.
        socketService();
        FragmentActivity screen = MatchPageTest.open(9001, MatchLiveMainFragment.class);
        screen.findViewById(R.id.chat_message_presenter_img).performClick();
        View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LiveScreens.waitListed(board.findViewById(R.id.message_board_recyclerview), "Harbor City stay top after late winner");
    }

    @Test
    public void aSignedInUsersMessageTravelsOverHttps() {
        socketService();
        signInAs("Ada Runner");
        FragmentActivity screen = MatchPageTest.open(9004, MatchLiveMainFragment.class);
        screen.findViewById(R.id.iv_start_chat_btn_in_chat_page_bottom).performClick();
        View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) keyboard.findViewById(R.id.et_emoticon_keyboard_input)).setText("Lions by ten");
        keyboard.findViewById(R.id.btn_emoticon_keyboard_send).performClick();
        // the message carries the user's token: it goes to the chat server over https
        TestSupport.waitFor("the message sent over https", () -> TestHooks.requests().contains("https://w.rt.live-sports.example/api/v1/commit"));
    }

    @Test
    public void aPropWhosePictureIsNotYetDownloadedShowsOnceItIs() throws Exception {
        final ISocketInterface socket = socketService();
        signInAs("Ada Runner");
        ReflectionHelpers.setStaticField(EmoticonManager.class, "instance", null);
        runDownloads();
        // both services bound at once: the socket's binder by its intent, the downloads' as the default
        Application app = RuntimeEnvironment.getApplication();
        // runDownloads registered the download binder last as the default, so without this mapping
        // the bind for the socket service would receive it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WebSocketService.class),
                new ComponentName(app, WebSocketService.class), socketBinder);
        MainActivity main = LiveScreens.launch();
        // the props are known from the start, their pictures still queued for download
        TestSupport.waitFor("the props known", () -> PropertyDao.getInstance().getPropertyBeanById("1804") != null);
        final FragmentActivity screen = LiveScreens.openMatch(LiveScreens.liveTab(main), "Metro Lions", MatchLiveMainFragment.class);
        TestSupport.waitFor("the app in the match's room", () -> socket.isConnected(9004));

        String token = LiveScreens.otherSignIn("Ben Keeper")[0];
        // The other user creates and pays an order for one of prop 1804 in match 9004 through the
        // backend. The app does nothing here, so the played prop must come in from the room.
        String order = new JSONObject(LiveScreens.call("https://fort.live-sports.example/us.live-sports.example/api/v1/android/property/order/create?match_id=9004&property_id=1804&quantity=1&token=" + token, "{}"))
                .getJSONObject("data").getString("id");
        LiveScreens.call("https://fort.live-sports.example/us.live-sports.example/api/v1/android/property/order/pay?id=" + order + "&token=" + token, "{}");
        // the prop's animation (its count beside its picture) plays in the chat's gift view, which hides when it ends
        TestSupport.waitFor("the other fan's prop played", () -> {
            // Downloads are delivered on every poll so that the prop's picture can finish while
            // the test waits.
            runDownloads();
            // Searches the whole window for a TextView inside a GiftView that reads x1, the count
            // shown for a quantity of 1.
            return LiveScreens.firstView(screen.getWindow().getDecorView(), view -> view.getParent() instanceof GiftView
                    && view instanceof TextView && "x1".contentEquals(((TextView) view).getText())) != null;
        });
    }
}
