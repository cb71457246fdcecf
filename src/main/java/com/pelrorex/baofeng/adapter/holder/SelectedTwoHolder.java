/*
 * Shows two featured items side by side in one row, each in its own included sub-layout, and opens
 * whichever one is tapped. bindData expects the ViewItem's object to be a BaseItem array and uses
 * entries 0 and 1 for the left and right halves. Each item is stored as the plain tag of its half,
 * and onClick reads it back. Views inside each half are looked up once and kept in per-side
 * SparseArray caches keyed by view id. Both image views are sized once, in the constructor, from
 * the screen width.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class SelectedTwoHolder extends AbstractItemHolder implements View.OnClickListener {

    private View leftView;
    private View rightView;

    private static final String TAG = SelectedTwoHolder.class.getSimpleName();

    /**
     * One cache per half maps a view id to the child view found under leftView or rightView. Those
     * parents never change, so the entries stay valid for the holder's lifetime.
     */
    private SparseArray<View> leftViewCache = new SparseArray<>();
    private SparseArray<View> rightViewCache = new SparseArray<>();

    public SelectedTwoHolder(View itemView) {
        super(itemView);

        this.leftView = itemView.findViewById(R.id.in_left);
        this.rightView = itemView.findViewById(R.id.in_right);

        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);

        // Sizing runs once per holder, because the screen width is read only here.
        adjustImageSize(rightView);
        adjustImageSize(leftView);
    }


    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            // No null or length check: the object must be a BaseItem array with at least two
            // entries, or this line or the indexing throws.
            BaseItem[] items = (BaseItem[]) object;
            BaseItem left = items[0];
            BaseItem right = items[1];

            // onClick reads these plain tags back, so each half opens its own item.
            leftView.setTag(left);
            rightView.setTag(right);

            bindItem(true, left);
            bindItem(false, right);
        }
    }

    /**
     * Each image takes half of the screen width after 44dp of margins, with a 316:178 ratio.
     * Example: a 1080 px screen where 44dp is 132 px gives (1080-132)/2 = 474 wide and 474*178/316
     * = 267 high.
     */
    private static void adjustImageSize(View itemView) {
        View ivImage = itemView.findViewById(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
        layoutParams.width = (ScreenConfig.screenWidth - DensityUtils.dip2px(itemView.getContext(), 44.0F)) / 2;
        layoutParams.height = layoutParams.width * 178 / 316;
        ivImage.setLayoutParams(layoutParams);
    }

    private void bindItem(boolean left, BaseItem baseItem) {
        String image;
        String title;

        String type = baseItem.getType();
        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = (VideoItem) baseItem;
            image = videoItem.getImage();
            title = videoItem.getTitle();
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = (CollectionItem) baseItem;
            image = collectionItem.getImage();
            title = collectionItem.getTitle();
        } else if (TextUtils.equals(type, "program")) {
            ProgramItem programItem = (ProgramItem) baseItem;
            image = programItem.getImage();
            title = programItem.getTitle();
        } else {
            image = "";
            title = "";
        }

        ImageView ivImage = findViewCached(left, R.id.iv_image);
        TextView tvTitle = findViewCached(left, R.id.tv_title);
        // Uses image size variant 2, the smaller list image rather than the large one used by
        // SelectedHolder.
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(image, 2), R.drawable.bg_default_video_common_big, ivImage);
        tvTitle.setText(title);
    }

    @SuppressWarnings("unchecked")
    private <T> T findViewCached(boolean left, int id) {
        View view = left ? leftViewCache.get(id) : rightViewCache.get(id);
        if (view == null) {
            view = (left ? leftView : rightView).findViewById(id);
            if (left)
                leftViewCache.put(id, view);
            else rightViewCache.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        Object tag;
        // Reads the plain tag that bindData set on the tapped half.
        BaseItem baseItem = (BaseItem) (tag = v.getTag());
        String type = baseItem.getType();

        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = (VideoItem) baseItem;
            MatchJumpUtils.jumpTo(v.getContext(), videoItem, new UmengParaItem(getSourceName(), getSourceTag(), ""), false);
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = (CollectionItem) baseItem;
            MatchJumpUtils.jumpTo(v.getContext(), collectionItem, new UmengParaItem(getSourceName(), getSourceTag(), ""));
        } else if (TextUtils.equals(type, "program")) {
            ProgramItem programItem = (ProgramItem) baseItem;
            MatchJumpUtils.jumpTo(v.getContext(), programItem, new UmengParaItem(getSourceName(), getSourceTag(), ""));
        }

        // Reported after the jump for every tap, including one on a half with an unmatched type.
        StatisticsTracker.reportClickItem(v.getContext(), buildClickItem(type, tag));
    }
}
