/*
 * Routes socket callbacks for one match to its listeners and to the default EventBus. bindMatch
 * clears listeners, stores the match and context, sends the match id as a command, and subscribes
 * this object to SocketManager. Text for that id is parsed and passed through dispatchMessage,
 * which posts EventBus events for certain message types and then notifies listeners. release sends
 * 0 as the command, unsubscribes, clears listeners and discards the singleton.
 */
package com.pelrorex.baofeng.match;

import android.content.Context;

import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.MatchMessageUtils;
import com.pelrorex.baofeng.utils.SocketManager;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives SocketManager callbacks and passes them on to registered MatchListeners, but only for
 * the id of the match bound in bindMatch.
 */
public class MatchSocketManager implements SocketManager.SocketListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object;
     * release sets it back to null.
     */
    private static volatile MatchSocketManager instance = null;
    private List<MatchListener> listeners = new ArrayList<>();

    private MatchSocketManager() {

    }

    public static MatchSocketManager getInstance() {
        if (instance == null) {
            synchronized (MatchSocketManager.class) {
                if (instance == null) {
                    instance = new MatchSocketManager();
                }
            }
        }
        return instance;
    }

    private BaseMatch match;
    private Context context;

    /**
     * Listeners are cleared on every bind, so any listener registered before bindMatch is lost and
     * must register again afterwards.
     */
    public final void bindMatch(Context context, BaseMatch match) {
        LogUtils.log("dev", "MatchSocketManage --- bindMatch()");
        listeners.clear();
        this.match = match;
        this.context = context;
        SocketManager.getInstance().sendCommand(match.getId());
        SocketManager.getInstance().addListener(this);
    }

    public final void release() {
        LogUtils.log("dev", "MatchSocketManage --- release()");
        // Sends 0 in place of a match id, and removing this listener stops further callbacks.
        SocketManager.getInstance().sendCommand(0L);
        SocketManager.getInstance().removeListener(this);
        listeners.clear();
        // The next getInstance builds a new manager whose match stays null until bindMatch runs.
        instance = null;
    }

    public final void registerListener(MatchListener listener) {
        // The contains check keeps a listener from being added twice, so each listener gets one
        // call per event.
        if (listener != null && !listeners.contains(listener)) {
            LogUtils.log("dev", " --- registerSocketListener()");
            listeners.add(listener);
        }
    }

    public final void unregisterListener(MatchListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface MatchListener {
        public void onConnected();

        public void onMessage(MessageItem messageItem);
    }

    /**
     * Posts EventBus events first and then calls every non-null listener with the same item,
     * including items whose type posted nothing.
     */
    private void dispatchMessage(MessageItem messageItem) {
        if (messageItem instanceof MessagePresenterItem) {
            MessagePresenterItem item = (MessagePresenterItem) messageItem;
            IPresentMessage iPresentMessage = item.getiPresentMessage();
            // Type 9 on the presenter posts a RedEnvelopeEvent with false and type 10 posts one
            // with true. Presenter items with other types or no present message post nothing here.
            if (iPresentMessage != null && iPresentMessage.getType() == 9) {
                LogUtils.log("dev", " >>> 收到红包消息");
                EventBus.getDefault().post(new OnEventBusInterface.RedEnvelopeEvent(false, item));
            } else if (iPresentMessage != null && iPresentMessage.getType() == 10) {
                LogUtils.log("dev", " >>> 收到红包公式消息");
                EventBus.getDefault().post(new OnEventBusInterface.RedEnvelopeEvent(true, item));
            }
        }
        // This tests the item's own type, not the presenter's, and runs separately from the branch
        // above, so one item can cause both posts.
        if(messageItem != null && messageItem.getType() == 102) {
            EventBus.getDefault().post(new OnEventBusInterface.MatchScoreEvent(messageItem));
            LogUtils.log("dev", "比赛详情页分发比赛消息");
        }
        for (MatchListener item : listeners) {
            if (item != null) {
                item.onMessage(messageItem);
            }
        }
    }

    /**
     * Reads match, so bindMatch must run first. The returned item and any item handed to the
     * callback are each dispatched.
     */
    @Override
    public final void onTextReceived(long matchId, String text) {
        LogUtils.log("dev", "比赛详情页获得消息 --- onReceiveMessage()" + text);
        if (matchId == match.getId()) {
            // parseMessage may also call back with a further item, so one text can reach listeners
            // twice: once through onLoaded and once through the returned item.
            MessageItem item = MatchMessageUtils.parseMessage(context, text, match, new MatchMessageUtils.NormalItemCallback() {
                @Override
                public final void onLoaded(MessageNormalItem item) {
                    dispatchMessage(item);
                }
            });
            if (item != null) {
                dispatchMessage(item);
            }
        }
    }

    @Override
    public final void onPacket(long matchId) {
        // Like onTextReceived, this needs bindMatch to have run, because match.getId() is read on
        // every call.
        if (matchId == match.getId()) {
            for (MatchListener item : listeners) {
                if (item != null) {
                    item.onConnected();
                }
            }
        }
    }

    @Override
    public final void onClosed(long matchId) {
        if (matchId == match.getId()) {
            for (MatchListener item : listeners) {
            }
        }
    }

}
