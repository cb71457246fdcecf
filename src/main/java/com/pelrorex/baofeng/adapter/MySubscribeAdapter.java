/*
 * Backs a list of columns that each carry a subscribe toggle button, leaving the network request
 * and the column type to subclasses. setData supplies the rows and the known subscriptions, and
 * getView draws each row, choosing its subscribed look from the page mode or by matching ids. A
 * click reads the button's selected flag to pick a direction, logs a statistics event and calls
 * requestSubscribe. On success it updates the listener, the row, the local subscription store, the
 * event bus and the in-memory subscribed list. refreshItemState applies a change made elsewhere to
 * a visible row without any request.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsAgent;
import com.dorvilin.statistics.StatisticsEvent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class MySubscribeAdapter extends BaseAdapter {


    /**
     * Notified after a toggle succeeds or after refreshItemState flips a row; isLoggedIn is asked
     * on every click, and a false answer makes the click do nothing.
     */
    public interface SubscribeListener {
        void onSubscribed(ColumnItem item);

        void onUnsubscribed(ColumnItem item);

        boolean isLoggedIn();
    }

    /**
     * Ids in this list decide a row's state outside the my-subscribe page; updateSubscribedList
     * keeps it in step after each toggle.
     */
    private List<ColumnItem> subscribedItems;
    private List<ColumnItem> items;
    /**
     * When true, every row is drawn as subscribed and shows the unread badge, whatever
     * subscribedItems holds.
     */
    private boolean isMySubscribePage;

    private Context context;
    private SubscribeListener listener;

    ;
    protected String pageName;
    protected String referrer;

    public MySubscribeAdapter(Context context) {
        this.context = context;
    }

    public final void setListener(SubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * A null subscribedList keeps the previous subscriptions. source is held by reference, and a
     * null source gives a count of 0.
     */
    public final void setData(List<ColumnItem> source, boolean isMySubPage, List<ColumnItem> subscribedList) {
        isMySubscribePage = isMySubPage;
        if (subscribedItems == null) {
            subscribedItems = new ArrayList<ColumnItem>();
        }

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (subscribedList != null) {
            subscribedItems.clear();
            subscribedItems.addAll(subscribedList);
        }
        this.items = source;
        notifyDataSetChanged();
    }

    private ColumnItem getItemAt(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Rows are inflated only when there is no recycled view; a recycled view reuses the
            // holder stored in its tag.
            view = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, viewGroup, false);
            holder = new ViewHolder(view, context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ColumnItem columnItem = this.items.get(i);
        // Records which item the recycled holder now shows, so an answer that arrives later can
        // tell whether the row still belongs to the clicked item.
        holder.item = columnItem;
        holder.titleText.setText(columnItem.getTitle());
        holder.briefText.setText(columnItem.getBrief());
        ImageLoader.getInstance().loadImage(columnItem.getImage(), R.drawable.bf_sport_default_head, holder.headerImage);

        if (isMySubscribePage) {
            setSubscribedState(holder);
            // The selected flag stands for "subscribed"; the click handler reads it to choose the
            // direction of the next request.
            holder.buttonLayout.setSelected(true);

            // Badge text, e.g. a count of 5 shows "5", 150 shows "99+", and 0 or less hides the
            // badge.
            String newsNum = String.valueOf(columnItem.getNews_num());
            if (columnItem.getNews_num() > 0) {
                holder.newBadge.setVisibility(View.VISIBLE);
                if (columnItem.getNews_num() > 99) {
                    newsNum = "99+";
                }
                holder.newBadge.setText(newsNum);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newBadge.setVisibility(View.GONE);
            long columnId = columnItem.getId();
            boolean hasSubed = false;
            // Linear scan by id for every bound row, so binding costs grow with the number of
            // subscriptions.
            if ((subscribedItems != null && subscribedItems.size() != 0)) {
                for (ColumnItem item : subscribedItems) {
                    if (item.getId() == columnId) {
                        hasSubed = true;
                        break;
                    }
                }
            }
            if (hasSubed) {
                setSubscribedState(holder);
                holder.buttonLayout.setSelected(true);
            } else {
                setUnsubscribedState(holder);
                holder.buttonLayout.setSelected(false);
            }
        }

        // The click listener is set again on every bind so it captures the item this row shows
        // now, not the one from an earlier bind.
        onClickEvent(holder, columnItem);

        return view;
    }

    private void onClickEvent(final ViewHolder holder, final ColumnItem item) {
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing; login can't be checked.
                if (listener == null) {
                    return;
                }
                boolean isLoggedIn = listener.isLoggedIn();
                if (isLoggedIn) {
                    // 0 asks to unsubscribe and 1 to subscribe, taken from the button's current
                    // selected flag.
                    final int requested;
                    if (holder.buttonLayout.isSelected()) {
                        requested = 0;
                    } else {
                        requested = 1;
                    }

                    String lable;
                    if (requested == 1) {
                        lable = "subscribe";
                    } else {
                        lable = "subscribecancel";
                    }
                    StatisticsEvent event = new StatisticsEvent();
                    event.setCategory("separatepage");
                    event.setModule("mysubscribe");
                    event.setType("function");
                    event.setPageName(MySubscribeAdapter.this.pageName);
                    event.setItemId(String.valueOf(item.getId()));
                    if (isMySubscribePage) {
                        event.setSection("mysubscribe");
                    } else {
                        event.setSection("subscribe");
                    }
                    event.setLabel(lable);
                    event.setReferrer(MySubscribeAdapter.this.referrer);
                    StatisticsAgent.onEvent(MySubscribeAdapter.this.context, event);

                    // Result 1 means success; any other value only shows a failure toast and
                    // leaves the state unchanged.
                    requestSubscribe(String.valueOf(item.getId()), requested, new SubscribeResultCallback() {
                        @Override
                        public final void onResult(int result) {
                            if (result == 1) {
                                // The row may have been recycled for another item while the
                                // request ran. The listener, the store and the list are still
                                // updated, but the views only change when the ids still match.
                                final boolean bound = holder.item.getId() == item.getId();
                                if (requested == 1) {
                                    if (listener != null)
                                        listener.onSubscribed(item);
                                    if (bound)
                                        setSubscribedState(holder);
                                    ToastUtils.show(context, context.getString(R.string.subscribe_succ));
                                    // Column type is passed as a string here, while unsubscribe
                                    // below takes the int.
                                    SubscribeDao.getInstance(context)
                                            .saveSubscription(item.getId(), String.valueOf(getColumnType()), item.getTitle(),
                                                    item.getBrief(), item.getImage(), item.getNews_num(), "");

                                    EventBus.getDefault()
                                            .post(new OnEventBusInterface.updateSubscribeEvent(null));

                                    StatisticsEvent event = new StatisticsEvent();
                                    event.setCategory("separatepage");
                                    event.setModule("mysubscribe");
                                    event.setType("function");
                                    event.setPageName(MySubscribeAdapter.this.pageName);
                                    event.setItemId(String.valueOf(item.getId()));
                                    if (isMySubscribePage) {
                                        event.setSection("mysubscribe");
                                    } else {
                                        event.setSection("subscribe");
                                    }
                                    event.setLabel("subscribesuss");
                                    event.setReferrer(MySubscribeAdapter.this.referrer);
                                    StatisticsAgent.onEvent(MySubscribeAdapter.this.context, event);
                                } else {
                                    if (listener != null)
                                        listener.onUnsubscribed(item);
                                    if (bound)
                                        setUnsubscribedState(holder);
                                    ToastUtils.show(context, context.getString(R.string.cancel_subscribe_succ));

                                    SubscribeDao.getInstance(context)
                                            .unsubscribe(item.getId(), getColumnType());

                                    EventBus.getDefault()
                                            .post(new OnEventBusInterface.updateSubscribeEvent(null));
                                }
                                // Runs for both directions and whether or not the row is still
                                // bound. Flipping the selected flag afterwards makes the next
                                // click ask for the opposite.
                                updateSubscribedList(item, requested);
                                if (bound)
                                    holder.buttonLayout.setSelected(!holder.buttonLayout.isSelected());
                            } else {
                                if (requested == 1) {
                                    ToastUtils.show(context, context.getString(R.string.subscribe_fail));
                                } else {
                                    ToastUtils.show(context, context.getString(R.string.cancel_subscribe_fail));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * An add never checks for an existing id, so the same column can end up in the list twice. A
     * remove drops only the first entry with a matching id and ignores absent ids.
     */
    private void updateSubscribedList(ColumnItem item, int subscribed) {
        if (subscribedItems == null) {
            subscribedItems = new ArrayList<>();
        }

        if (subscribed == 1) {//add
            subscribedItems.add(item);
        } else {//remove
            int index = -1;
            for (int i = 0, count = subscribedItems.size(); i < count; i++) {
                if (subscribedItems.get(i).getId() == item.getId()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0)
                subscribedItems.remove(index);
        }
    }

    /**
     * Only the button's look is changed here; callers set the selected flag themselves.
     */
    private void setSubscribedState(ViewHolder holder) {
        holder.buttonLayout.setBackgroundResource(R.drawable.my_subscribe_yes);
        holder.stateIcon.setImageResource(R.drawable.storm_number_mark_gray);

        holder.stateText.setTextColor(ContextCompat.getColor(context, R.color._999999));
        holder.stateText.setText(context.getString(R.string.has_subscribe_text));
    }

    private void setUnsubscribedState(ViewHolder holder) {
        holder.buttonLayout.setBackgroundResource(R.drawable.my_subscribe_no);
        holder.stateIcon.setImageResource(R.drawable.storm_number_subscribe);

        holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.dc2814));
        holder.stateText.setText(context.getString(R.string.no_subscribe_text));
    }

    /**
     * Only rows visible on screen are searched, and the header count converts list positions to
     * adapter positions. E.g. first=3, last=8, headers=1 scans adapter positions 2 to 7 (capped by
     * items.size()), and a match at index 4 is child 4+1-3=2.
     */
    public final void refreshItemState(long columnId, ListView listView, boolean subState) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int index = -1;
        int headers = listView.getHeaderViewsCount();
        for (int i = Math.max(0, first - headers), count = Math.min(items.size(), last - headers + 1); i < count; i++) {
            if (getItemAt(i).getId() == columnId) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            final ColumnItem item = getItemAt(index);
            View view = listView.getChildAt(index + headers - first);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Acts only when the row disagrees with subState, so repeated calls with the same
                // state do nothing. No request is sent and the store is not touched.
                if (holder.buttonLayout.isSelected() != subState) {
                    int tag;
                    if (holder.buttonLayout.isSelected()) {
                        tag = 0;
                    } else {
                        tag = 1;
                    }

                    if (tag == 1) {//subscribe
                        if (listener != null)
                            listener.onSubscribed(item);
                        setSubscribedState(holder);
                    } else {
                        if (listener != null)
                            listener.onUnsubscribed(item);
                        setUnsubscribedState(holder);
                    }
                    updateSubscribedList(item, tag);
                    holder.buttonLayout.setSelected(!holder.buttonLayout.isSelected());
                }
            }
        }
    }

    /**
     * resultTag is 1 to subscribe and 0 to unsubscribe; the callback must report 1 for success,
     * and its handler touches views, so it belongs on the UI thread.
     */
    protected abstract void requestSubscribe(String columnId, int resultTag, SubscribeResultCallback callback);

    /**
     * Passed to the subscription store as the column type on both save and unsubscribe.
     */
    protected abstract int getColumnType();

    protected interface SubscribeResultCallback {
        void onResult(int resultTag);
    }

    /**
     * Kept in each row view's tag so refreshItemState and recycled binds can reach the row's
     * views.
     */
    private static final class ViewHolder {
        Context context;

        ImageView headerImage;
        TextView titleText;
        TextView briefText;
        View buttonLayout;
        ImageView stateIcon;
        TextView stateText;
        TextView newBadge;
        ColumnItem item;


        public ViewHolder(View rootView, Context context) {
            this.context = context;
            headerImage = (ImageView) rootView.findViewById(R.id.subscribe_header);
            titleText = (TextView) rootView.findViewById(R.id.subscribe_title);
            briefText = (TextView) rootView.findViewById(R.id.subscribe_introduce);
            buttonLayout = rootView.findViewById(R.id.subscribe_btn_layout);
            stateIcon = (ImageView) rootView.findViewById(R.id.subscribe_state_pic);
            stateText = (TextView) rootView.findViewById(R.id.subscribe_state_name);
            newBadge = (TextView) rootView.findViewById(R.id.my_subscribe_new);

        }
    }
}
