/*
 * Renders a pre-match card: team logos and names, start time, a two-part title and a follow
 * toggle. bindData stores the BaseMatch, converts it to a MatchViewItem for display, and reads the
 * follow state from FollowDao so the icon and the match's select flag match the database. Tapping
 * the follow icon flips that state, but only for matches whose status is notstarted. It hands an
 * AppointTask to ThreadUtils and updates the UI at once. A tap anywhere else on the card opens the
 * match and reports a click statistic.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class MatchBeforeHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_follow)
    ImageView ivFollow;
    @Bind(R.id.iv_left_logo)
    ImageView ivLeftLogo;
    @Bind(R.id.tv_left_name)
    TextView tvLeftName;
    @Bind(R.id.iv_right_logo)
    ImageView ivRightLogo;
    @Bind(R.id.tv_right_name)
    TextView tvRightName;

    /**
     * Last bound match. onClick does nothing while it is null, that is, before the first bind that
     * received a BaseMatch.
     */
    private BaseMatch match;

    public MatchBeforeHolder(View itemView) {
        super(itemView);
        // Must run before the listener line below, because ivFollow is set only by the generated
        // binder.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof BaseMatch) {
                match = (BaseMatch) object;

                // A BaseMatch that cannot convert itself to a MatchViewItem is still stored in
                // match but leaves the views unchanged. A recycled holder then keeps the previous
                // card's content while clicks act on the new match.
                if (object instanceof MatchViewItem.IMatchViewParse) {
                    MatchViewItem matchViewItem = ((MatchViewItem.IMatchViewParse) object).toMatchViewItem();

                    //更新界面
                    ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(matchViewItem.getLeftPic(), 3),
                            R.drawable.team_default_big, ivLeftLogo);
                    ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(matchViewItem.getRightPic(), 3),
                            R.drawable.team_default_big, ivRightLogo);
                    // The start time is in seconds. Multiplying by 1000L makes the product a long,
                    // so 1500000000 becomes 1500000000000 ms without int overflow.
                    tvTime.setText(TimeFormatter.formatChatTime(matchViewItem.getStartTm() * 1000L));
                    tvLeftName.setText(matchViewItem.getLeftName());
                    tvRightName.setText(matchViewItem.getRightName());

                    String title = "";
                    // The title is the two brief lines joined by a single space.
                    title = matchViewItem.getBrief() + " " + matchViewItem.getBrief2();

                    tvTitle.setText(title);

                    // The follow state is read from the local database on every bind and copied
                    // onto the match as its select flag.
                    boolean isFollowing = FollowDao.getInstance(ivFollow.getContext()).isFollowing(match.getId());
                    match.setSelect(isFollowing);
                    updateFollowState(isFollowing);
                }
            }
        }
    }

    private void updateFollowState(boolean following) {
        // onClick reads this selected flag to decide the next state, so it must stay in step with
        // the icon.
        ivFollow.setSelected(following);
        if (following) {
            ivFollow.setImageResource(R.drawable.icon_followed);
        } else {
            ivFollow.setImageResource(R.drawable.icon_follow);
        }
    }

    @Override
    public void onClick(View view) {
        if (match != null) {
            switch (view.getId()) {
                case R.id.iv_follow:
                    // For any status other than notstarted, a tap on the icon does nothing, and it
                    // does not fall through to opening the match.
                    if (TextUtils.equals(match.getStatus(), "notstarted")) {//现在只支持notstarted状态开启预约
                        //预约与取消预约
                        boolean select = !view.isSelected();
                        // The task receives the target state, and the flag, icon and toast update
                        // right away without waiting for it.
                        ThreadUtils.execute(new AppointTask(view.getContext(), match, 0L, select));
                        match.setSelect(select);
                        updateFollowState(select);
                        if (match.isSelect()) {
                            ToastUtils.showToast(view.getContext(), R.string.appointment_match_success);
                        } else {
                            ToastUtils.showToast(view.getContext(), R.string.cancel_appointment_success);
                        }
                    }
                    break;
                default:
                    // Any other registered view, here the card itself, opens the match with this
                    // holder's source name and tag, then reports a click item built from the match
                    // type.
                    MatchJumpUtils.jumpToMatch(view.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""));

                    DTClickParaItem clickItem = buildClickItem(match.getType(), match);
                    StatisticsTracker.reportClickItem(view.getContext(), clickItem);
                    break;
            }
        }
    }

}
