/*
 * Binds a list row to a VideoItem carried in a ViewItem and handles taps on the row's content
 * area. bindData stores the item in currentItem, builds a title that may start with a top-tag
 * image span, loads the thumbnail, and fills in the source, the video marker and the publish time.
 * onClick later reads currentItem and either opens the video player or starts a web news page with
 * a ShareItem built from the same item. bindData dereferences the view fields, which this class
 * never assigns, so they must be set before it is called.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ShareItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.ui.TopTagSpan;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * 热点新闻holder
 *
 */
@Deprecated
public class DynamicHolder extends AbstractItemHolder implements View.OnClickListener {


    TextView timeView;

    View videoIcon;

    TextView titleView;

    ImageView thumbnail;
    private TextView sourceView;


    private VideoItem currentItem;

    /**
     * Returns early on a null ViewItem or on any payload that is not a VideoItem, so the row keeps
     * whatever it showed before.
     */
    @Override
    public final void bindData(ViewItem updateItem) {
        if (updateItem == null) {
            return;
        }

        Object object = updateItem.getObject();

        if (object == null || !(object instanceof VideoItem)) {
            return;
        }

        VideoItem item = (VideoItem) object;

        updateItem.getTag();

        // Stored so that onClick acts on the item most recently bound to this row rather than on
        // one passed with the click.
        currentItem = item;

        int end;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // For a pinned item the placeholder "[top]" spans offsets 0 to 5 and the TopTagSpan draws
        // the icon in its place; the space keeps the icon apart from the title, so a title "News"
        // shows as icon, space, News.
        if (item.isTop()) {
            int start = stringBuilder.length();
            stringBuilder.append("[top]");
            end = stringBuilder.length();

            TopTagSpan span = new TopTagSpan(titleView.getContext(),
                    R.drawable.icon_top);

            stringBuilder.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
        }

        stringBuilder.append(item.getTitle());

        titleView.setText(stringBuilder);

        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_headline_info_small, thumbnail);

        sourceView.setText(item.getOrigin());

        videoIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

        // The publish time is multiplied by 1000 before formatting because the formatter takes
        // milliseconds, so 90 becomes 90000.
        timeView.setText(TimeFormatter.formatMillis(item.getPublishTm() * 1000l, "MM-dd HH:mm"));
    }

    /**
     * Only the rl_content id is handled, and a tap before any successful bindData does nothing
     * because currentItem is still null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_content:
                // 在app内播放视频或打开新闻页
                if (currentItem != null) {
                    if (currentItem.isVideo()) {
                        MatchJumpUtils.jumpToVideo(v.getContext(),
                                currentItem, new UmengParaItem(getSourceName(), ""),false);
                    } else {
                        // A non-video item opens a web page; the ShareItem copies id, title, image
                        // and parent from the item, and the page title comes from the webview_info
                        // string.
                        long id = currentItem.getId();
                        String title = currentItem.getTitle();
                        String img = currentItem.getImage();
                        String urlp = currentItem.getParent();
                        ShareItem shareItem = new ShareItem();
                        shareItem.setId(id);
                        shareItem.setRealTitle(title);
                        shareItem.setImg(img);
                        shareItem.setParent(urlp);

                        String webTitle = v.getContext().getResources()
                                .getString(R.string.webview_info);

                        WebNewsViewActivity.startWithShareItem(v.getContext(),
                                webTitle, shareItem);

                    }

                }
                break;
        }
    }

    protected DynamicHolder() {
        super(null);
    }
}
