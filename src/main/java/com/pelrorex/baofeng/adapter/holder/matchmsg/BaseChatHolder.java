/*
 * Base for match chat rows: it finds the avatar, nick name and locale tag views once, and
 * bindUserInfo fills them from a message's sender before each subclass binds its own body. A
 * shared bubble style, set through setBubbleStyle, drives both the bubble background and the text
 * color that subclasses apply through the two helper methods. Two static loaders swap in a fixed
 * default image when offline or given an empty URL, and one of them also resizes the view to the
 * loaded image.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.listener.ImageSizeListener;

public abstract class BaseChatHolder extends RecyclerView.ViewHolder {

    /**
     * 2 selects chat_left_bg with white text; any other value selects chat_left_bg1 with the
     * _444444 color.
     */
    protected int bubbleStyle = 2;
    /**
     * Both loaders substitute this for the requested URL when the network is unavailable or the
     * URL is empty.
     */
    private static String DEFAULT_IMAGE_URL = "drawable://2130837762";
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView localeTagView;
    /**
     * When true the name line also carries the relative message time; when false only the name is
     * shown.
     */
    private final boolean nameFirst;

    public BaseChatHolder(View itemView, boolean nameFirst) {
        super(itemView);
        this.nameFirst = nameFirst;
        // The layout may lack the name or locale tag view, in which case findViewById leaves them
        // null and bindUserInfo skips them.
        avatarView = (ImageView) itemView.findViewById(R.id.head_view);
        nameView = (TextView) itemView.findViewById(R.id.nick_name_view);
        localeTagView = (TextView) itemView.findViewById(R.id.locale_tag);
    }

    protected static void loadImage(String url, ImageView imageView) {
        if (!NetworkUtils.isNetworkAvailable(imageView.getContext()) ||
                TextUtils.isEmpty(url)) {
            url = DEFAULT_IMAGE_URL;
        }
        ImageLoader.getInstance().displayImage(url, R.drawable.chat_image_default_bg, imageView);
    }

    protected static void loadImageWithProgress(String url, final ImageView imageView,
                                                final ProgressBar progressBar) {
        if (!NetworkUtils.isNetworkAvailable(imageView.getContext()) ||
                TextUtils.isEmpty(url)) {
            url = DEFAULT_IMAGE_URL;
        }
        // 图片加载完成后按屏幕宽度（以 720 为基准）缩放显示尺寸
        ImageLoader.getInstance().displayImage(url, imageView, new ImageSizeListener() {
            @Override
            public final void onLoaded(int width, int height) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // Example with a 1080-pixel-wide screen and a 360 by 240 image: 1080*240/720 = 360
                // high and 1080*360/720 = 540 wide, a 1.5 scale; the progress bar is hidden only
                // here, so it stays visible until onLoaded runs.
                lp.height = (ScreenConfig.screenWidth * height / 720);
                lp.width = (ScreenConfig.screenWidth * width / 720);
                imageView.setLayoutParams(lp);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only later bind calls read this, so it must be set before binding for the new style to show.
     */
    public final void setBubbleStyle(int bubbleStyle) {
        this.bubbleStyle = bubbleStyle;
    }

    /** Binds the sender of a host's message; subclasses then bind its body. */
    public void bind(MessagePresenterItem message) {
        bindUserInfo(message);
    }

    public final void bindUserInfo(MessageItem messageItem) {
        // With no user nothing is updated, so a recycled row keeps the previous sender's avatar
        // and name.
        if (messageItem.getUser() != null) {
            ImageLoader.getInstance().displayImage(messageItem.getUser().getAvatar(), R.drawable.avata_default, avatarView);
        }
        if (messageItem.getUser() != null && nameView != null) {
            // seq is treated as seconds and scaled to milliseconds before formatting.
            String seqString = TimeFormatter.formatTimeAgo((long) (messageItem.getSeq() * 1000L));
            // Own messages put the time before the name and others put it after; with nameFirst
            // false the time is left out entirely.
            if (messageItem.isMySelf()) {
                if (nameFirst) {
                    nameView.setText(seqString + "    " + messageItem.getUser().getName());
                } else {
                    nameView.setText(messageItem.getUser().getName());
                }
            } else {
                if (nameFirst) {
                    nameView.setText(messageItem.getUser().getName() + "    " + seqString);
                } else {
                    nameView.setText(messageItem.getUser().getName());
                }
            }
            if (localeTagView != null) {
                if ("field".equals(messageItem.getUser().getFrom())) {
                    localeTagView.setVisibility(View.VISIBLE);
                } else {
                    localeTagView.setVisibility(View.GONE);
                }
            }
        }
    }

    protected final void applyTextColor(TextView textView) {
        if (textView != null) {
            if (bubbleStyle == 2) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color._444444));
            }
        }
    }

    protected final void applyBubbleBackground(View bubble) {
        if (bubble != null) {
            if (bubbleStyle == 2) {
                bubble.setBackgroundResource(R.drawable.chat_left_bg);
            } else {
                bubble.setBackgroundResource(R.drawable.chat_left_bg1);
            }
        }
    }
}
