/*
 * Feeds a RecyclerView on the match detail page from one flattened ViewGroupItem that holds a
 * header group followed by a content group. setGroups replaces both groups and appendGroup extends
 * the content group for paging; each change builds a new root that carries the match and redraws
 * the whole list. Binding records each shown item's headline key in shownKeys. Holders created
 * here report clicks through DetailClickParaProvider, and video holders report through
 * onBindVideo, which keeps the one current AdVideoView that the stop, pause and resume methods act
 * on.
 */
package com.pelrorex.baofeng.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.AdVideoHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;
import com.obrobex.videoview.AdVideoView;

import java.util.HashMap;

public final class MatchDetailAdapter extends RecyclerView.Adapter
        implements AdVideoHolder.PlayerBindListener {

    private Context context;
    private HolderFactory holderFactory;
    private ViewGroupItem adapterGroup;

    private BaseMatch match;

    /**
     * Keys are "headline_" plus an item's only key. A key is put with false the first time its row
     * is bound and is never overwritten here, so a value changed through getShownKeys survives
     * later binds.
     */
    private HashMap<String, Boolean> shownKeys = new HashMap<>();

    private ViewGroupItem headerGroup;
    private ViewGroupItem contentGroup;

    /**
     * Position and view of the video last reported through onBindVideo; these stay -1 and null
     * until a video holder binds.
     */
    private int playingPosition = -1;
    private AdVideoView playingVideo;

    private int[] location = new int[2];

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractItemHolder abstractItemHolder = (AbstractItemHolder) holder;
        // The position indexes the flattened root, so header rows come first and content rows
        // follow.
        ViewItem viewItem = adapterGroup.get(position);
        if (abstractItemHolder != null && viewItem != null) {
            if (abstractItemHolder instanceof AdVideoHolder) {
                // Video需设置位置
                ((AdVideoHolder) abstractItemHolder).setPosition(position);
            }
            abstractItemHolder.setSourceName("separatepage");
            abstractItemHolder.setSourceTag("matchdetail");
            abstractItemHolder.bindItem(viewItem);
            Object object = viewItem.getObject();
            // Multi-item rows hold a BaseItem array and every non-null element's key is recorded;
            // single rows hold a SuperItem. Any other object records nothing.
            if (object != null) {
                if (object instanceof BaseItem[]) {
                    for (BaseItem item : (BaseItem[]) object) {
                        if (item != null) {
                            String key = "headline_" + item.getOnlyKey();
                            if (shownKeys.get(key) == null) {
                                // 设置不输出头条信息
                                shownKeys.put(key, false);
                            }
                        }
                    }
                } else if (object instanceof SuperItem) {
                    SuperItem superItem = (SuperItem) object;
                    String key = "headline_" + superItem.getOnlyKey();
                    if (shownKeys.get(key) == null) {
                        // 设置不输出头条信息
                        shownKeys.put(key, false);
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HolderFactory picks the holder class from viewType, which getItemViewType takes from the
        // ViewItem's type.
        AbstractItemHolder result = HolderFactory.createHolder(viewType, parent);
        result.setListener(new DetailClickParaProvider());
        // Video holders call back onBindVideo so the adapter can track which player is active.
        if (result instanceof AdVideoHolder) {
            ((AdVideoHolder) result).setBindListener(this);
        }
        return result;
    }

    public MatchDetailAdapter(Context context, BaseMatch match) {
        this.context = context;
        holderFactory = new HolderFactory();
        this.match = match;
    }

    public final void setGroups(ViewGroupItem topGroup, ViewGroupItem adapterGroup) {
        headerGroup = topGroup;
        this.contentGroup = adapterGroup;
        rebuildItems();
    }

    /**
     * A fresh root is built each time rather than edited in place. Adding the header group before
     * the content group fixes the row order, and the whole list is then redrawn.
     */
    private void rebuildItems() {
        adapterGroup = new ViewGroupItem();
        adapterGroup.setObject(match);
        adapterGroup.add(headerGroup);
        adapterGroup.add(contentGroup);
        notifyDataSetChanged();
    }

    public final void appendGroup(ViewGroupItem group) {
        if (group == null || group.size() == 0) {
            return;
        }
        // The first non-empty group becomes the content group itself, and later groups are merged
        // into it, so that first group object grows.
        if (this.contentGroup == null) {
            this.contentGroup = group;
        } else {
            this.contentGroup.merge(group);
        }
        rebuildItems();
    }

    @Override
    public final int getItemViewType(int position) {
        return adapterGroup.get(position).getType();
    }

    @Override
    public final int getItemCount() {
        return adapterGroup == null ? 0 : adapterGroup.size();
    }

    /** 返回详情页面对应，item展示列表对应的key */
    public final HashMap<String, Boolean> getShownKeys() {
        return shownKeys;
    }

    /**
     * 获取加载列表最后一条的key
     * @return 返回key
     */
    public final String getLastKey() {
        String key = "";
        // Returns "" when there is no content, when the last item is null, or when its object is
        // null. The cast expects the last content row to hold a SuperItem.
        if (contentGroup != null && contentGroup.size() != 0) {
            ViewItem lastItem = contentGroup.getLastItem();
            if (lastItem == null) {
                key = "";
            } else {
                SuperItem object = (SuperItem) lastItem.getObject();
                key = object == null ? "" : object.getKey();
            }
        }
        return key;
    }

    public final void setLocation(int[] location) {
        this.location = location;
    }

    public final int getPlayingPosition() {
        return playingPosition;
    }

    public final boolean isVideoPlaying() {
        return playingVideo != null ? playingVideo.isPlaying() : false;
    }

    public final void stopVideo() {
        // Acts only on a video that is playing right now, whereas resumeVideo calls start on any
        // tracked video.
        if (playingVideo != null && playingVideo.isPlaying()) {
            playingVideo.stopPlayback();
        }
    }

    public final void pauseVideo() {
        if (playingVideo != null && playingVideo.isPlaying()) {
            playingVideo.pause();
        }
    }

    public final void resumeVideo() {
        if (playingVideo != null) {
            playingVideo.start();
        }
    }

    @Override
    public final void onBindVideo(AdVideoView videoView, int position) {
        // Binding a different view stops the previous player first, so only the tracked video
        // plays. Rebinding the same view leaves it running.
        if (this.playingVideo != null && this.playingVideo != videoView) {
            this.playingVideo.stopPlayback();
        }
        this.playingVideo = videoView;
        this.playingPosition = position;
    }

    private final class DetailClickParaProvider extends ItemClickCallback {
        @Override
        public final DTClickParaItem buildClickItem(String itemTypeDesc, Object object, ViewItem item) {
            // Returns null for anything but a SuperItem. The first click saves the item to read
            // history and marks it selected, so later clicks skip the save.
            DTClickParaItem click = null;
            if (object != null && object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                if (!superItem.isSelect()) {
                    // 设置已读的item
                    ReadHistoryDao.saveReadHistory(superItem); // 保存点击过的item
                    superItem.setSelect(true);
                }
                String blockId = "";
                // blockId stays "" unless the row's parent holds a BlockItem whose id is not -1;
                // for example, id 12 gives "12".
                if (item != null) {
                    ViewItem parentGroup = item.getParent();
                    Object parentObject = parentGroup.getObject();
                    if (parentObject != null && parentObject instanceof BlockItem) {
                        BlockItem block = (BlockItem) parentObject;
                        if (block.getId() != -1) {
                            blockId = String.valueOf(block.getId());
                        }
                    }
                }
                click = new DTClickParaItem("separatepage",
                        "matchdetail",
                        "content",
                        "content",
                        superItem.getDTType(),
                        String.valueOf(superItem.getId()),
                        "card",
                        blockId);
                // The location carries the match id, or "" when the adapter has no match.
                click.setLocation(match == null ? "" : String.valueOf(match.getId()));
            }
            return click;
        }
    }
}
