/*
 * Drives a ListView of ViewItem rows, choosing a layout and holder from each row's type. The
 * adapter keeps its own copy of the rows, which setItems replaces and appendItems extends. Views
 * are built only when ListView has no view to recycle, and binding then runs on every call through
 * the holder stored as the view's tag. Every holder built here shares clickListener, which marks
 * items read and builds the statistics click record.
 */
package com.pelrorex.baofeng.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.ActivityHolder;
import com.pelrorex.baofeng.adapter.holder.AdBannerHolder;
import com.pelrorex.baofeng.adapter.holder.AdGalleryBigHolder;
import com.pelrorex.baofeng.adapter.holder.AdGalleryHolder;
import com.pelrorex.baofeng.adapter.holder.AdNewsHolder;
import com.pelrorex.baofeng.adapter.holder.EmptyHolder;
import com.pelrorex.baofeng.adapter.holder.GalleryBigHolder;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.MatchDynamicHolder;
import com.pelrorex.baofeng.adapter.holder.NewsDynamicHolder;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.adapter.holder.ThreadDynamicCardHolder;
import com.pelrorex.baofeng.adapter.holder.TitleHolder;
import com.pelrorex.baofeng.adapter.holder.TopicHolder;
import com.pelrorex.baofeng.adapter.holder.VideoCollectionHolder;
import com.pelrorex.baofeng.adapter.holder.VideoDynamicHolder;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.BaseItem;

import java.util.ArrayList;
import java.util.List;

public final class ViewItemAdapter extends BaseAdapter {
    private Context context;
    private List<ViewItem> items;
    private String pageId;
    private ReadHistoryDao clickHelper;

    /**
     * Passed into each click record as its location.
     */
    String source;

    /**
     * Shared by every holder this adapter creates. For a BaseItem it records a read on the first
     * click, sends an analytics event tagged with pageId, and fills a click record for page
     * "matchdetail" and sub page "information". Any other object yields null.
     */
    ItemClickCallback clickListener = new ItemClickCallback() {
        @Override
        public final DTClickParaItem buildClickItem(String itemTypeDesc, Object object, ViewItem item) {
            DTClickParaItem click = null;
            if (object instanceof BaseItem) {
                BaseItem baseItem = (BaseItem) object;
                if (!baseItem.isSelect()) {
                    ReadHistoryDao.saveReadHistory(baseItem);
                    baseItem.setSelect(true);
                }
                baseItem = (BaseItem) object;
                StatisticsTracker.reportUmengEventWithPara(context, "match_relatenew_click", pageId);
                click = new DTClickParaItem();
                click.setChannel("separatepage");
                click.setPage("matchdetail");
                click.setSubPage("information");
                click.setFiratype("content");
                click.setSecatype("content");
                click.setContenttype(baseItem.getDTType());
                click.setContentid(String.valueOf(baseItem.getId()));
                click.setCurstatus(pageId);
                // When itemTypeDesc is "news", the item must be a NewsItem. A news item of the
                // column type is reported with content type "bfmp" and the column's id instead of
                // the item's own id.
                if ("news".equals(itemTypeDesc)) {
                    NewsItem newsItem = (NewsItem) baseItem;
                    if ("column".equals(newsItem.getDTType())) {
                        click.setContenttype("bfmp");
                        click.setContentid("" + newsItem.getColumn().getId());
                    }
                }
                click.setLocation(source);
            }
            return click;
        }
    };

    public ViewItemAdapter(Context context, String pageId, String source) {
        this.pageId = pageId;
        this.context = context;
        this.source = source;
        clickHelper = new ReadHistoryDao();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter. Passing null clears all rows.
     */
    public final void setItems(List<ViewItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, but an empty list still triggers a redraw. Rows are only appended
     * here and are never deduplicated.
     */
    public final void appendItems(List<ViewItem> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * ListView expects each value from getItemViewType to be at least 0 and below this count,
     * because it sorts recycled views by type.
     */
    @Override
    public final int getViewTypeCount() {
        return ViewItem.TYPE_BASE;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled view of the same type, so a reused view already
        // carries a holder that matches this row.
        if (convertView == null) {
            AbstractItemHolder holder = null;
            int type = getItemViewType(position);
            if (type == ViewItem.TYPE_VIDEO) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new VideoDynamicHolder(convertView);
            } else if (type == ViewItem.TYPE_NEWS) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new NewsDynamicHolder(convertView);
            } else if (type == ViewItem.TYPE_ACTIVITY) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_big_pic, parent, false);
                holder = new ActivityHolder(convertView);
            } else if (type == ViewItem.TYPE_GALLERY_BIG) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_big, parent, false);
                holder = new GalleryBigHolder(convertView);
            } else if (type == ViewItem.TYPE_PROGRAM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_program, parent, false);
                holder = new ProgramHeadlinesHolder(convertView, context);
            } else if (type == ViewItem.TYPE_TOPIC) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new TopicHolder(convertView);
            } else if (type == ViewItem.TYPE_COLLECTION) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new VideoCollectionHolder(convertView);
            } else if (type == ViewItem.TYPE_THREAD) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_thread, parent, false);
                holder = new ThreadDynamicCardHolder(convertView);
            } else if (type == ViewItem.TYPE_MATCH_DYNAMIC) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_match, parent, false);
                holder = new MatchDynamicHolder(convertView);
            } else if (type == ViewItem.TYPE_EMPTY) {
                // The empty type is a plain spacer view with the common background, and its height
                // is the module_margin dimension.
                convertView = new View(context);
                convertView.setBackgroundResource(R.color.common_bg);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.module_margin)));
                holder = new EmptyHolder(convertView);
            } else if (type == ViewItem.TYPE_TITLE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_special_title, parent, false);
                holder = new TitleHolder(convertView);
            } else if (type == ViewItem.TYPE_AD_GALLERY) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_three_pic, parent, false);
                holder = new AdGalleryHolder(convertView);
            } else if (type == ViewItem.TYPE_AD_GALLERY_BIG) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_big_pic, parent, false);
                holder = new AdGalleryBigHolder(convertView);
            } else if (type == ViewItem.TYPE_AD_BANNER) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_big_pic, parent, false);
                holder = new AdBannerHolder(convertView);
            } else if (type == ViewItem.TYPE_AD_NEWS) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
                holder = new AdNewsHolder(convertView);
            } else {
                convertView = new View(context);
            }
            // Each new holder is tagged on its view and given clickListener and the source name
            // once; reused views read the tag back.
            if (holder != null
                    && convertView != null) {
                convertView.setTag(holder);
                holder.setListener(clickListener);
                holder.setSourceName("separatepage");
            }
        }

        // Binding runs for both new and recycled views, so the holder always shows the current
        // row's data.
        ViewItem item = items.get(position);
        if (convertView != null
                && convertView.getTag() instanceof AbstractItemHolder) {
            AbstractItemHolder holder = (AbstractItemHolder) convertView.getTag();
            if (holder != null) {
                holder.bindData(item);
            }
        }
        return convertView;
    }
}
