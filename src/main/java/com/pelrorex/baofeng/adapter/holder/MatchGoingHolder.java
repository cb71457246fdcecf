/*
 * Renders a card for a match in progress. The card has a title with the score, a horizontal
 * timeline strip, a live-source label, a close icon and four buttons that open the match screen on
 * different tabs. bindData fills these views. When the match can produce a MatchViewItem, bindData
 * also subscribes the title to polled score updates, which rewrite the title text. Each bind
 * checks the match's local update time, and if 30 seconds have passed it requests a fresh timeline
 * over HTTP. TimelineCallback parses that reply, stores it on the match, and passes it to the
 * adapter only if the adapter still shows that match's id.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TimeLineAdapter;
import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.utils.polling.ScoreSubscriber;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.LiveTypes;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MatchGoingHolder
 * @Description: 正在进行的比赛
 */
public class MatchGoingHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_live)
    TextView tvLive;
    @Bind(R.id.tv_moods)
    TextView tvMoods;
    @Bind(R.id.tv_statistics)
    TextView tvStatistics;
    @Bind(R.id.rl_list)
    RecyclerView rlList;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_status)
    TextView tvStatus;

    /**
     * Match from the last successful bindData, which onClick uses. It stays null until a BaseMatch
     * has been bound.
     */
    private BaseMatch match;

    /**
     * Created once per holder and reused on every bind. TimelineCallback reaches it through a weak
     * reference.
     */
    private TimeLineAdapter adapter;
    @Bind(R.id.v_live_line)
    View v_live_line;

    @Bind(R.id.iv_close)
    View ivClose;

    /**
     * ButterKnife.bind must come before the listener calls, because the annotated fields are null
     * until it runs. ivClose gets no listener here.
     */
    public MatchGoingHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        tvLive.setOnClickListener(this);
        tvMoods.setOnClickListener(this);
        tvStatistics.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlList.setLayoutManager(layoutManager);
        adapter = new TimeLineAdapter();
        rlList.setAdapter(adapter);
    }

    /**
     * Returns early without touching any view when the item is null or does not wrap a BaseMatch,
     * so the previous content stays on screen.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null || !(object instanceof BaseMatch)) {
            return;
        }
        BaseMatch match = (BaseMatch) object;
        this.match = match;
        String title = "";
        String ftitle = "";
        // Parseable matches get a score title such as "Lions 2-1 Tigers", plus a timeline title
        // "Lions VS Tigers " followed by a string resource. Other matches use getTitle for both.
        if (match instanceof MatchViewItem.IMatchViewParse) {
            MatchViewItem matchViewItem = ((MatchViewItem.IMatchViewParse) match).toMatchViewItem();
            title = "" + matchViewItem.getLeftName() + " " + matchViewItem.getLeftScore() + "-"
                    + matchViewItem.getRightScore() + " " + matchViewItem.getRightName();
            ftitle = "" + matchViewItem.getLeftName() + " VS " + matchViewItem.getRightName() + " "
                    + tvTitle.getContext().getString(R.string.gif_detail_title);
            // Local copy that the anonymous subscriber captures. The subscription is registered
            // against this TextView.
            final TextView tvTitle = this.tvTitle;
            PollingStateMachine.getInstance().subscribe(tvTitle, new ScoreSubscriber(matchViewItem.getMatchID()) {
                @Override
                public void onScoreChanged(Object msg) {
                    ScoreItem scoreItem = (ScoreItem) msg;
                    if (matchViewItem == null || scoreItem == null)
                        return;
                    Map<Long, Integer> score = scoreItem.getScore();
                    long leftId = matchViewItem.getLeftID();
                    long rightId = matchViewItem.getRightID();
                    // The score map is keyed by team id, and an id missing from it keeps the old
                    // score. For example, with the map {11=2}, left id 11 and right id 12, only
                    // the left score becomes 2.
                    Integer leftScore = score.get(leftId);
                    Integer rightScore = score.get(rightId);
                    if (leftScore != null)
                        matchViewItem.setLeftScore(leftScore);
                    if (rightScore != null)
                        matchViewItem.setRightScore(rightScore);
                    CurrentPhase currentPhase = scoreItem.getCurrentPhase();
                    if (currentPhase != null)
                        matchViewItem.setCurrentPhase(currentPhase);
                    // The status is copied on every update, unlike scores and phase, which are
                    // copied only when present.
                    matchViewItem.setStatus(scoreItem.getStatus());

                    String title = "" + matchViewItem.getLeftName() + " " + matchViewItem.getLeftScore() + "-"
                            + matchViewItem.getRightScore() + " " + matchViewItem.getRightName();
                    tvTitle.setText(title);
                    // Passes the updated item to the object returned by getParse, when there is
                    // one.
                    MatchViewItem.IMatchViewParse matchViewParse = matchViewItem.getParse();
                    if (matchViewParse != null)
                        matchViewParse.setNewScore(matchViewItem);
                }
            });
        } else {
            title = match.getTitle();
            ftitle = match.getTitle();
        }

        tvTitle.setText(title);

        // The timeline cached on the match is shown right away; a fresh copy may follow through
        // TimelineCallback.
        adapter.setData(match.getTimeline(), ftitle, match.getId(), getSourceName(), getSourceTag());



        // A video stream flag overrides the third-party source count. For example, stream3rd == 1
        // with 3 channels gives "3个直播源", but if stream is also 1 the label becomes "视频直播". An
        // empty label hides both the label and its divider line.
        String liveTypeString = "";
        LiveTypes liveTypes = match.getLiveTypes();
        if(liveTypes != null) {
            if( liveTypes.getStream3rd() == 1) {
                ArrayList channels = match.getStream3rd();
                if(channels != null && channels.size()>0) {
                    liveTypeString = channels.size()+"个直播源";
                }
            }
            if(liveTypes.getStream() == 1) {
                liveTypeString = "视频直播";
            }
        }

        if (!TextUtils.isEmpty(liveTypeString)) {
            tvLive.setVisibility(View.VISIBLE);
            v_live_line.setVisibility(View.VISIBLE);
            tvLive.setText(liveTypeString);
        } else {
            tvLive.setVisibility(View.GONE);
            v_live_line.setVisibility(View.GONE);
        }
        // canShowInList comes from the base holder and decides whether the close icon shows.
        boolean canShow = canShowInList(match);
        ivClose.setVisibility(canShow?View.VISIBLE:View.GONE);

        //每次数据绑定时，去检查是否要更新Timeline
        long lastUpdate = this.match.getLocalUpdateTime();
        // Refreshes the timeline at most once per 30 000 ms for each match. For example, with
        // lastUpdate 1 000 000 and now 1 020 000 the gap is 20 000, so no request is made. The
        // time is stored before the request, so rebinds during the wait, or after a failure, do
        // not send duplicate requests.
        long now = System.currentTimeMillis();
        if(now - lastUpdate >= 30*1000) {
            this.match.setLocalUpdateTime(now);
            //需要更新TimeLine
            HashMap<String, String> params = new HashMap<>();
            // The query asks for the timeline of this match id, limited to 10 entries.
            params.put("id", String.valueOf(this.match.getId()));
            params.put("limit", "10");
            HttpClient3.request("http://fast.api.example/api/v1/match/timeline", params, new TimelineCallback(adapter, this.match));
        }
    }

    /**
     * Each button opens the match in the last bound match, on its own tab key: news, chat or
     * stats. tv_more passes null as the tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live:
                MatchJumpUtils.openMatchTab(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "news");
                break;
            case R.id.tv_moods:
                MatchJumpUtils.openMatchTab(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "chat");
                break;
            case R.id.tv_statistics:
                MatchJumpUtils.openMatchTab(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), "stats");
                break;
            case R.id.tv_more:
                MatchJumpUtils.openMatchTab(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""), null);
                break;
        }
    }

    /**
     * Static nested class, so a pending request holds no reference to the holder. The adapter is
     * held weakly, so the request does not keep it alive.
     */
    private static final class TimelineCallback implements HttpClient3.HttpCallback {

        private WeakReference<TimeLineAdapter> adapterRef;
        private BaseMatch match;

        TimelineCallback(TimeLineAdapter adapter, BaseMatch match) {
            this.adapterRef = new WeakReference<TimeLineAdapter>(adapter);
            this.match = match;
        }

        @Override
        public Object parseResponse(String response) {
            // Returns the parsed list, or null when the response is empty or cannot be parsed.
            return parseTimeline(response);
        }

        /**
         * A null result is ignored. Otherwise the list is stored on the match even when no adapter
         * shows it. The adapter is updated only when its getLastUpdate equals this match's id, so
         * a recycled holder now showing another match is not overwritten.
         */
        @Override
        public void onSuccess(Object result) {
            List<BaseItem> items = (List<BaseItem>) result;
            if (adapterRef != null && items != null) {
                TimeLineAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    if(match != null) {
                        match.setTimeline(items);
                    }
                    if (adapter.getLastUpdate() == match.getId()) {
                        adapter.setItems(items);
                    }
                }
            }
        }

        /**
         * Failures are dropped. Because the update time already moved forward, the next attempt
         * waits another 30 seconds.
         */
        @Override
        public void onError(String message) {

        }

        /**
         * Expects a JSON object whose "data" object holds a "timeline" array, which JsonItemParser
         * turns into items. Any exception while parsing is printed and yields null.
         */
        private static List<BaseItem> parseTimeline(String response) {
            List<BaseItem> items = null;
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jmatch = new JSONObject(response);
                    JSONObject data = jmatch.getJSONObject("data");
                    if (data != null) {
                        JSONArray tls = JsonUtils.getJsonArray(data, "timeline");
                        JsonItemParser itemParser = new JsonItemParser();
                        items = itemParser.parseVideoAndGifList(tls);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return items;
        }
    }
}
