/*
 * Shows one featured item as a large card sized from the screen width, and opens that item on tap.
 * bindData stores the item in the item view's tag under the item_big_selected layout id, and
 * onClick reads the same keyed tag back, so both must use one key. The item's type string,
 * "video", "collection" or "program", selects the cast and the jump call. Any other type leaves
 * the views as they were, yet a tap still reports a click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class SelectedHolder extends AbstractItemHolder implements View.OnClickListener {

    private static final String TAG = SelectedHolder.class.getSimpleName();
    @Bind(R.id.iv_image)
    ImageView ivImage;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    /**
     * Kept so that bindData can attach the keyed tag to the same view that receives clicks.
     */
    private View itemView;

    public SelectedHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        itemView = view;
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // The width is the screen width minus 30dp of margins, and the height keeps a 660:316
        // ratio. Example: a width of 1020 px gives 1020*316/660 = 322320/660 = 488 after integer
        // division.
        layoutParams.width = ScreenConfig.screenWidth - DensityUtils.dip2px(view.getContext(), 30.0F);
        layoutParams.height = layoutParams.width * 316 / 660;
        rlContent.setLayoutParams(layoutParams);

        view.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null) return;
        Object object = item.getObject();
        // The instanceof test already rejects null. A non-BaseItem object returns early and leaves
        // the previous content and tag in place.
        if (object == null || !(object instanceof BaseItem)) return;

        BaseItem baseItem = (BaseItem) object;
        // A resource id is used as the tag key, so this tag is kept apart from the view's plain
        // tag.
        itemView.setTag(R.layout.item_big_selected, baseItem);

        String image;
        String title;

        String type = baseItem.getType();
        // The type string chooses the cast. If an item's class does not match its type string, the
        // cast throws ClassCastException.
        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = (VideoItem) baseItem;
            String largeImage = videoItem.getLargeImage();
            title = videoItem.getTitle();
            bindContent(largeImage, title);
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = (CollectionItem) baseItem;
            image = collectionItem.getLargeImage();
            title = collectionItem.getTitle();
            bindContent(image, title);
        } else if (TextUtils.equals(type, "program")) {
            ProgramItem programItem = (ProgramItem) baseItem;
            image = programItem.getLargeImage();
            title = programItem.getTitle();
            bindContent(image, title);
        }
    }

    private void bindContent(String image, String title) {
        // Asks ImageUrlUtils for size variant 1 and shows the big default drawable until the image
        // loads.
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(image, 1), R.drawable.bg_default_video_common_big, ivImage);
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        Object tag;
        // The raw tag is kept as an Object because buildClickItem takes it along with the type.
        BaseItem baseItem = (BaseItem) (tag = v.getTag(R.layout.item_big_selected));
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

        // Runs after any matching jump and also for an unmatched type, so every tap on a bound
        // item is reported.
        StatisticsTracker.reportClickItem(v.getContext(), buildClickItem(type, tag));
    }
}
