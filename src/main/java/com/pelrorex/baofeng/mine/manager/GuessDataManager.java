/*
 * Keeps the guess panel's list for one match. loadGuessList gathers subjects into subjects, and
 * prepareItems copies them behind an AccountCoin header into items, which callers read through
 * getItems. The schedule runnable runs on the main thread once a second and drops expired subjects
 * from items, announcing each with a MessageRemovedEvent. Nothing here starts it: a caller passes
 * getSchedule() to getScheduler().schedule, and stop ends it. Loads and bets report only through
 * the MatchGuessListener, and a successful bet asks the listener to reload.
 */
package com.pelrorex.baofeng.mine.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.viewmodel.AccountCoin;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.http.HttpPostUtils;
import com.pelrorex.baofeng.manager.GoldManager;
import com.pelrorex.baofeng.mine.listener.MatchGuessListener;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The guessing subjects of one match, as the live guess panel shows them: the user's coins first
 * (AccountCoin), then the subjects. It loads them from the quiz service, places bets, and
 * checks the subjects once a second through its scheduler: a subject past its deadline leaves the
 * list (MessageRemovedEvent).
 */
public final class GuessDataManager {

    static final String SUBJECT_URL = "https://api.quiz.example/api/v1/android/quiz/subject/list";
    static final String BET_URL = "https://commit.quiz.example/api/v1/android/quiz/subject/bet";

    /** A subject that closed and left the list. */
    public static final class MessageRemovedEvent {
        public final String messageId;

        public MessageRemovedEvent(String messageId) {
            this.messageId = messageId;
        }
    }

    /** Runs a task again a second after each run, on the main thread, until stopped. */
    public static final class Scheduler {
        /**
         * Bound to the main looper, so posted tasks run on the main thread whichever thread calls
         * schedule.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(Runnable task) {
            // Removing first keeps at most one pending run per task, so scheduling twice within a
            // second still gives a single run rather than two chains.
            handler.removeCallbacks(task);
            handler.postDelayed(task, 1000);
        }

        public void stop(Runnable task) {
            handler.removeCallbacks(task);
        }
    }

    private final Context context;
    private final MatchGuessListener listener;
    /**
     * Holds the AccountCoin header at index 0 and SubjectItem entries after it. getItems hands out
     * this same list, so removals made by schedule show to whoever holds it.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Subjects gathered across loads, kept apart from items so that items can be rebuilt. Only a
     * successful refresh load clears it.
     */
    private final List<SubjectItem> subjects = new ArrayList<>();
    private final Scheduler scheduler = new Scheduler();
    /**
     * Coin balance from the latest successful load, shown by the header that prepareItems builds.
     */
    private float account;
    private String matchId = "";

    private final Runnable schedule = new Runnable() {
        @Override
        public void run() {
            // Deadlines are compared in seconds, so the millisecond clock is divided down to
            // match.
            long now = System.currentTimeMillis() / 1000;
            // Walking from the end keeps the indexes of entries not yet visited valid while
            // removing. Example: with now 500, a subject with deadline 500 is removed and one with
            // deadline 501 stays. One with deadline 0 also stays, because a deadline of zero or
            // less is never checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                Object item = items.get(i);
                if (item instanceof SubjectItem && ((SubjectItem) item).getDeadline() > 0
                        && ((SubjectItem) item).getDeadline() <= now) {
                    items.remove(i);
                    EventBus.getDefault().post(new MessageRemovedEvent(String.valueOf(((SubjectItem) item).getSubject_id())));
                }
            }
            // Re-posts itself one second out, so the check continues until Scheduler.stop removes
            // the pending run.
            scheduler.schedule(this);
        }
    };

    public GuessDataManager(Context context, MatchGuessListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public List<Object> getItems() {
        return items;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public Runnable getSchedule() {
        return schedule;
    }

    /** Rebuilds the list from the loaded subjects: the coin header, then each subject. */
    public void prepareItems(boolean toExchangePage, String fromPage, long matchId) {
        // Rebuilding from scratch keeps the header at index 0. Subjects that schedule removed from
        // items come back here if they are still in subjects.
        items.clear();
        items.add(new AccountCoin(account, toExchangePage, false));
        for (SubjectItem subject : subjects) {
            // Every subject is stamped with the caller's page on each rebuild, overwriting the
            // value set earlier.
            subject.setFromPage(fromPage);
            items.add(subject);
        }
    }

    /** Loads the match's subjects (a finished match only shows settled ones). */
    public void loadGuessList(String matchId, boolean finished, final boolean refresh) {
        this.matchId = matchId;
        HashMap<String, String> params = new HashMap<>();
        params.put("match_id", matchId);
        // "finished" is sent only for a finished match; otherwise the field is sent empty rather
        // than left out.
        params.put("status", finished ? "finished" : "");
        params.put("token", LoginUtils.getLoginString(context, "login_user_token"));
        HttpPostUtils.request(context, SUBJECT_URL, params, new HttpPostUtils.Callback() {
            @Override
            public void call(String result) {
                WebWrapper.QuizGuessWrapper wrapper = parse(result);
                if (wrapper == null) {
                    listener.onLoadFailed();
                    return;
                }
                // The balance is stored and pushed to GoldManager before the list is examined, so
                // it updates even when the list comes back empty.
                account = wrapper.getAccount();
                GoldManager.getInstance(context).setGoldCount(account);
                // A refresh clears only after a successful parse, so a failed refresh leaves the
                // previous subjects in place.
                if (refresh) {
                    subjects.clear();
                }
                // An empty answer means different things depending on what was loaded before. With
                // nothing loaded (for example, a refresh), it gives onEmptyData. After earlier
                // pages, it marks the end of paging and gives onLoadMore.
                if (wrapper.getList() == null || wrapper.getList().isEmpty()) {
                    if (subjects.isEmpty()) {
                        listener.onEmptyData();
                    } else {
                        listener.onLoadMore();
                    }
                    return;
                }
                // Pages are appended without removing repeats, so loading the same page twice
                // without refresh lists its subjects twice.
                subjects.addAll(wrapper.getList());
                listener.onGuessDataLoaded();
            }

            @Override
            public void fail(String code) {
                listener.onLoadFailed();
            }
        });
    }

    /** Bets gold on an option (isAdd: raising an earlier bet); the list is read again after. */
    public void placeBet(SubjectOptionItem option, String gold, boolean isAdd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", String.valueOf(option.getSubjectId()));
        params.put("answer", option.getOptionId());
        params.put("bet_count", gold);
        params.put("add", isAdd ? "1" : "0");
        params.put("token", LoginUtils.getLoginString(context, "login_user_token"));
        HttpPostUtils.submit(context, BET_URL, params, new HttpPostUtils.Callback() {
            @Override
            public void call(String result) {
                // Only the errno text "10000" counts as an accepted bet and triggers a reload. Any
                // other value, null included, reports a failure.
                if ("10000".equals(HttpRequestHelper.errnoOf(result))) {
                    listener.refreshGuessList();
                } else {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void fail(String code) {
                listener.onLoadFailed();
            }
        });
    }

    /**
     * Gives null when the text is missing, cannot be read as the wrapper, carries an errno other
     * than success, or carries no data. loadGuessList turns every one of these into onLoadFailed.
     */
    private static WebWrapper.QuizGuessWrapper parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
            // nested QuizGuessWrapper instead of a plain map.
            Type type = new TypeToken<HttpResult<WebWrapper.QuizGuessWrapper>>() {
            }.getType();
            HttpResult<WebWrapper.QuizGuessWrapper> result = new Gson().fromJson(json, type);
            return result != null && result.getErrno() == Net.ErrorNo.SUCCESS ? result.getData() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
