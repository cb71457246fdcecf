/*
 * Shows a MatchVarious row for an event that has not begun: a two-part title, an optional logo,
 * the formatted start time followed by the match title, and a follow icon. The constructor binds
 * the views and routes clicks on both the row and the icon to onClick. bindData stores the match,
 * and onClick reads it. On each bind the follow state is read from FollowDao and copied into the
 * match's select flag and the icon. Tapping the icon toggles that state through an AppointTask and
 * shows a toast, and any other click opens the match and reports the click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class MatchVariousBeforeHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_follow)
    ImageView ivFollow;

    /**
     * Stays null until bindData receives a MatchVarious, and onClick ignores every click while it
     * is null.
     */
    MatchVarious match;

    public MatchVariousBeforeHolder(View itemView) {
        super(itemView);

        // Binding has to come before the listener setup below, because ivFollow is null until
        // ButterKnife fills it.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null) {
            return;
        }
        Object obj = item.getObject();
        // A BaseMatch that is not a MatchVarious passes this check but fails the next one, so the
        // views and match keep whatever the previous bind set.
        if (obj == null || !(obj instanceof BaseMatch)) {
            return;
        }

        if (obj instanceof MatchVarious) {
            this.match = (MatchVarious) obj;

            tvTitle.setText(match.getBrief() + " " + match.getBrief2());

            String url = match.getImage();
            if (!TextUtils.isEmpty(url)) {
                ivLogo.setVisibility(View.VISIBLE);
                // The scaled URL comes from ImageUrlUtils with the argument 3, and the default
                // headline drawable is shown as the placeholder.
                ImageLoader.getInstance().display(ImageUrlUtils.getImageUrl(url, 3), R.drawable.bg_default_headline_activity, ivLogo);
            } else {
                ivLogo.setVisibility(View.GONE);
            }

            // start_tm holds seconds, so it is multiplied by 1000 for the millisecond formatter;
            // for example, 1500 becomes 1500000.
            String time = TimeFormatter.formatChatTime(match.getStart_tm() * 1000L) + " " + match.getTitle();
            tvTime.setText(time);

            // 预约按钮
            boolean appoint = FollowDao.getInstance(ivFollow.getContext()).isFollowing(match.getId());
            // Keeps the match's select flag equal to the stored follow state, so the flag and the
            // icon agree after every bind.
            match.setSelect(appoint);
            updateFollow(appoint);
        }
    }

    /**
     * 更新预约
     */
    private void updateFollow(boolean follow) {
        // The selected state set here is what onClick inverts to decide whether the next tap
        // follows or unfollows.
        ivFollow.setSelected(follow);
        if (follow) {
            ivFollow.setImageResource(R.drawable.icon_followed);
        } else {
            ivFollow.setImageResource(R.drawable.icon_follow);
        }
    }

    @Override
    public void onClick(View v) {
        if (match == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_follow:
                // Only matches whose status is exactly "notstarted" react to the icon, and for any
                // other status a tap on it does nothing at all.
                if (TextUtils.equals(match.getStatus(), "notstarted")) {
                    // 预约直播
                    boolean follow = !v.isSelected();
                    // 直播预约
                    ThreadUtils.execute(new AppointTask(v.getContext(), match, 0L, follow));
                    // The flag, the icon and the toast are updated as soon as the task is handed
                    // to ThreadUtils, without waiting for it to finish.
                    match.setSelect(follow);
                    updateFollow(follow);

                    if (match.isSelect()) {
                        ToastUtils.show(v.getContext(), R.string.appointment_match_success);
                    } else {
                        ToastUtils.show(v.getContext(), R.string.cancel_appointment_success);
                    }
                }
                break;
            default:
                // Every click other than the follow icon, which in practice is the row itself,
                // opens the match tagged with this holder's source name and tag.
                MatchJumpUtils.jumpToMatch(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""));
                StatisticsTracker.reportClickItem(v.getContext(), buildClickItem(match.getType(), match));
                break;
        }
    }
}
