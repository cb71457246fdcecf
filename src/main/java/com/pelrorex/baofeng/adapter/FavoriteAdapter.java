/*
 * Backs the favorites list by wrapping each ViewItem in a swipe-to-delete row, with its content
 * view built by a type-specific holder and placed at child index 1 of the SwipeLayout. Tapping the
 * delete icon removes the item from the list and from CollectionDao, and calls the OnEmptyListener
 * once nothing is left. Edit mode switches the shared SwipeItemManager to Multiple mode and
 * registers a type_id key for every item, and getView binds each row to that same key. Click
 * statistics for every holder come from clickParaProvider, which turns the bound item into a
 * DTClickParaItem.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.ui.SwipeLayout.Attributes;
import com.pelrorex.baofeng.ui.SwipeLayout.SwipeItemManager;
import com.pelrorex.baofeng.ui.SwipeLayout.SwipeLayout;
import com.lorririx.durian.common.domain.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteAdapter extends BaseAdapter {

    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    private Context context;
    private List<ViewItem> items;

    private HolderFactory holderFactory;
    private OnEmptyListener listener;

    /**
     * Builds click statistics parameters under "separatepage" and "myfavorite". Items whose DT
     * type is "column" report their column's id, and any other BaseItem reports "content" with its
     * own DT type and id. Anything that is not a BaseItem, null included, gives null.
     */
    com.pelrorex.baofeng.adapter.holder.ItemClickCallback clickParaProvider = new com.pelrorex.baofeng.adapter.holder.ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(String page, Object data, ViewItem vi) {
            if (data != null && data instanceof BaseItem) {
                BaseItem item = (BaseItem) data;

                if ("column".equals(item.getDTType())) {
                    // Precondition: an item with DT type "column" must be a NewsItem, or this cast
                    // throws.
                    NewsItem newsItem = (NewsItem) item;
                    return new DTClickParaItem("separatepage", "myfavorite", item.getDTType(),
                            String.valueOf(newsItem.getColumn().getId()));
                }
                return new DTClickParaItem("separatepage", "myfavorite", "content", "content",
                        item.getDTType(), String.valueOf(item.getId()));
            }

            return null;
        }
    };

    private SwipeItemManager swipeManager;
    private boolean editMode = false;

    public FavoriteAdapter(Context context, OnEmptyListener listener) {
        super();
        this.context = context;
        this.listener = listener;

        swipeManager = new SwipeItemManager();
        holderFactory = new HolderFactory();
    }

    /**
     * The list is kept by reference, so removals made by the delete button also change the
     * caller's list.
     */
    public void setItems(List<ViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null current list is replaced by an empty one even when nothing is added, and in that case
     * no notify happens.
     */
    public void addItems(List<ViewItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items == null || items.size() == 0) {
            return;
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Entering edit mode needs items to be non-null, since every item's key is added to the swipe
     * manager. Leaving edit mode only switches back to Single mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (editMode) {
            swipeManager.setMode(Attributes.Mode.Multiple);
            for (ViewItem item : items) {
                swipeManager.addKey(buildSwipeKey(item));
            }

            notifyDataSetChanged();
        } else {
            swipeManager.setMode(Attributes.Mode.Single);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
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
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one, so every ViewItem type used here must be below TYPE_BASE.
        return ViewItem.TYPE_BASE;
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Holders are only created for a new row. A recycled convertView already carries a
            // holder for the same view type, because ListView recycles by getItemViewType.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_delete, parent, false);
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item);
            AbstractItemHolder holder = null;
            int type = getItemViewType(position);
            // Program items use ProgramHeadlinesHolder with the item_feed_program layout, and
            // every other type comes from HolderFactory.createHolder with the swipe layout as
            // parent.
            if (type == ViewItem.TYPE_PROGRAM) {
                View itemRoot = LayoutInflater.from(context).inflate(R.layout.item_feed_program, swipeLayout, false);
                holder = new ProgramHeadlinesHolder(itemRoot, context);
            } else {
                holder = HolderFactory.createHolder(type, swipeLayout);
            }

            final View view = holder.itemView;
            if (view != null) {
                holder.setSourceName("my");
                holder.setSourceTag("myfavorite");
                holder.setListener(clickParaProvider);
                holder.hideDivide();

                // The holder is stored as the content view's tag so that later binds can find it
                // through swipeLayout.getChildAt(1).
                view.setTag(holder);
            }
            if (view != null && swipeLayout != null) {
                // Index 1 places the content after the layout's first child, and binding below
                // reads it back from the same index.
                swipeLayout.addView(view, 1);
            }
        }

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item);
        ViewItem item = items.get(position);
        // Reads back the content view added when the row was created. A row with no content view
        // or no tag is left unbound.
        View view = swipeLayout.getChildAt(1);
        if (view != null) {
            AbstractItemHolder holder = (AbstractItemHolder) view.getTag();
            if (holder != null) {
                holder.bindData(item);
            }
        }

        // A new listener is attached on each bind so it captures the current position.
        convertView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed from the list first, then its stored collection is deleted
                // by type and id. A ProgramItem is matched before the BaseItem check and uses the
                // id of its getpPostItem().
                ViewItem vi = items.remove(position);
                Object o = vi.getObject();
                if (o instanceof ProgramItem) {
                    ProgramItem item = (ProgramItem) o;
                    CollectionDao.getInstance(context).removeCollection(item.getType(),
                            item.getpPostItem().getId());
                } else if (o instanceof BaseItem) {
                    BaseItem item = (BaseItem) o;
                    CollectionDao.getInstance(context).removeCollection(item.getType(), item.getId());
                }

                // onEmpty fires after the last item is removed and before notifyDataSetChanged.
                if (items == null || items.size() == 0) {
                    listener.onEmpty();
                }
                notifyDataSetChanged();
            }
        });

        // Ties the row to its item's type_id key, so swipe state follows the data item rather than
        // the recycled view.
        swipeManager.bindView(convertView, buildSwipeKey(item));

        return convertView;
    }

    /**
     * Gives "type_id"; for example, type 2 and id 105 give "2_105". Items whose object is not a
     * BaseItem get null.
     */
    private static String buildSwipeKey(ViewItem item) {
            /* to uniquely identify the data object, type is not enough, we must
             * make sure the id is correct. Here type and id are combined.
             */
        String key = null;
        Object o = item.getObject();
        if (o instanceof BaseItem) {
            BaseItem toDeleteItem = (BaseItem) o;
            key = toDeleteItem.getType() + "_" + toDeleteItem.getId();
        }

        return key;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }
}
