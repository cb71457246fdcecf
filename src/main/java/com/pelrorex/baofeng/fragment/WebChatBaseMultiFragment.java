/*
 * Builds the shared detail page. onCreate reads the arguments through readArguments and
 * initArguments, and onViewCreated wires the list, adapter and buttons before calling requestData.
 * requestData, reload (pull-to-refresh) and retryLoad all lead to loadData, which subclasses
 * extend to fill dataList and redraw through updateList. The comment thread is a child
 * WebChatSingleFragment that loadChatRoom puts in the layout_container area; it records contentKey
 * first and skips the swap when that key is already shown. Subclasses fill the hooks for taps,
 * collect, share and playNext, and use shouldStopAutoPlay with a stored id to hold a next video
 * until resume.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.pelrorex.baofeng.utils.ContentTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The detail page under a player: a list of the item's rows (dataList in listView) above the
 * comment thread of the item, keyed by its content key. Subclasses read their arguments, fill
 * dataList and tell the host page what to play; this class keeps the list and the thread.
 */
public abstract class WebChatBaseMultiFragment extends BaseFragment implements XListView.XListViewListener, IHandlerMessage {
    /**
     * The tag lets loadChatRoom find the thread it placed earlier.
     */
    private static final String TAG_CHAT = "web_chat";

    protected View rootView;
    protected XListView listView;
    protected DetailAdapter adapter;
    protected final ArrayList<ViewItem> dataList = new ArrayList<>();
    protected final Handler handler = new WeakHandler<IHandlerMessage>(this);
    /** The comment thread's area, below the list. */
    protected View extraView;
    /**
     * Created with the fragment, so subclasses can use it before the views exist; it shows the
     * base no-network view.
     */
    protected StatusView statusView = new StatusView();

    protected String pageName = "";
    protected String pageType = "";
    protected String pageId = "";
    protected String pageTag = "";
    protected String contentId = "";
    protected String contentType = "";
    /** The comment thread shown, as ContentTypeHelper.buildKey makes it. */
    protected String contentKey = "";
    /**
     * Always set together with contentKey in loadChatRoom.
     */
    protected String roomKey = "";
    /** Whether the item is in the user's collection. */
    protected boolean collectStatus;
    /**
     * Set together with collectStatus by setCollectState; the collection page reports this flag.
     */
    protected boolean collectData;
    /** The next video held back while the page is not in front. */
    protected long pendingVideoId = -1L;
    /**
     * Has the same role as pendingVideoId for subclasses that use shouldDeferPlayNext; -1 means
     * nothing is held.
     */
    protected long deferredNextId = -1L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run only when arguments exist; otherwise every key field keeps its empty
        // default.
        if (getArguments() != null) {
            readArguments();
            initArguments();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webchat_multi, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before requestData, because loadChatRoom needs extraView and
        // updateList needs the adapter.
        initViews(view);
        requestData();
    }

    /** Reads the fragment's arguments; runs in onCreate. */
    protected void readArguments() {
    }

    /** Same moment as readArguments, for the pages that name it so. */
    protected void initArguments() {
    }

    protected void initViews(View parent) {
        listView = (XListView) parent.findViewById(R.id.lv_list);
        extraView = parent.findViewById(R.id.layout_container);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Paging is off, and onLoadMore only stops its spinner.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        parent.findViewById(R.id.iv_collection).setOnClickListener(this);
        parent.findViewById(R.id.chat_share).setOnClickListener(this);
        // The thread opens as soon as the views exist. The loadData that follows asks for the same
        // key, and loadChatRoom then returns without replacing the child.
        if (!TextUtils.isEmpty(contentKey)) {
            loadChatRoom(contentKey);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_collection) {
            onCollectClick();
        } else if (v.getId() == R.id.chat_share) {
            onShareClick();
        }
    }

    /** Loads the page: the comment thread here, the rows in the subclass. */
    public void requestData() {
        loadData();
    }

    public void loadData() {
        // isAdded avoids using the child fragment manager of a fragment that is not attached.
        if (!TextUtils.isEmpty(contentKey) && isAdded()) {
            loadChatRoom(contentKey);
        }
        // Runs after the thread call; subclasses call super first and then load their rows.
        onDataReady();
    }

    public void reload() {
        requestData();
    }

    public void retryLoad() {
        loadData();
    }

    public void loadMore() {
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /** The page has loaded its content. */
    protected void onDataReady() {
    }

    protected void onLoadFinished() {
        if (listView != null) {
            // Ends both the pull-to-refresh and load-more indicators, whichever is running.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /** The page has nothing to show. */
    public void onEmpty() {
        showContentEmptyView(R.string.no_new_data, R.drawable.ic_no_net);
    }

    /** A row was tapped; the item to report, or null. */
    public DTClickParaItem onItemClick(String type, Object object) {
        return null;
    }

    protected void onCollectClick() {
    }

    protected void onShareClick() {
    }

    /** The host asks for the video after the one with this id. */
    public void playNext(long id) {
    }

    /** Comments need a signed-in user. */
    public boolean hasLoginAndSelectTeam() {
        return LoginUtils.isLoggedIn(getActivity());
    }

    public void onClickSendDanmu(String message) {
    }

    /** A next video is held back while the page is not in front. */
    protected boolean shouldStopAutoPlay() {
        // Example: the host asks for the next video while another screen covers this one;
        // isResumed is false, so this returns true and the id is stored.
        return !isResumed();
    }

    protected boolean shouldDeferPlayNext() {
        return shouldStopAutoPlay();
    }

    /** The height covered below the list by the comment thread. */
    protected int getBottomBarHeight() {
        // Gives 0 when the thread area is missing or not VISIBLE; otherwise it gives its current
        // height, such as 300 for a 300-pixel area.
        return extraView == null || extraView.getVisibility() != View.VISIBLE ? 0 : extraView.getHeight();
    }

    /**
     * The argument is not read, because the adapter draws from dataList directly; callers must
     * edit dataList first. The call also ends pull-to-refresh.
     */
    protected void updateList(List<ViewItem> items) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    protected void showItems(ArrayList<ViewItem> items) {
        // Appends to the rows already there; callers clear dataList first to replace them.
        dataList.addAll(items);
        updateList(dataList);
    }

    /** The video now playing is marked in the list. */
    protected void onVideoChanged(VideoItem item, int position) {
        if (adapter != null && item != null) {
            // The highlight goes by id, so it follows the video wherever its row sits.
            adapter.setPlayingId(item.getId());
        }
    }

    /** Messages the subclass posts to handler. */
    @Override
    public void handlerCallback(Message msg) {
    }

    /** The collected state of the item, as the player shows it. */
    public void setCollectState(boolean collected) {
        collectData = collected;
        // After this call both flags hold the same value.
        collectStatus = collected;
    }

    public void setSelectedVideo(VideoItem item) {
        onVideoChanged(item, 0);
    }

    /** The comment thread follows the video now playing. */
    public void updateVideoInfo(VideoItem item) {
        if (item != null) {
            // The key is built from the video's id, type and title, so each video has its own
            // thread.
            applyContentKey(ContentTypeHelper.buildKey(item.getId(), item.getType(), item.getTitle()));
        }
    }

    protected void setContentKey(String key) {
        loadChatRoom(key);
    }

    protected void applyContentKey(String key) {
        loadChatRoom(key);
    }

    /**
     * Shows the comment thread of key below the list, replacing the one shown before.
     */
    protected void loadChatRoom(String key) {
        // The key is recorded even when the swap cannot happen yet, so initViews or loadData can
        // open it later.
        contentKey = key;
        roomKey = key;
        if (TextUtils.isEmpty(key) || extraView == null || !isAdded()) {
            return;
        }
        WebChatSingleFragment chat = (WebChatSingleFragment) getChildFragmentManager().findFragmentByTag(TAG_CHAT);
        // When the same key is already shown, the child is kept as it is rather than recreated.
        if (chat != null && key.equals(chat.topicSourceId)) {
            return;
        }
        // replace drops the previous thread, and commitAllowingStateLoss lets the swap run after
        // the state is saved without throwing.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_container, WebChatSingleFragment.newInstance(key), TAG_CHAT)
                .commitAllowingStateLoss();
    }

    /** The state shown over the page. */
    protected final class StatusView {
        public void showNoNetwork() {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }

    /**
     * The rows of dataList, each drawn by its feed holder. The row of the selected (or playing)
     * video is highlighted.
     */
    protected final class DetailAdapter extends BaseAdapter {
        /**
         * Maps each row type to a view-type index in 0 to 63, handed out in the order the types
         * are first seen.
         */
        private final HashMap<Integer, Integer> typeIndexes = new HashMap<>();
        private int selectedPosition = -1;
        /**
         * -1 means no row is highlighted.
         */
        private long selectedId = -1L;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void setSelectedId(long id) {
            selectedId = id;
            // Redraws so the highlight moves at once.
            notifyDataSetChanged();
        }

        public void setPlayingId(long id) {
            setSelectedId(id);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public ViewItem getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs a fixed count, and getItemViewType keeps every index below it.
            return 64;
        }

        @Override
        public int getItemViewType(int position) {
            int type = dataList.get(position).getType();
            Integer index = typeIndexes.get(type);
            if (index == null) {
                // The first type seen gets 0 and the next gets 1; a 65th distinct type wraps round
                // to 0.
                index = typeIndexes.size() % 64;
                typeIndexes.put(type, index);
            }
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItem item = dataList.get(position);
            AbstractItemHolder holder;
            // A recycled view brings its holder in its tag, and ListView hands back only views of
            // the same view type.
            if (convertView != null && convertView.getTag() instanceof AbstractItemHolder) {
                holder = (AbstractItemHolder) convertView.getTag();
            } else {
                holder = HolderFactory.createHolder(item.getType(), parent);
                holder.itemView.setTag(holder);
                // The holder's clicks go to onItemClick, so the subclass chooses what plays and
                // what is reported.
                holder.setListener(new ItemClickCallback() {
                    @Override
                    public DTClickParaItem buildClickItem(String objType, Object obj, ViewItem viewItem) {
                        return onItemClick(objType, obj);
                    }
                });
            }
            // Each row is bound every time, because a recycled view may still show another row.
            holder.bindItem(item);
            Object object = item.getObject();
            // A row is highlighted only when its object is a BaseItem whose id equals selectedId.
            boolean selected = object instanceof BaseItem && ((BaseItem) object).getId() == selectedId;
            // Every row gets a background, including the cleared one, so a recycled view never
            // keeps an old highlight.
            holder.itemView.setBackgroundColor(selected ? 0x1AD91717 : 0);
            return holder.itemView;
        }
    }
}
