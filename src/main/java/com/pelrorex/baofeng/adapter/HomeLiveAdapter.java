/*
 * Feeds a list of home-page layout items to an AdapterView, inflating a different row layout for
 * each item layout type and binding each row through a holder kept in the view's tag. getView
 * builds the view and holder only when no recycled view is passed. On every call it reads the
 * holder back from the tag and binds the item at that position with the shared callback, owner id
 * and channel name. Both match holders get this adapter as their follow listener, so follow
 * changes from rows flow back into the shared set of followed ids.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.HomeItem.HomeLayoutItem;

import java.util.List;
import java.util.Set;

/**
 * 直播页适配器
 */
public final class HomeLiveAdapter extends BaseAdapter implements HomeHolder.ItemHolder.OnFollowChangeListener{
    private Context context ;
    private String channelName ;
    private int viewWidth ;
    private long ownerId ;
    private List<HomeLayoutItem> items ;
    private AdapterCallback callback ;
    /**
     * Match ids currently followed, kept in step with follow reports from match rows; as a Set,
     * repeated follow reports for one id leave a single entry.
     */
    private Set<Long> followedIds ;

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing before data is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list uses each view type as an index into its recycled-view pools, so this count
        // must be greater than every value getItemViewType returns.
        return HomeLayoutItem.TYPE_BASE;
    }

    @Override
    public int getItemViewType(int position) {
        HomeLayoutItem item = items.get(position);
        return item.getLayoutType() ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was built earlier for the same view type, so it already carries a
        // matching holder and only needs rebinding.
        View container = convertView ;
        if(container == null){
            int type = getItemViewType(position);
            HomeHolder.ItemHolder holder = null ;
            if(type ==  HomeLayoutItem.TYPE_TITLE){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_title_column, parent, false);
                holder = new HomeHolder.TitleHolder(container);
            }else if(type ==HomeLayoutItem.TYPE_CHANGE){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_change_content, parent, false);
                holder = new HomeHolder.ChangeHolder(container);
            }else if(type ==HomeLayoutItem.TYPE_DYNAMIC){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_dynamic, parent, false);
                holder = new HomeHolder.DynamicHolder(container);
            }else if(type ==HomeLayoutItem.TYPE_DYNAMIC_JOINT){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_dynamic_joint, parent, false);
                holder = new HomeHolder.DynamicSpaceHolder(container);
            }else if(type ==HomeLayoutItem.TYPE_MATCH){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_match_info, parent, false);
                // Match rows get this adapter as their follow listener so their follow changes
                // reach followedIds.
                holder = new HomeHolder.MatchHold(container,this);
            }else if(type == HomeLayoutItem.TYPE_VIDEO){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_video_big, parent, false);
                holder = new HomeHolder.VideoHolder(container,viewWidth);
            }else if(type ==HomeLayoutItem.TYPE_SHORTCUT ){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_shortcut, parent, false);
                holder = new HomeHolder.ShortcutHolder(container);
            }else if(type ==HomeLayoutItem.TYPE_VIDEO_TWO){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_video_two, parent, false);
                holder = new HomeHolder.VideoTwoHolder(container,viewWidth);
            }else if(type == HomeLayoutItem.TYPE_MATCH_CUSTOM){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_match_custom, parent, false);
                holder = new HomeHolder.MatchCustomHolder(container,this);
            }else if(type == HomeLayoutItem.TYPE_MATCH_H){
                container = LayoutInflater.from(context).
                        inflate(R.layout.item_match_info_v, parent, false);
                holder = new HomeHolder.MatchV(container);
            }
            if(container != null){
                // The holder rides on the view so a recycled view can be rebound without creating
                // a new holder.
                container.setTag(holder);
            }
        }
        HomeLayoutItem item = items.get(position);
        HomeHolder.ItemHolder holder = (HomeHolder.ItemHolder) container.getTag();
        if(holder != null){
            // Binding runs on every call, for new and recycled views alike, so the row always
            // shows the item now at this position.
            holder.bind(item,callback,position,ownerId,channelName);
        }
        return container;
    }

    @Override
    public void onFollowChanged(boolean followed, long matchId) {
        if(followed){
            followedIds.add(matchId); // 标记为已关注
        }else{
            followedIds.remove(matchId);
        }
    }

    /**
     * Lets holders pass a row position and any object back to the adapter's owner.
     */
    public interface AdapterCallback {
        void onAdapterCallback(int position, Object object);
    }
}
