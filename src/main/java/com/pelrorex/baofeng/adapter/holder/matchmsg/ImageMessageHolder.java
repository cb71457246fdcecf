/*
 * Binds an image chat message, showing the picture with an optional caption, or only the text when
 * there is no image, and opens a full-screen viewer on tap. The tap handler gathers every image
 * message from the list passed to bindImage and drops those without an image. It then starts the
 * viewer at the tapped message's position in what remains. imageItems is the holder's reusable
 * scratch list for that step.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ImageViewerActivity;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterImgeMessage;
import com.lorririx.durian.common.domain.message.MessageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageMessageHolder extends BaseChatHolder {
    private final ImageView imageView;
    private final TextView gifSizeText;
    private final TextView infoText;
    private final ProgressBar loadingBar;
    private final RelativeLayout parentLayout;
    private Context context;
    private View messageLayout;
    /**
     * Cleared and refilled on every tap, so its contents are only meaningful inside one click.
     */
    private ArrayList<MessagePresenterItem> imageItems = new ArrayList<>();

    public ImageMessageHolder(Context context, View itemView, boolean nameFirst) {
        super(itemView, nameFirst);
        this.context = context;
        messageLayout = itemView.findViewById(R.id.chat_message_layout);
        imageView = (ImageView) itemView.findViewById(R.id.chat_presenter_imageview);
        gifSizeText = (TextView) itemView.findViewById(R.id.chat_image_gif_size_text);
        infoText = (TextView) itemView.findViewById(R.id.chat_image_text_info_text);
        loadingBar = (ProgressBar) itemView.findViewById(R.id.chat_presenter_image_loading);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_presenter_image_parent_layout);
    }

    /**
     * items is the adapter's whole message list, read when the image is tapped rather than at bind
     * time, so later changes to that same list are seen.
     */
    public final void bindImage(final MessagePresenterItem item,
                                final ArrayList<MessageItem> items) {
        super.bindUserInfo(item);
        final PresenterImgeMessage imgeMessage =
                (PresenterImgeMessage) item.getiPresentMessage();
        gifSizeText.setVisibility(View.GONE);
        applyBubbleBackground(messageLayout);
        // With no image, the image area is hidden and the text becomes the whole body.
        if (TextUtils.isEmpty(imgeMessage.getImage())) {
            parentLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(imgeMessage.getText());
            applyTextColor(infoText);
        } else {
            parentLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            loadImage(imgeMessage.getImage(), this.imageView);
            if (TextUtils.isEmpty(imgeMessage.getText())) {
                infoText.setVisibility(View.GONE);
            } else {
                applyTextColor(infoText);
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(imgeMessage.getText());
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收集列表中的图片消息，打开大图浏览
                imageItems.clear();
                // Keeps presenter items whose present type is 0 or 1; contains uses equals, so an
                // item listed twice is counted once.
                for (MessageItem it : items) {
                    if (it instanceof MessagePresenterItem) {
                        MessagePresenterItem mitem =
                                ((MessagePresenterItem) it);
                        int type = mitem.getPresentType();
                        // These items are later cast to PresenterImgeMessage, so types 0 and 1
                        // must both carry that message class.
                        if (type == 0 || type == 1) {
                            if (!imageItems.contains(mitem)) {
                                imageItems.add(mitem);
                            }
                        }
                    }
                }
                GalleryItem gallery = new GalleryItem();
                List<GifItem> images = new ArrayList<GifItem>();
                GifItem bean = null;
                Iterator<MessagePresenterItem> it = imageItems.iterator();
                // Entries without an image are removed from imageItems through the iterator, which
                // keeps imageItems and images the same length and in step.
                while (it.hasNext()) {
                    bean = new GifItem();
                    PresenterImgeMessage m = (PresenterImgeMessage)
                            it.next().getiPresentMessage();
                    String img = m.getImage();
                    if (!TextUtils.isEmpty(img)) {
                        bean.setImage(img);
                        images.add(bean);
                    } else {
                        it.remove();
                    }
                }
                gallery.setImages(images);
                // Example: image items A, B and C where B has no image leave imageItems [A, C] and
                // images [A, C]; tapping C gives index 1, which points at C in the gallery.
                // indexOf returns -1 if the tapped item is not in the list.
                int index = imageItems.indexOf(item);
                ImageViewerActivity.start(context, gallery, index);
            }
        });
    }
}
