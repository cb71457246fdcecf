/*
 * Groups the event classes that screens post to each other and the listener interfaces that
 * subscribe to them. Classes nested in an interface are implicitly public and static, so an event
 * is built as, for example, new OnEventBusInterface.LoginEvent(true), with no enclosing instance.
 * Events with fields carry everything the receiver gets. The empty classes carry nothing, and
 * subscribers react to their type alone. Each listener interface declares one onEventMainThread
 * method whose parameter type picks the single event class it receives.
 */
package com.pelrorex.baofeng.listener;

import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.lorririx.durian.common.domain.message.MessageItem;

/**
 * The EventBus events the screens post to each other, and the listener interfaces of the screens
 * that receive them (EventBus calls onEventMainThread on the main thread).
 */
public interface OnEventBusInterface {

    /** Login (true) or logout (false) has happened. */
    class LoginEvent {
        /**
         * Final and set once, so one subscriber cannot change a posted event before another sees
         * it.
         */
        private final boolean loginSucc;

        public LoginEvent(boolean loginSucc) {
            this.loginSucc = loginSucc;
        }

        public boolean hasLoginSucc() {
            return loginSucc;
        }
    }

    /** A match appointment (reminder) was set or cancelled. */
    class AppointmentStateEvent {
        /**
         * Only the match id travels, not whether the appointment was set or cancelled.
         */
        private final String matchId;

        public AppointmentStateEvent(String matchId) {
            this.matchId = matchId;
        }

        public String getMatchId() {
            return matchId;
        }
    }

    /** A subscription changed: what (id and type code), from which page (channelId), and to what. */
    class updateSubscribeEvent {
        /**
         * Unlike the other events, this one is mutable. Its fields start as null, 0 and false and
         * are filled through setters, so set every field the receiver reads before posting.
         */
        private String channelId;
        private long subscribeId;
        private int subscribeType;
        private boolean subscribe;

        public updateSubscribeEvent() {
        }

        /**
         * Sets only the channel id; the subscription fields keep their defaults until set.
         */
        public updateSubscribeEvent(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public long getSubscribeId() {
            return subscribeId;
        }

        public void setSubscribeId(long subscribeId) {
            this.subscribeId = subscribeId;
        }

        public int getSubscribeType() {
            return subscribeType;
        }

        public void setSubscribeType(int subscribeType) {
            this.subscribeType = subscribeType;
        }

        public boolean isSubscribe() {
            return subscribe;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }
    }

    /** A thread got a new reply (kept in ReplyTopicDao under replyId). */
    class updateThreadEvent {
        /**
         * Boxed, although the constructor takes a primitive long, so getThreadId never returns
         * null; compare it with equals rather than ==.
         */
        private final Long threadId;
        private final long replyId;

        public updateThreadEvent(long threadId, long replyId) {
            this.threadId = threadId;
            this.replyId = replyId;
        }

        public Long getThreadId() {
            return threadId;
        }

        public long getReplyId() {
            return replyId;
        }
    }

    /** A tab page changed its state: tab is the bottom tab, status the state it shows. */
    class TabStatusEvent {
        /**
         * Both values are plain ints whose meaning comes from the code that posts and receives
         * them.
         */
        private final int tab;
        private final int status;

        public TabStatusEvent(int tab, int status) {
            this.tab = tab;
            this.status = status;
        }

        public int getTab() {
            return tab;
        }

        public int getStatus() {
            return status;
        }
    }

    /** Asks the main screen to switch to a bottom tab. */
    class TabPositionEvent {
        private final int position;

        public TabPositionEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /** The soft keyboard opened or closed. */
    class OnSoftKeyboardEvent {
        /**
         * A public final field instead of a getter; read it as event.open.
         */
        public final boolean open;

        public OnSoftKeyboardEvent(boolean open) {
            this.open = open;
        }
    }

    /** The soft keyboard of a single comment page opened or closed. */
    class OnSoftKeyboardEventSinglePage {
        /**
         * A class separate from OnSoftKeyboardEvent, so subscribers of one do not receive the
         * other.
         */
        public final boolean open;

        public OnSoftKeyboardEventSinglePage(boolean open) {
            this.open = open;
        }
    }

    /** The calendar of the live page was opened (true) or closed. */
    class CalendarEvent {
        /**
         * CalendarEvent reports a change, while CalendarCancelEvent asks for one; subscribers to
         * one do not receive the other.
         */
        private final boolean show;

        public CalendarEvent(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }

    /** The calendar of the live page is to be closed. */
    class CalendarCancelEvent {
    }

    /** The screen turned to landscape (true) or portrait. */
    class RotateEvent {
        private final boolean landscape;

        public RotateEvent(boolean landscape) {
            this.landscape = landscape;
        }

        public boolean isLandscape() {
            return landscape;
        }
    }

    /** A red envelope message (or, with formula true, its formula) came in through the socket. */
    class RedEnvelopeEvent {
        /**
         * Both fields are stored as passed, with no null check.
         */
        public final boolean formula;
        public final MessagePresenterItem item;

        public RedEnvelopeEvent(boolean formula, MessagePresenterItem item) {
            this.formula = formula;
            this.item = item;
        }
    }

    /** A score message (type 102) came in through the socket. */
    class MatchScoreEvent {
        public final MessageItem messageItem;

        public MatchScoreEvent(MessageItem messageItem) {
            this.messageItem = messageItem;
        }
    }

    /**
     * An empty marker event: only its type is delivered.
     */
    class ShowPublicViewEvent {
    }

    /** The account (gold, diamonds) changed and is to be shown again. */
    class RefreshAccountDisplay {
    }

    /** The user's gold count was read (true) or could not be read. */
    class UserGoldCountEvent {
        /**
         * Only success or failure is carried, not the count itself.
         */
        public final boolean isGetGoldCount;

        public UserGoldCountEvent(boolean isGetGoldCount) {
            this.isGetGoldCount = isGetGoldCount;
        }
    }

    /**
     * The classes from here down to the listeners are empty markers, like ShowPublicViewEvent.
     */
    class MatchRtTimeHasNoHistoryEvent {
    }

    class FollowTopicRefreshEvent {
    }

    class ReadTopicRefreshEvent {
    }

    class TabCommunityRefreshEvent {
    }

    class TabHomeRefreshEvent {
    }

    class AttendTeamLiveRefreshEvent {
    }

    class NoAttendTeamDataEvent {
    }

    class UpdateFeedBackEvent {
    }

    class UpdateCollectionEvent {
    }

    class PlayerReleaseEvent {
    }

    class SingleVideoPlayEvent {
    }

    class SingleVideoDestroyEvent {
    }

    class TabVideoShowEvent {
    }

    class TabVideoHideEvent {
    }

    class TabVideoChannelPageChangeEvent {
    }

    class VideoChange2LandscapeEvent {
    }

    class VideoChange2PortraitEvent {
    }

    /**
     * Only some events have a listener interface, and each interface has a single method that
     * takes exactly one event class.
     */
    interface OnLoginListener {
        void onEventMainThread(LoginEvent event);
    }

    interface OnAppointmentStateListener {
        void onEventMainThread(AppointmentStateEvent event);
    }

    /**
     * The name differs from its event: this listener receives FollowTopicRefreshEvent.
     */
    interface OnTopicRefreshListener {
        void onEventMainThread(FollowTopicRefreshEvent event);
    }

    interface OnReadTopicRefreshListener {
        void onEventMainThread(ReadTopicRefreshEvent event);
    }

    interface OnAttendTeamLiveRefreshListener {
        void onEventMainThread(AttendTeamLiveRefreshEvent event);
    }

    interface OnNoAttendTeamDataListener {
        void onEventMainThread(NoAttendTeamDataEvent event);
    }

    /**
     * Receives the request to close, not the CalendarEvent report.
     */
    interface OnCancelCalendarListener {
        void onEventMainThread(CalendarCancelEvent event);
    }

    interface OnMatchRtTimeHasNoHistoryListener {
        void onEventMainThread(MatchRtTimeHasNoHistoryEvent event);
    }

    interface OnRefreshAccountListener {
        void onEventMainThread(RefreshAccountDisplay event);
    }

    interface OnTabCommunityRefreshListener {
        void onEventMainThread(TabCommunityRefreshEvent event);
    }

    interface OnUserGoldGetListener {
        void onEventMainThread(UserGoldCountEvent event);
    }
}
