/*
 * Shows two program cards side by side in one row, each sized to about half the screen width.
 * bindData expects the item object to be a ProgramItem array whose first two elements are the left
 * and right programs. bindCard fills each card, finding its child views once and keeping them in
 * separate SparseArray caches for each side. Each program is stored as its card's view tag, and
 * onClick reads the tag back to open the program and report a click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class ProgramTwoHolder extends AbstractItemHolder implements View.OnClickListener {
    private static final String TAG = ProgramTwoHolder.class.getSimpleName();
    private View leftView;
    private View rightView;
    /**
     * The caches are keyed by view id and kept separate for each side, because both cards use the
     * same child ids.
     */
    private SparseArray<View> leftViewCache = new SparseArray<>();
    private SparseArray<View> rightViewCache = new SparseArray<>();

    public ProgramTwoHolder(View itemView) {
        super(itemView);
        leftView = itemView.findViewById(R.id.in_left);
        rightView = itemView.findViewById(R.id.in_right);

        setCardSize(leftView);
        setCardSize(rightView);
        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);
    }

    /**
     * The width is (screen width less 48dp) / 2, and the height keeps a 178:316 ratio. Example: a
     * 1080px screen at density 3 gives (1080 - 144) / 2 = 468 and 468*178/316 = 263 by integer
     * division.
     */
    private static void setCardSize(View root) {

        View inner = root.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams params = inner.getLayoutParams();
        params.width = (ScreenConfig.screenWidth - DensityUtils.dip2px(root.getContext(), 16 * 3)) / 2;
        params.height = params.width * 178 / 316;
        inner.setLayoutParams(params);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null) {
                // The object must be a ProgramItem array of length two or more; any other type
                // fails the cast.
                ProgramItem[] programs = (ProgramItem[]) object;
                viewItem.getTag();

                ProgramItem programLeft = programs[0];
                ProgramItem programRight = programs[1];
                // Tags are set even when a program is null, so clicking that card does nothing.
                // bindCard skips a null program, so that card keeps its earlier views' content.
                leftView.setTag(programLeft);
                rightView.setTag(programRight);
                bindCard(true, programLeft);
                bindCard(false, programRight);

            }
        }
    }

    private void bindCard(boolean left, ProgramItem program) {
        if (program != null) {
            ImageView imageIv = findCachedView(left, R.id.iv_image);
            ImageView headIv = findCachedView(left, R.id.iv_avatar);
            TextView titleTv = findCachedView(left, R.id.tv_title);
            TextView originTv = findCachedView(left, R.id.tv_origin);
            TextView timeTv = findCachedView(left, R.id.tv_time);

            VideoItem post = program.getpPostItem();
            // The post image and the program avatar are requested with different size variants of
            // ImageUrlUtils.getImageUrl.
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(post.getImage(), 2),
                    R.drawable.bg_default_video_common_big, imageIv);
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(program.getImage(), 3),
                    R.drawable.ic_default_hot_live, headIv);
            titleTv.setText(post.getTitle());
            originTv.setText(program.getTitle());

            timeTv.setText(timeTv.getContext().getString(R.string.program_time, post.getIssueNo()));

        }
    }

    /**
     * Returns the child with this id under the chosen card, searching for it only on first use and
     * caching the result. A missing id caches null, so it is searched for again next time. The
     * unchecked cast trusts the caller's expected type.
     */
    private <T> T findCachedView(boolean left, int id) {
        View view = left ? leftViewCache.get(id) : rightViewCache.get(id);
        if (view == null) {
            View root = left ? leftView : rightView;
            view = root.findViewById(id);
            if (left) {
                leftViewCache.put(id, view);
            } else {
                rightViewCache.put(id, view);
            }
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the program set by bindData for this card; null means none was bound.
        ProgramItem program = (ProgramItem) v.getTag();
        if (program == null) {
            return;
        }
        MatchJumpUtils.jumpTo(v.getContext(), program, new UmengParaItem(getSourceName(), ""));
        DTClickParaItem clickPara = buildClickItem(program.getType(), program);
        StatisticsTracker.reportClickItem(v.getContext(), clickPara);
    }
}
