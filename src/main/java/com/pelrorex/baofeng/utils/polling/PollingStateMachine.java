/*
 * Keeps a process-wide cache of live scores and pushes updates to views whose tag is a
 * ScoreSubscriber. Scores arrive two ways. Socket text messages via onTextReceived each update one
 * match and notify only its subscribers. While the socket is disconnected and polling is not
 * paused, an HTTP PollRunnable runs every ten seconds; onNetCallback merges its whole result and
 * offers it to every subscriber. All subscriber callbacks are posted to the main-thread handler,
 * and views are held weakly and pruned whenever a walk finds one collected. scoreItems and
 * viewRefs are shared with the scheduler and worker threads, each locked on its own monitor.
 */
package com.pelrorex.baofeng.utils.polling;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.utils.SocketManager;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingStateMachine implements SocketManager.SocketListener, INetCallback {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; release sets it back to null.
     */
    private static volatile PollingStateMachine instance = null;
    
    /**
     * Latest ScoreItem per match id. Every access in this class is wrapped in
     * synchronized(scoreItems).
     */
    HashMap<Long, ScoreItem> scoreItems = new HashMap<Long, ScoreItem>();

    /**
     * Weak references let a subscribed view be garbage-collected without unsubscribing. The list
     * synchronizes single calls, but iteration still needs an explicit lock on the list.
     */
    private List<WeakReference<View>> viewRefs;
    
    /**
     * Only suppresses the HTTP polls; the ten-minute onPoll ticks keep running while paused.
     */
    private boolean paused;
    
    private PollingStateMachine() {
        viewRefs = Collections.synchronizedList(new ArrayList<WeakReference<View>>());
        // The no-argument Handler binds to the current thread's looper, so the handler is created
        // only when the first getInstance call comes from the main thread. Every later post then
        // runs on the UI thread.
        if (handler == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handler = new Handler();
            }
        }
        // Registering here means socket messages reach this instance as soon as it exists.
        SocketManager.getInstance().addListener(this);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 60 s, then every 10 s, on a single scheduler thread. Ticks
        // never overlap, and tickCount is touched only here.
        scheduler.scheduleAtFixedRate(    
                new Runnable() {
                    public void run() {
                        tickCount ++;
                        if(!paused) {
                        // HTTP is the fallback only while the socket is down. Each tick hands a
                        // fresh PollRunnable to ThreadUtils instead of fetching on the scheduler
                        // thread.
                        if (!SocketManager.getInstance().isConnected()) {
                            // 长连接不可用时改为轮询比分列表
                            LogUtils.log("ScorePolling", "更新比分列表．．．");
                            PollRunnable pollRunnable = new PollRunnable(PollingStateMachine.this);
                            ThreadUtils.execute(pollRunnable);
                        }
                    }
                        // Fires every 60th tick, i.e. every 600 s. The first one is tick 60, which
                        // comes 60 + 59 × 10 = 650 s after construction. Only subscribers built as
                        // realtime get onPoll, and it is posted to the main thread.
                        if (tickCount % 60 == 0 ) {
                            LogUtils.log("ScorePolling", "更新倒计时．．．");
                            synchronized (viewRefs) {
                                Iterator<WeakReference<View>> itr = viewRefs.iterator();
                                while (itr.hasNext()) {
                                    WeakReference<View> ref = itr.next();
                                    View view = ref.get();
                                    if (view == null) {
                                        itr.remove();
                                        continue;
                                    }
                                    final Object tag = view.getTag();
                                    if (tag == null || !(tag instanceof ScoreSubscriber<?, ?>)) {
                                        continue;
                                    }
                                    if (tag != null) {
                                        final ScoreSubscriber<?,?> subscriber = (ScoreSubscriber<?, ?>) tag;
                                        if (subscriber.isRealtime()) {
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    subscriber.onPoll();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                        // Keeps the counter bounded. After the reset the next tick is 1, so the
                        // 60-tick spacing restarts from there.
                        if (tickCount > 1000000L) {
                            tickCount = 0;
                        }
                    }
                }, 60, 10, TimeUnit.SECONDS);
    }
    
    /**
     * The unsynchronized first read keeps later calls cheap. The second check inside the lock
     * stops two threads that both passed the first check from each constructing an instance.
     */
    public static PollingStateMachine getInstance() {
        if (instance == null) {
            synchronized (PollingStateMachine.class) {
                if (instance == null) {
                	instance = new PollingStateMachine();
                }
            }
        }
        return instance;
    }
    
    public final void pause() {
    	paused = true;
    }
    
    /**
     * Besides clearing the flag, this sends command 0 to the socket and runs one HTTP poll at
     * once, whether or not the socket is connected. Subscribers are refreshed without waiting for
     * the next tick.
     */
    public final void resume() {
    	paused = false;
    	SocketManager.getInstance().sendCommand(0);
        PollRunnable pollRunnable = new PollRunnable(PollingStateMachine.this);
        ThreadUtils.execute(pollRunnable);
    }
    
    /**
     * The subscriber is stored as the view's tag, replacing any earlier tag, so a view has at most
     * one subscriber and a later subscribe swaps it. The view is first fed from the cache, and a
     * view already in viewRefs (matched by identity) is not added twice.
     */
    public final <VIEW extends View> void subscribe(VIEW view, ScoreSubscriber subscriber) {
        LogUtils.log("ScorePolling", "subscibe Id : " + subscriber.getMatchId());
        view.setTag(subscriber);
        synchronized (scoreItems) {
            // The cache fill runs on the caller's thread. refresh calls onScoreChanged only if the
            // cache already holds this match id.
            subscriber.refresh(scoreItems);
        }
        synchronized (viewRefs) {
            for (WeakReference<View> ref : viewRefs) {
                if (ref.get() == view) {
                    return;
                }
            }
        }
                
        WeakReference<View> ref = new WeakReference<View>(view);
        viewRefs.add(ref);
    }

    
    /** Subscribes a callback that is handed the view with each score. */
    public final void register(View view, PollingCallback callback) {
        // attach is called before subscribe, whose immediate refresh can already deliver a cached
        // score to the callback.
        callback.attach(view);
        subscribe(view, callback);
    }

    private Handler handler;


    private long tickCount = 0;
    private final ScheduledExecutorService scheduler;
    
    

    
    /**
     * The caller must hold the viewRefs lock, as parseScoreMessage does, because the iterator of a
     * synchronized list is not itself synchronized. Only subscribers whose match id equals the
     * item's id are notified, each through a post to the main thread.
     */
    private void dispatchScoreUpdate(final ScoreItem scoreItem) {
        Iterator<WeakReference<View>> itr = viewRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<View> ref = itr.next();
            View view = ref.get();
            if (view == null) {
                itr.remove();
                continue;
            }
            final Object tag = view.getTag();
            if (tag == null || !(tag instanceof ScoreSubscriber<?, ?>)) {
                continue;
            }
            if (tag != null) {
                final ScoreSubscriber<?,?> subscriber = (ScoreSubscriber<?, ?>) tag;
                if (subscriber.getMatchId() == scoreItem.getId()) {
                handler.post(new Runnable() {
                    public void run() {
                        LogUtils.log("ScorePolling", "通知比分界面更新" +
                        		" --- update() : " + subscriber.getMatchId());
                        ((ScoreSubscriber)subscriber).onScoreChanged(scoreItem);
                    }
                });
                }
            }
            
        }
    }
    
    /**
     * Stops socket delivery and the scheduler, interrupting a running tick, then drops the
     * singleton. The next getInstance builds a new instance with an empty cache and no subscribed
     * views.
     */
    public final void release() {
        LogUtils.log("ScorePolling", "PollingStateMachine --- clear()");
        SocketManager.getInstance().removeListener(this);
        scheduler.shutdownNow();
        
        instance = null;
    }
    
    /**
     * Merges rather than replaces, so matches missing from this poll keep their previous items.
     * Every live subscriber is then asked to refresh from the whole map, and each picks out its
     * own match id.
     */
    @Override
    public void onNetCallback(Map scores){
        synchronized (scoreItems) {
            scoreItems.putAll(scores);
        }
        synchronized (viewRefs) {
            Iterator<WeakReference<View>> itr = viewRefs.iterator();
            while (itr.hasNext()) {
                WeakReference<View> ref = itr.next();
                View view = ref.get();
                if (view == null) {
                    itr.remove();
                    continue;
                }
                final Object tag = view.getTag();
                if (tag == null || !(tag instanceof ScoreSubscriber<?, ?>)) {
                    continue;
                }
                if (tag != null) {
                    final ScoreSubscriber<?,?> subscriber = (ScoreSubscriber<?, ?>) tag;
                        // The posted task locks the cache again when it runs. It reads the map as
                        // it is at that moment, including any newer socket updates, not as a
                        // snapshot of this poll.
                        handler.post(new Runnable() {
                            public void run() {
                                synchronized (scoreItems) {
                                    ((ScoreSubscriber) subscriber).refresh(scoreItems);
                                }
                            }
                        });
                }
            }
        }
    }

    /**
     * Only messages with type 102 and a data object are handled; anything else is ignored. Here
     * the match id comes from data.match, whereas the HTTP list uses an id field.
     */
    private void parseScoreMessage(String msg) throws JSONException {
        JSONObject object = new JSONObject(msg);
        JSONObject data = JsonUtils.getJSONObject(object, "data");
        int type = JsonUtils.getInt(object, "type");
        if (type != 102 || data == null) {
            return;
        }

        ScoreItem scoreItem = new ScoreItem();
        long matchId = JsonUtils.getLong(data, "match");
        String status = JsonUtils.getString(data, "status");
        long score_tm = JsonUtils.getLong(data, "score_tm");
        JSONObject cpObject = JsonUtils.getJSONObject(data, "current_phase");
        if (cpObject != null) {
            CurrentPhase mCurrentPhase = new CurrentPhase();
            mCurrentPhase.setName(JsonUtils.getString(cpObject, "name"));
            mCurrentPhase.setAlias(JsonUtils.getString(cpObject, "alias"));
            mCurrentPhase.setStopwatch(JsonUtils.getInt(cpObject, "stopwatch"));
            mCurrentPhase.setAbsoluteTm(JsonUtils.getLong(cpObject, "absolute_tm"));
            mCurrentPhase.setAlreadySpent(JsonUtils.getLong(cpObject, "already_spent"));
            scoreItem.setCurrentPhase(mCurrentPhase);
        }
        scoreItem.setId(matchId);
        scoreItem.setStatus(status);
        scoreItem.setScore_tm(score_tm);

        // score
        JSONObject scoresjo = JsonUtils.getJSONObject(data, "score");
        if (scoresjo != null) {
            Iterator<String> keys = scoresjo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int score = JsonUtils.getInt(scoresjo, key);
                scoreItem.putScore(Long.parseLong(key), score);
            }
        }

        // penalty_score
        JSONObject penaltyScorejo = JsonUtils.getJSONObject(data, "penalty_score");
        if (penaltyScorejo != null) {
            Iterator<String> keys = penaltyScorejo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int score = JsonUtils.getInt(penaltyScorejo, key);
                scoreItem.putPenaltyScore(Long.parseLong(key), score);
            }
        }

        // set_score
        JSONObject setScorejo = JsonUtils.getJSONObject(data, "set_score");
        if (setScorejo != null) {
            Iterator<String> keys = setScorejo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String score = JsonUtils.getString(setScorejo, key);
                scoreItem.setSet_score(Long.parseLong(key), score);
            }
        }

        // game_score
        JSONObject gameScorejo = JsonUtils.getJSONObject(data, "game_score");
        if (gameScorejo != null) {
            Iterator<String> keys = gameScorejo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String score = JsonUtils.getString(gameScorejo, key);
                scoreItem.setGame_score(Long.parseLong(key), score);
            }
        }

        // A socket message replaces the whole cached item for its match, so any field absent from
        // the message is lost rather than kept from the previous item.
        synchronized (scoreItems) {
            scoreItems.put(matchId, scoreItem);
        }
        synchronized (viewRefs) {
            dispatchScoreUpdate(scoreItem);
        }
    }

    /**
     * JSON errors are printed and dropped. Because the cache is written only at the end of
     * parsing, a failed message leaves it unchanged.
     */
    @Override
    public final void onTextReceived(long hashcode, String text) {
        LogUtils.log("ScorePolling", "比分获得消息 >>> " + text);
        try {
            parseScoreMessage(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These connection events only log. The switch between socket and HTTP is decided on each tick
     * from isConnected(), not from these callbacks.
     */
    @Override
    public final void onPacket(long hashcode) {
        LogUtils.log("ScorePolling", " >>> onSocketConnectSucc");
    }

    @Override
    public final void onClosed(long hashcode) {
        LogUtils.log("ScorePolling", " >>> onSocketConnectFail");
    }
}
