/*
 * A tab that shows a column channel through a ColumnAdapter. The common tab base asks it for the
 * adapter, the expanded-head state, and the tasks that fetch the first page and refresh. Every
 * item list it receives, first load or extra, is filtered in place to the column item types before
 * the base class handles it. Load more is turned off by returning no task.
 */
package com.pelrorex.baofeng.fragment;

import android.support.v7.widget.RecyclerView;

import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.adapter.ColumnAdapter;
import com.pelrorex.baofeng.thread.BlockHomeTask;
import com.pelrorex.baofeng.thread.BlockListTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ColumnTabFragment extends CommonTabFragment {

   public static final String TAG2 = ColumnTabFragment.class.getSimpleName();

   public static ColumnTabFragment newInstance(ChannelItem item) {
      ColumnTabFragment fragment = new ColumnTabFragment();
      fragment.setChannel(item);
      return fragment;
   }

   private ColumnAdapter adapter;

   /**
    * Builds a new adapter on each call and keeps the last one, so bindItems and getHeadShowMap
    * need this to have run first.
    */
   @Override
   protected final RecyclerView.Adapter<AbstractItemHolder> createAdapter() {
      adapter = new ColumnAdapter(getActivity(), 2, channel);
      return adapter;
   }

   @Override
   protected final void bindItems(List<ViewItem> items) {
      adapter.setItems(items);
   }

   @Override
   protected final HashMap<String, Boolean> getHeadShowMap() {
      return adapter.getExpandedState();
   }

   @Override
   protected final Runnable createRequestTask() {
	  return new BlockHomeTask(this, getActivity());
   }

   @Override
   protected final Runnable createRefreshTask(String from, String group) {
	  return new BlockListTask(this, getActivity(), from, group);
   }
   
   //我们的栏目页不需要load more
   @Override
   protected final Runnable createLoadMoreTask(String from, String group, String page) {
	  return null;
   }
 
   
   @Override
   public final void onItems(List<ViewItem> items) {
      // Filtering before the super call means the base class only sees the kept items.
      filterItems(items);
      super.onItems(items);
   }

   @Override
   public final void onExtraItems(List<ViewItem> items) {
	  filterItems(items);
      super.onExtraItems(items);
   }

   /**
    * Removes through the iterator, in place, every item whose type is not big news, gallery, big
    * video, short count or empty. A null list is left alone. A list holding a gallery and an item
    * of any other type keeps only the gallery.
    */
   private static void filterItems(List<ViewItem> items) {
	  if (null != items && items.size() >= 0) {
         Iterator<ViewItem> iterator = items.iterator();
         while (iterator.hasNext()) {
            ViewItem item = iterator.next();
            boolean remove = true;
            if (item.getType() == ViewItem.TYPE_COLUMN_BIG_NEWS || //
                item.getType() == ViewItem.TYPE_COLUMN_GALLERY || //
                item.getType() == ViewItem.TYPE_COLUMN_BIG_VIDEO || //
                item.getType() == ViewItem.TYPE_COLUMN_SHORTCOUNT
                || item.getType() == ViewItem.TYPE_EMPTY) {
               remove = false;
            }
            if (remove) {
               iterator.remove();
            }
         }
      }
   }
}
