/*
 * Shows a custom emoji chat message either as an image loaded from its local file or, when that
 * file is unavailable, as text. bindEmoji first binds the sender, then resolves the emoji id to a
 * local path through the emoji DAO and path helper. It then switches visibility between the image
 * with its progress bar and the text view.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.match.events.MatchEventListener;
import com.lorririx.durian.common.domain.message.MessageNormalItem;

import java.io.File;

public final class EmojiHolder extends BaseChatHolder {
    private final ImageView presenterImage;
    private ImageView gifSpeakerView;
    private ProgressBar gifProgress;
    private TextView messageView;
    private View messageLayout;
    private MatchEventListener matchCallback;

    public EmojiHolder(View itemView, boolean nameFirst) {
        super(itemView, nameFirst);
        presenterImage = (ImageView) itemView.findViewById(R.id.chat_presenter_imageview);
        gifSpeakerView = (ImageView) itemView.findViewById(R.id.iv_gif_speaker);
        gifProgress = (ProgressBar) itemView.findViewById(R.id.pb_gif_emoticon);
        messageView = (TextView) itemView.findViewById(R.id.msg_view);
        messageLayout = itemView.findViewById(R.id.chat_message_layout);
    }

    public final void setMatchCallback(MatchEventListener callback) {
        matchCallback = callback;
    }

    /**
     * After binding the sender it stops when the emoji id is 0 or less and the text is empty,
     * leaving the body views as they were.
     */
    public final void bindEmoji(MessageNormalItem content) {
        super.bindUserInfo(content);
        if (content.getCustomEmoji() > 0 ||
                !TextUtils.isEmpty(content.getText())) {
            applyBubbleBackground(messageLayout);

            CustomEmojiBean beanItem = CustomEmojiDao.getInstance().getCustomEmojiById(
                    String.valueOf(content.getCustomEmoji()));
            String localPath = null;
            // An emoji missing from the DAO still gets a path, computed from a temporary bean
            // holding only the id and version "00", so a file saved under that path can still be
            // shown.
            if (beanItem == null) {
                CustomEmojiBean tmp = new CustomEmojiBean();
                tmp.setId(String.valueOf(content.getCustomEmoji()));
                tmp.setVersion("00");
                localPath = StockPaths.getCustomEmojiLocalPath(false, tmp);
            } else {
                localPath = StockPaths.getCustomEmojiLocalPath(false, beanItem);
            }
            // The file must exist and be non-empty; a zero-length file falls through to the text
            // display.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()
                    && new File(localPath).length() > 0) {
                messageView.setVisibility(View.GONE);
                presenterImage.setVisibility(View.VISIBLE);
                gifProgress.setVisibility(View.VISIBLE);
                loadImageWithProgress(localPath, presenterImage, gifProgress);
                // The speaker icon is made invisible, not gone, so it keeps its space in the
                // layout.
                gifSpeakerView.setVisibility(View.INVISIBLE);
            } else {
                showEmojiText(content, beanItem);
            }
        }
    }

    private void showEmojiText(MessageNormalItem content, CustomEmojiBean beanItem) {
        gifSpeakerView.setVisibility(View.GONE);
        presenterImage.setVisibility(View.GONE);
        gifProgress.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        String content_text = content.getText();
        // Empty text falls back first to the bean's title and then to the default_gif_title
        // string.
        if (TextUtils.isEmpty(content_text) && beanItem != null) {
            content_text = beanItem.getTitle();
        }
        if (TextUtils.isEmpty(content_text)) {
            content_text = messageView.getContext().getString(R.string.default_gif_title);
        }
        messageView.setText(content_text);
    }

}
