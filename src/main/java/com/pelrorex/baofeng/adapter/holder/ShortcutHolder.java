/*
 * Builds a horizontal row of shortcut chips from a ShortCutItem's data list and handles taps
 * according to each entry's target string. bindData removes and recreates every chip on each bind.
 * Each chip is a RelativeLayout holding a text label and, for stressed entries, a red dot pinned
 * to the label's top right, with the entry itself as the chip's tag. onClick reads that tag and
 * opens the matching screen with a minimal item that carries the ref id. It then reports a click
 * marked with the "quick" location and the channel id. "calendar" entries go to the optional
 * listener instead and are not reported.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ShortCutItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;

import java.util.List;

public class ShortcutHolder extends AbstractItemHolder implements View.OnClickListener {

    private static final String TAG = ShortcutHolder.class.getSimpleName();
    private View rootView;
    /**
     * Optional; consulted only for "calendar" shortcuts, at click time, so it may be set before or
     * after binding.
     */
    private OnShortcutSelectedListener shortcutListener;

    /** 接口类，选中日历项时回调，具体处理由调用者实现 */
    public interface OnShortcutSelectedListener {
        void onShortcutSelected(ShortCutItem.Data item);
    }

    public final void setListener(OnShortcutSelectedListener listener) {
        this.shortcutListener = listener;
    }

    LinearLayout contentLayout;
    private ShortCutItem currentItem;
    /**
     * Supplies the channel id for every click report built in onClick.
     */
    private ChannelItem channel;

    public ShortcutHolder(View itemView, ChannelItem channelItem) {
        super(itemView);
        this.rootView = itemView;
        this.channel = channelItem;
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if(viewItem == null) return;
        Object object = viewItem.getObject();
        // The instanceof test already covers null. Any other object type returns early and keeps
        // the chips from the previous bind.
        if(object == null || !(object instanceof ShortCutItem)) return;
        ShortCutItem shortCutItem = (ShortCutItem) object;
        viewItem.getTag();
        currentItem = shortCutItem;
        List<ShortCutItem.Data> data = shortCutItem.getData();
        // Null data returns before clearing, so old chips stay visible. An empty list clears the
        // row and adds nothing.
        if(data == null) {
            return;
        }

        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            contentLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // Every chip is discarded and rebuilt, so the row holds exactly the entries of this bind,
        // in list order.
        contentLayout.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            final ShortCutItem.Data shortcutData = data.get(i);
            RelativeLayout dotLayout = new RelativeLayout(contentLayout.getContext());
            TextView textView = new TextView(contentLayout.getContext());
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_solid_roundrect);
            textView.setMaxLines(1);
            textView.setTextColor(rootView.getResources().getColor(R.color._444444));
            textView.setMaxEms(7);
            textView.setText(shortcutData.getName());
            // The label needs an id for the dot's ALIGN_RIGHT rule. The offset of 10 keeps it
            // apart from the dot's id i; for example, entry 0 gets label 10 and dot 0.
            textView.setId(10 + i);
            dotLayout.setTag(shortcutData);
            dotLayout.addView(textView, tvParams);

            // Only a positive stress value adds the red dot; zero or a negative value leaves the
            // label alone.
            if(data.get(i).getStress() > 0) {
                ImageView iv = new ImageView(contentLayout.getContext());
                iv.setImageResource(R.drawable.shape_red_dot);
                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ivParams.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
                // Layout parameter margins are in raw pixels, so this 10 and the 20 below do not
                // scale with screen density.
                ivParams.topMargin = 10;
                iv.setId(i);
                iv.setLayoutParams(ivParams);
                dotLayout.addView(iv, ivParams);
            }
            contentLayout.addView(dotLayout);
            // addView gives the chip default LinearLayout parameters, which is why this cast works
            // and why it must come after addView.
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) dotLayout.getLayoutParams();
            contentParams.rightMargin = 20;
            dotLayout.setLayoutParams(contentParams);
            dotLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        ShortCutItem.Data data = (ShortCutItem.Data) v.getTag();
        DTClickParaItem dtClickParaItem = null;
        String target = data.getTarget();
        // The schedule target and the five ranking targets all open the event score page. The
        // target string is passed through so the page can choose its view.
        if (TextUtils.equals(target, "schedule") || TextUtils.equals(target, "rankingpoint") || TextUtils.equals(target, "rankingassist") || TextUtils.equals(target, "rankingscorer") || TextUtils.equals(target, "rankingteam") || TextUtils.equals(target, "rankingplayer")) {
            dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), "event", data.getRef_id() + "");
            EventScoreActivity.startByEventId(v.getContext(), data.getRef_id(), target, "", dtClickParaItem);
        } else if(TextUtils.equals(target, "special")) {
            // The destination receives a minimal item that holds only the ref id and type, with
            // blank text fields.
            SpecialTopicItem specialTopicItem = new SpecialTopicItem();
            specialTopicItem.setId(data.getRef_id());
            specialTopicItem.setTitle("");
            specialTopicItem.setBrief("");
            specialTopicItem.setLargeImage("");
            specialTopicItem.setType("special");
            dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), specialTopicItem.getType(), specialTopicItem.getId() + "");
            SpecialTopicDetailFixActivity.start(v.getContext(), specialTopicItem, null);
        } else if(TextUtils.equals(target, "program")) {
            ProgramItem programItem = new ProgramItem();
            programItem.setId(data.getRef_id());
            programItem.setType("program");
            dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), programItem.getDTType(), programItem.getId() + "");
            // Programs pass the holder's source name and tag on to the jump, while collections
            // below pass null.
            MatchJumpUtils.jumpTo(v.getContext(), programItem, new UmengParaItem(getSourceName(), getSourceTag()));
        } else if(TextUtils.equals(target, "collection")) {
            CollectionItem collectionItem = new CollectionItem();
            collectionItem.setId(data.getRef_id());
            collectionItem.setType("collection");
            dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), collectionItem.getDTType(), collectionItem.getId() + "");
            MatchJumpUtils.jumpTo(v.getContext(), collectionItem, null);
        } else if(TextUtils.equals(target, "activity")) {
            ActivityItem activityItem = new ActivityItem();
            activityItem.setId(data.getRef_id());
            activityItem.setTitle(data.getName());
            activityItem.setType("activity");
            dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), activityItem.getDTType(), activityItem.getId() + "");
            WebNewsViewActivity.startWithActivityItem(v.getContext(), activityItem, null, dtClickParaItem);
        } else if(TextUtils.equals(target, "calendar")) {
            if (shortcutListener != null) {
                shortcutListener.onShortcutSelected(data);
            }
        }

        if(dtClickParaItem != null) {
            // Every reported shortcut click is marked with the same location, so these reports can
            // be told apart from other clicks on the same items.
            dtClickParaItem.setLocation("quick");
            StatisticsTracker.reportClickItem(v.getContext(), dtClickParaItem);
        }

    }
}
