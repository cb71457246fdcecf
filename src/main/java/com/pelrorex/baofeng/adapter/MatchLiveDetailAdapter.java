/*
 * A RecyclerView adapter for a match chat. getItemViewType maps each message's class, and for host
 * messages its type code, to a row type, and onCreateViewHolder turns that type into a holder.
 * onBindViewHolder then dispatches on the holder's class, so its casts rely on that mapping.
 * accepts filters messages as they are added, and updateActiveEvent replaces the active-event
 * content of rows already in the list. The listener is handed to holders when they are created, so
 * setAdapterListener must be called before the first rows are laid out.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.matchmsg.AdMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.BaseChatHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.EmojiHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.EmptyHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.GuessMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.ImageMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.NewsMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.PropEntranceHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.PropMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.TextMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.TopicMessageHolder;
import com.pelrorex.baofeng.adapter.holder.matchmsg.UserRankMessageHolder;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterAdMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterNewsMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;
import com.pelrorex.baofeng.match.events.MatchLiveDetailPresenter;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.domain.message.MessagePropItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a match chat: users' text and custom emoticons, props, and the host's messages
 * (pictures, news, topics, quizzes, ads, ranks, prop entrances). In the popup (isPop) and in the
 * host-only mode only the host's messages are kept.
 */
public final class MatchLiveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView view-type ids. Each one picks a holder and layout in onCreateViewHolder.
     * TYPE_EMPTY also serves every unknown message.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_EMOJI = 2;
    private static final int TYPE_PROP = 3;
    private static final int TYPE_IMAGE = 4;
    private static final int TYPE_NEWS = 5;
    private static final int TYPE_TOPIC = 6;
    private static final int TYPE_GUESS = 7;
    private static final int TYPE_AD = 8;
    private static final int TYPE_RANK = 9;
    private static final int TYPE_PROP_ENTRANCE = 10;

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean isPop;
    private final int listMode;
    private final ArrayList<MessageItem> messages = new ArrayList<>();
    private MatchLiveDetailPresenter presenter;
    private MatchAdapterListener listener;
    private boolean hostOnly;
    /**
     * Stored by updateActiveEvent and not read elsewhere in this class.
     */
    private PresenterActiveEventMessage activeEvent;

    /**
     * The taps and answers of the rows.
     */
    public interface MatchAdapterListener {
        void onClickTopicMessageItem(PresenterTopicMessage message);

        void onClickNewsMessageItem(PresenterNewsMessage message);

        void onClickAdMessageItem(PresenterAdMessage message);

        /**
         * Not enough gold or diamonds for what was asked.
         */
        void onItemAction();

        void onBetResult(boolean success, int balance, String tips);

        void onClickSubjectOption(SubjectItem subject, SubjectOptionItem option, GuessBetDialog.BetListener betListener);

        void onNeedLogin();
    }

    /**
     * @param listMode 1 the host's live text, 4 the comments, otherwise the chat room; the comment
     *                 list shows the time beside the name
     */
    public MatchLiveDetailAdapter(Context context, boolean isPop, int listMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.isPop = isPop;
        this.listMode = listMode;
    }

    public void setPresenter(MatchLiveDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapterListener(MatchAdapterListener listener) {
        this.listener = listener;
    }

    public void setHostOnly(boolean hostOnly) {
        // Affects only messages added from now on. Rows already in the list stay.
        this.hostOnly = hostOnly;
    }

    public List<MessageItem> getMessages() {
        // The live list, also passed to ImageMessageHolder when binding. Changing it from outside
        // needs a notify call.
        return messages;
    }

    private boolean accepts(MessageItem item) {
        // Null is always dropped. With hostOnly or isPop set, only MessagePresenterItem passes.
        return item != null && (!(hostOnly || isPop) || item instanceof MessagePresenterItem);
    }

    public void addMessage(MessageItem item) {
        if (accepts(item)) {
            messages.add(item);
            // Only the new last row is announced, so the rows above are not redrawn.
            notifyItemInserted(messages.size() - 1);
        }
    }

    public void addMessages(List<MessageItem> items) {
        if (items == null) {
            return;
        }
        for (MessageItem item : items) {
            if (accepts(item)) {
                // Filtered one by one, and then a single full refresh covers the whole batch.
                messages.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * The active event's result arrived: the rows of that event are redrawn.
     */
    public void updateActiveEvent(PresenterActiveEventMessage event) {
        this.activeEvent = event;
        // Every row whose host message is an active event gets the new event and is redrawn, not
        // only the first such row.
        for (int i = 0; i < messages.size(); i++) {
            MessageItem item = messages.get(i);
            if (item instanceof MessagePresenterItem
                    && ((MessagePresenterItem) item).getiPresentMessage() instanceof PresenterActiveEventMessage) {
                ((MessagePresenterItem) item).setiPresentMessage(event);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem item = messages.get(position);
        // Prop items are tested first, so they get TYPE_PROP whatever else they are.
        if (item instanceof MessagePropItem) {
            return TYPE_PROP;
        }
        if (item instanceof MessageNormalItem) {
            // A customEmoji above 0 selects the emoticon row, and 0 or below selects plain text.
            return ((MessageNormalItem) item).getCustomEmoji() > 0 ? TYPE_EMOJI : TYPE_TEXT;
        }
        if (item instanceof MessagePresenterItem) {
            // A host message with no content gets an empty row instead of a null dereference in
            // the switch.
            if (((MessagePresenterItem) item).getiPresentMessage() == null) {
                return TYPE_EMPTY;
            }
            // Codes 0 and 1 share the image row. Codes not listed here, such as 2 or 6, get an
            // empty row.
            switch (((MessagePresenterItem) item).getiPresentMessage().getType()) {
                case 0:
                case 1:
                    return TYPE_IMAGE;
                case 3:
                    return TYPE_GUESS;
                case 4:
                    return TYPE_TOPIC;
                case 5:
                    return TYPE_NEWS;
                case 7:
                    return TYPE_PROP_ENTRANCE;
                case 8:
                    return TYPE_RANK;
                case 12:
                    return TYPE_AD;
                default:
                    return TYPE_EMPTY;
            }
        }
        // Any other message is drawn as text, except type 102, which gets an empty row.
        return item.getType() == 102 ? TYPE_EMPTY : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the comment list, mode 4, puts the name first.
        boolean nameFirst = listMode == 4;
        switch (viewType) {
            case TYPE_TEXT:
                return new TextMessageHolder(inflater.inflate(R.layout.item_chat_text, parent, false), nameFirst);
            case TYPE_EMOJI:
                return new EmojiHolder(inflater.inflate(R.layout.item_chat_emoji, parent, false), nameFirst);
            case TYPE_PROP:
                return new PropMessageHolder(context, inflater.inflate(R.layout.item_chat_prop, parent, false), nameFirst);
            case TYPE_IMAGE:
                return new ImageMessageHolder(context, inflater.inflate(R.layout.item_chat_image, parent, false), nameFirst);
            case TYPE_NEWS:
                return new NewsMessageHolder(inflater.inflate(R.layout.item_chat_news, parent, false), listener, nameFirst);
            case TYPE_TOPIC:
                return new TopicMessageHolder(inflater.inflate(R.layout.item_chat_topic, parent, false), listener, nameFirst);
            case TYPE_GUESS:
                return new GuessMessageHolder(inflater.inflate(R.layout.item_chat_guess, parent, false), listener, nameFirst);
            case TYPE_AD:
                return new AdMessageHolder(inflater.inflate(R.layout.item_chat_ad, parent, false), listener, nameFirst);
            case TYPE_RANK:
                // Rank and prop-entrance rows reuse the image row's layout, each with its own
                // holder.
                return new UserRankMessageHolder(context, inflater.inflate(R.layout.item_chat_image, parent, false), nameFirst);
            case TYPE_PROP_ENTRANCE:
                return new PropEntranceHolder(context, inflater.inflate(R.layout.item_chat_image, parent, false), nameFirst);
            default:
                // TYPE_EMPTY and any unknown type get a blank row.
                return new EmptyHolder(inflater.inflate(R.layout.item_chat_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageItem item = messages.get(position);
        if (holder instanceof BaseChatHolder) {
            // the popup keeps the light bubble, the room the dark one
            ((BaseChatHolder) holder).setBubbleStyle(isPop ? 1 : 2);
        }
        // The casts below match the classes chosen in getItemViewType. TextMessageHolder and
        // GuessMessageHolder take the plain MessageItem, because text rows also cover fallback
        // messages. An EmptyHolder gets no data.
        if (holder instanceof TextMessageHolder) {
            ((TextMessageHolder) holder).bindText(item);
        } else if (holder instanceof EmojiHolder) {
            ((EmojiHolder) holder).bindEmoji((MessageNormalItem) item);
        } else if (holder instanceof PropMessageHolder) {
            ((PropMessageHolder) holder).bindProp((MessagePropItem) item);
        } else if (holder instanceof ImageMessageHolder) {
            ((ImageMessageHolder) holder).bindImage((MessagePresenterItem) item, messages);
        } else if (holder instanceof NewsMessageHolder) {
            ((NewsMessageHolder) holder).bindNews((MessagePresenterItem) item);
        } else if (holder instanceof TopicMessageHolder) {
            ((TopicMessageHolder) holder).bind((MessagePresenterItem) item);
        } else if (holder instanceof GuessMessageHolder) {
            ((GuessMessageHolder) holder).bindGuess(item);
        } else if (holder instanceof AdMessageHolder) {
            ((AdMessageHolder) holder).bind((MessagePresenterItem) item);
        } else if (holder instanceof UserRankMessageHolder) {
            ((UserRankMessageHolder) holder).bind((MessagePresenterItem) item);
        } else if (holder instanceof PropEntranceHolder) {
            ((PropEntranceHolder) holder).bindPropEntrance((MessagePresenterItem) item);
        }
    }
}
