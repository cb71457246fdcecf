/*
 * Binds a ViewItem whose object is a SuperItem to a title. For a SpecialTopicItem it also binds a
 * picture and brief when the layout has those views; other objects are ignored.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * A title row: the title of the row's item (a group, a program...). For a special topic's header
 * it also shows the topic's picture (the large one first) and its brief.
 */
public class TitleViewHolder extends AbstractItemHolder {
    private final TextView titleView;
    private final ImageView imageView;
    private final TextView briefView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        // findViewById returns null when the layout lacks the view, which bindData checks before
        // use.
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        briefView = (TextView) itemView.findViewById(R.id.tv_brief);
    }

    @Override
    public void bindData(ViewItem item) {
        if (item == null || !(item.getObject() instanceof SuperItem)) {
            return;
        }
        SuperItem superItem = (SuperItem) item.getObject();
        titleView.setText(superItem.getTitle());
        if (superItem instanceof SpecialTopicItem && imageView != null && briefView != null) {
            SpecialTopicItem topic = (SpecialTopicItem) superItem;
            // An empty large image falls back to the normal image; a non-empty one is used as is.
            String image = TextUtils.isEmpty(topic.getLargeImage()) ? topic.getImage() : topic.getLargeImage();
            ImageLoader.getInstance().displayImage(image, R.drawable.bg_default_headline_focus, imageView);
            briefView.setText(topic.getBrief());
            // An empty brief removes the view, so it takes no space.
            briefView.setVisibility(TextUtils.isEmpty(topic.getBrief()) ? View.GONE : View.VISIBLE);
        }
    }
}
