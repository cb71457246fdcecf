/*
 * Shows search results in a RecyclerView, one row per ViewItem, with each item's type picking the
 * layout and holder. setData replaces the whole result and keyword, appendData adds a further page
 * to the same list, and getLastKey gives the key of the last row. Every holder gets the shared
 * clickListener and the same search source tags, and the keyword is set on each holder as its stat
 * page just before binding. Taps on SuperItem objects mark them read and report a click.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.SearchMainActivity;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.adapter.holder.SearchAllMatchGoHolder;
import com.pelrorex.baofeng.adapter.holder.SearchResultTitleHolder;
import com.pelrorex.baofeng.adapter.holder.SubscribeHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder;
import com.pelrorex.baofeng.adapter.holder.ThreadDynamicHolder;
import com.pelrorex.baofeng.adapter.holder.TopicHolder;
import com.pelrorex.baofeng.bean.SearchResultItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    private SearchResultItem searchResult;
    private String keyword;
    private Context context;
    private HolderFactory holderFactory;

    public SearchResultAdapter(Context context) {
        this.context = context;
        holderFactory = new HolderFactory();
    }

    public void setData(SearchResultItem result, String word) {
        // A null or empty result is ignored, so the previous result and keyword stay on screen.
        if (result == null || result.size() == 0)
            return;
        this.keyword = word;
        this.searchResult = result;
        notifyDataSetChanged();
    }

    /**
     * Must follow a setData call, since it reads searchResult. New items go into the current
     * result's own list in place and only the new range is announced: with a size of 20 and 10 new
     * items it notifies 10 insertions from position 20.
     */
    public void appendData(SearchResultItem result) {
        if (result == null || result.size() == 0)
            return;
        int count = 0;
        int start = searchResult.size();
        List<ViewItem> items = searchResult.getResult();
        // If either list is null nothing is added or announced.
        if (items != null) {
            List<ViewItem> newList = result.getResult();
            if (newList != null) {
                count = newList.size();
                items.addAll(newList);
                notifyItemRangeInserted(start, count);
            }
        }
    }

    /**
     * 获取当前列表中最后一项的key
     */
    public String getLastKey() {
        // Gives null when there is no result, no list, an empty list or a null last item.
        if (searchResult == null) {
            return null;
        }
        List<ViewItem> result = searchResult.getResult();
        if (result == null){
            return null;
        }
        if (result.size() == 0){
            return null;
        }
        ViewItem last = result.get(result.size() - 1);
        if (last == null) {
            return null;
        }
        return last.getKey();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value is the view type; onCreateViewHolder maps it to a layout and
        // holder.
        return searchResult.getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder = null;
        if (viewType == ViewItem.TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_title, parent, false);
            holder = new SearchResultTitleHolder(view, this);
        }else if (viewType==ViewItem.TYPE_PROGRAM){//快讯
            View view = LayoutInflater.from(context).inflate(R.layout.item_feed_program,parent,false);
            holder = new ProgramHeadlinesHolder(view, context);

        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_live_match_against, parent, false);
            // Live match holders here get "searchdetail" as source page and no source tab.
            holder = new TabLiveHolder.MatchPlayerHolder(context, v, "searchdetail", null);
        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_TEAM) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_live_match_against, parent, false);
            holder = new TabLiveHolder.MatchTeamHolder(context, v, "searchdetail", null);
        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_VARIOUS) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_live_match_none_against, parent, false);
            holder = new TabLiveHolder.MatchVariousHolder(context, v, "searchdetail", null);
        }else if(viewType==ViewItem.TYPE_TOPIC_THREAD){
            View v = LayoutInflater.from(context).inflate(R.layout.item_topic_sub, parent, false);
            holder = new TopicHolder.SubTopicHolder(v);
            ((TopicHolder.SubTopicHolder) holder).setSourcePage(SearchMainActivity.class.getSimpleName());
        }else if (viewType == ViewItem.TYPE_ALL_MATCH) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_search_all_match, parent, false);
            holder = new SearchAllMatchGoHolder(v, this);
        }else if(viewType==ViewItem.TYPE_THREAD){//帖子
            View v = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
            holder = new ThreadDynamicHolder(v);
        } else if (viewType == ViewItem.TYPE_SUBSCRIBE) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, parent, false);
            holder = new SubscribeHolder(context,v);
        } else {
            // Types not handled above go to the static HolderFactory.createHolder.
            holder = HolderFactory.createHolder(viewType, parent);
        }

        // These run for every holder, whichever branch made it.
        holder.setListener(clickListener);
        holder.setSourceName("separatepage");
        holder.setSourceTag("searchdetail");
        holder.setFragmentName(SearchMainActivity.TAG);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AbstractItemHolder) {
            final AbstractItemHolder h = (AbstractItemHolder) holder;
            ViewItem item = searchResult.getItem(position);
            if (h != null){
                // The stat page is set before bindData so the bound holder carries the current
                // keyword.
                h.setStatPage(keyword);
                h.bindData(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return searchResult == null ? 0 : searchResult.size();
    }

    /**
     * Called by holders on a tap; it builds, reports and returns the click item, or returns null
     * when the tapped object is not a SuperItem.
     */
    ItemClickCallback clickListener = new ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(String objType, Object obj, ViewItem viewItem) {

            // Reported for every tap, whether or not the object is a SuperItem.
            StatisticsTracker.reportUmengEventWithPara(context, "click_result", "5");

            DTClickParaItem clickParaItem = null;

            if (obj != null && obj instanceof SuperItem) {
                SuperItem si = (SuperItem) obj;
                // History is saved only on the first tap; the selected flag keeps later taps from
                // saving again.
                if (!si.isSelect()) {
                    ReadHistoryDao.saveReadHistory(si);
                    si.setSelect(true);
                }

                clickParaItem = new DTClickParaItem("separatepage",
                        "searchdetail",
                        "content",
                        "content",
                        si.getDTType(), String.valueOf(si.getId()));
                StatisticsTracker.reportClickItem(context, clickParaItem);
            }
            return clickParaItem;
        }
    };
}
