/*
 * Adapts a list of typed ViewItem rows to an Android list for a special-topic page. getView picks
 * a holder and layout from each row's type, caches the holder in the row view's tag, and binds the
 * row's data on every call, including for recycled views. Holders for dynamic, match and thread
 * rows share one click callback. That callback marks the clicked item as read and builds a
 * statistics click record tagged with this adapter's topicId. A map of per-video headline flags is
 * kept across rebinds and exposed to callers.
 */
package com.pelrorex.baofeng.specialtopic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.EmptyHolder;
import com.pelrorex.baofeng.adapter.holder.GalleryBigHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.MatchSmallHolder;
import com.pelrorex.baofeng.adapter.holder.MatchTwoHolder;
import com.pelrorex.baofeng.adapter.holder.MatchVariousHolder;
import com.pelrorex.baofeng.adapter.holder.NewsDynamicHolder;
import com.pelrorex.baofeng.adapter.holder.ThreadDynamicCardHolder;
import com.pelrorex.baofeng.adapter.holder.TitleHolder;
import com.pelrorex.baofeng.adapter.holder.TitleViewHolder;
import com.pelrorex.baofeng.adapter.holder.VideoDynamicHolder;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.HashMap;
import java.util.List;

public final class SpecialTopicAdapter extends BaseAdapter {
    private String topicId;
    private HolderFactory holderFactory;
    private Context context;
    private List<ViewItem> items;
    private String pageName;
    /**
     * Keyed by "headline_" plus a video id. A key gets its first value, false, the first time its
     * video row is bound, and getView never changes it after that, so callers can flip it through
     * getHeadlineStates.
     */
    private HashMap<String, Boolean> headlineStates = new HashMap<String, Boolean>();

    public SpecialTopicAdapter(Context context, String topicId, String pageName) {
        this.context = context;
        this.pageName = pageName;
        this.topicId = topicId;
        holderFactory = new HolderFactory();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then asks the attached list to
     * redraw from it.
     */
    public final void setItems(List<ViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, so the list can be attached before setItems is ever called.
     */
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final int getViewTypeCount() {
        return ViewItem.TYPE_BASE;
    }

    /**
     * A holder is only created when there is no recycled view. Otherwise the holder cached in the
     * view's tag is reused, so binding always happens through the tag, whichever path produced the
     * view.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {

        AbstractItemHolder holder = null;
        if (convertView == null) {
            int type = getItemViewType(position);
            // The empty row is a plain View built in code, with no layout inflated. It uses the
            // common background and is module_margin tall, so it acts as a gap between groups.
            if (type == ViewItem.TYPE_EMPTY) {
                View view = new View(context);
                view.setBackgroundResource(R.color.common_bg);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.module_margin)));
                holder = new EmptyHolder(view);
            } else if (type == ViewItem.TYPE_VIDEO) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new VideoDynamicHolder(convertView);
                holder.setListener(clickListener);
            } else if (type == ViewItem.TYPE_NEWS) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new NewsDynamicHolder(convertView);
                holder.setListener(clickListener);
            } else if (type == ViewItem.TYPE_GALLERY_BIG) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_big, parent, false);
                holder = new GalleryBigHolder(convertView);
            } else if (type == ViewItem.TYPE_TITLE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_special_title, parent, false);
                holder = new TitleHolder(convertView);
            } else if (type == ViewItem.TYPE_ABSTRACT) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_abstract, parent, false);
                holder = new TitleViewHolder(convertView);
            } else if (type == ViewItem.TYPE_MATCH) {
                // All three match row kinds are forced to a white background after inflation.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_single_match_big, parent, false);
                holder = new MatchSmallHolder(convertView);
                convertView.setBackgroundColor(Color.WHITE);
                holder.setListener(clickListener);
            } else if (type == ViewItem.TYPE_MATCH_TWO) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_match_two_info, parent, false);
                holder = new MatchTwoHolder(convertView);
                convertView.setBackgroundColor(Color.WHITE);
                holder.setListener(clickListener);
            } else if (type == ViewItem.TYPE_MATCH_VARIOUS) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_match_various, parent, false);
                holder = new MatchVariousHolder(convertView);
                convertView.setBackgroundColor(Color.WHITE);
                holder.setListener(clickListener);
            } else if(type == ViewItem.TYPE_THREAD){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_thread, parent, false);
                holder = new ThreadDynamicCardHolder(convertView);
                holder.setListener(clickListener);
            } else {
                // Types with no branch here are left to HolderFactory, which gets the parent
                // instead of a context.
                holder = HolderFactory.createHolder(type, parent);
            }
            // The row view always comes from the holder. This matters for the empty branch, where
            // convertView is still null until this line.
            convertView = holder.itemView;
            if (convertView != null) {
                // 缓存holder对象
                convertView.setTag(holder);
            }
        }

        // 绑定数据
        ViewItem item = items.get(position);
        // The instanceof check also rejects a null tag, so a view without a holder is returned
        // unbound.
        if (convertView != null && convertView.getTag() instanceof AbstractItemHolder) {

            holder = (AbstractItemHolder) convertView.getTag();
            if (holder != null) {
                if (holder != null) {
                    holder.bindData(item);
                }

                // For video rows, a headline flag is seeded only when the video id has no entry
                // yet. A later rebind of the same video therefore keeps whatever value was stored
                // meanwhile.
                if (holder instanceof VideoDynamicHolder && item.getObject() != null) {
                    String headlineKey = "headline_" + ((VideoItem) item.getObject()).getId();
                    Boolean isHeadlineOpened = headlineStates.get(headlineKey);
                    if (isHeadlineOpened == null) {
                        headlineStates.put(headlineKey, false);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * The row type comes straight from the ViewItem, and it decides both which holder is built and
     * which recycled views the list may hand back.
     */
    public final int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Shared by the video, news, match and thread holders. The pageName argument is not used,
     * because the page fields are fixed strings.
     */
    ItemClickCallback clickListener = new ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(final String pageName, Object item, ViewItem viewItem) {
            // The first click on an unread BaseItem flags it selected and saves it to read
            // history. A later click finds it already selected and writes nothing.
            if (item instanceof BaseItem) {
                BaseItem det = (BaseItem) item;
                if (!det.isSelect()) {
                    det.setSelect(true);
                    ReadHistoryDao.saveReadHistory(det);
                }
            }
            DTClickParaItem dt = null;
            if (item != null) {
                if (item instanceof BaseItem) {
                    BaseItem bi = (BaseItem) item;
                    String id = String.valueOf(bi.getId());
                    String type = bi.getDTType();
                    // A "column" item is reported by its column's id, not its own. For example, a
                    // news item whose column has id 7 yields the type "column" with the value "7".
                    if ("column".equals(bi.getDTType())) {
                        NewsItem n = (NewsItem) bi;
                        dt = new DTClickParaItem("separatepage", "specialtopicdetail", "column", String.valueOf(n.getColumn().getId()));
                    } else {
                        dt = new DTClickParaItem("separatepage", "specialtopicdetail", type, id);
                    }
                } else if (item instanceof BaseMatch) {
                    BaseMatch bm = (BaseMatch) item;
                    String id = String.valueOf(bm.getId());
                    String type = bm.getDTType();
                    dt = new DTClickParaItem("separatepage", "specialtopicdetail", type, id);
                }
                // The topic id is attached as the location of every click record built here.
                dt.setLocation(topicId);
            }
            return dt;
        }
    };

    /**
     * Returns the live map, not a copy, so changes made by callers are seen by later getView
     * calls.
     */
    public HashMap<String, Boolean> getHeadlineStates() {
        return headlineStates;
    }
}
