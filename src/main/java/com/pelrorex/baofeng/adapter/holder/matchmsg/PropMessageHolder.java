/*
 * Shows a prop-sent chat message: a sentence naming the prop with that name highlighted, plus the
 * prop's image from local storage when present. The constructor sizes the image once from the
 * screen width. bindProp looks the prop up by id in the property DAO and leaves the body unchanged
 * when the prop is unknown. resetBackground replaces the styled bubble with a plain one until the
 * next successful bind.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.DensityUtils;

import java.io.File;

public final class PropMessageHolder extends BaseChatHolder {
    private Context context;
    private PropertyDao propManager;
    private TextView textView;
    private ImageView imageView;
    private RelativeLayout layout;

    public PropMessageHolder(Context context, View itemView, boolean nameFirst) {
        super(itemView, nameFirst);
        this.context = context;
        propManager = PropertyDao.getInstance();
        textView = (TextView) itemView.findViewById(R.id.chat_prop_text);
        imageView = (ImageView) itemView.findViewById(R.id.chat_prop_image);
        layout = (RelativeLayout) itemView.findViewById(R.id.chat_prop_layout);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A zero screen width is filled in from the context, which must then be an Activity for
        // the cast; the value is written to the shared ScreenConfig field, so other code reading
        // it sees it too.
        if (ScreenConfig.screenWidth == 0) {
            ScreenConfig.screenWidth =
                    DensityUtils.getScreenWidth((Activity) context);
        }
        // The image is a square with a side of 75 per 720 pixels of screen width: 720 gives 75,
        // and 1080 gives 1080*75/720 = 112 after integer division.
        layoutParams.width = ScreenConfig.screenWidth * 75 / 720;
        layoutParams.height = ScreenConfig.screenWidth * 75 / 720;
        imageView.setLayoutParams(layoutParams);
    }

    public final void bindProp(MessagePropItem propItem) {
        // A null item binds nothing, and a prop id missing from the DAO leaves the row as last
        // bound apart from the sender.
        if (propItem != null) {
            super.bindUserInfo(propItem);
            PropertyBean propBean = propManager.getPropertyBeanById(
                    String.valueOf(propItem.getPropertyId()));
            if (propBean != null) {
                applyBubbleBackground(layout);
                applyTextColor(textView);
                String content =
                        textView.getResources().getString(
                                R.string.diamond_send_text, propBean.getName());
                textView.setText(getSendText(content, propBean.getName()));
                String local = StockPaths.getPropertyLocalPath(true,
                        propBean);
                // The image is made visible only when the local file exists; otherwise it is
                // hidden.
                if (new File(local).exists()) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(local, imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Colors the first occurrence of goal in text; goal must appear in text, which holds when text
     * was formatted from it as in bindProp. An empty goal leaves the text uncolored.
     */
    private SpannableString getSendText(String text, String goal) {
        SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(goal)) {
            int start = text.indexOf(goal);
            int end = start + goal.length();
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(
                            context.getResources().getColor(
                                    R.color.fedd1e));
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void resetBackground() {
        layout.setBackgroundResource(R.drawable.bubble_bg);
    }


}
