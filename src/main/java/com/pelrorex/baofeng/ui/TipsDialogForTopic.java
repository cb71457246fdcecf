/*
 * Shows a topic dialog with a title, main text, optional second line, optional icon and one or two
 * buttons, all taken from a TopicContent when onCreate builds the views. The content is read only
 * there, so it must be filled in before the dialog is first created. Only the left button reports
 * taps, through OnLeftClickListener, and touching outside the dialog closes it.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.view.CommonDialog;

public class TipsDialogForTopic extends CommonDialog implements View.OnClickListener {
    private Activity activity;
    private TextView titleView;
    private TextView subTitleView;
    private TextView mainTitleView;
    private RelativeLayout titleLayout;
    private ImageView imageView;
    protected TopicContent info;
    private OnLeftClickListener leftClickListener;

    public TipsDialogForTopic(Activity context, TopicContent info) {
        super(context, R.style.CommonDialogStyle);
        this.activity = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_various);
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tips_dialog_title);
        mainTitleView = (TextView) findViewById(R.id.tips_main_title);
        subTitleView = (TextView) findViewById(R.id.tips_second_title);
        titleLayout = (RelativeLayout) findViewById(R.id.tips_dialog_title_layout);
        imageView = (ImageView) findViewById(R.id.iv_tip_img);

        TextView leftView = (TextView) findViewById(R.id.tips_dialog_leftView);
        TextView rightView = (TextView) findViewById(R.id.tips_dialog_rightView);

        titleView.setText(info.getTitle());
        mainTitleView.setText(info.getContent());
        // A null or empty subtitle hides its line; otherwise the line is made visible and given
        // the text.
        if (TextUtils.isEmpty(info.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(info.getSubTitle());
        }
        leftView.setText(info.getLeftText());
        rightView.setText(info.getRightText());

        init(activity);
        getWindow().setBackgroundDrawableResource(R.drawable.round_border);

        // The title area shows by default; hideTitle on the content turns it off.
        if (info.isTitleVisible()) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // An icon of 0 means none and hides the image; any other value is set as a drawable
        // resource on the image's background, not as its image source.
        if (info.getIcon() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setBackgroundResource(0);
            imageView.setBackgroundResource(info.getIcon());
        }

        // Type 2, the default, shows both buttons; type 1, set by useSingleButton, hides the right
        // one and leaves it without this listener.
        if (info.getType() == 2) {
            findViewById(R.id.tips_dialog_leftLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tips_dialog_rightLayout).setVisibility(View.VISIBLE);
            // Here the listeners are on the text views rather than their layouts, which is why
            // onClick matches the text view ids.
            findViewById(R.id.tips_dialog_leftView).setOnClickListener(this);
            findViewById(R.id.tips_dialog_rightView).setOnClickListener(this);
        } else if (info.getType() == 1) {
            findViewById(R.id.tips_dialog_leftLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tips_dialog_rightLayout).setVisibility(View.GONE);
            findViewById(R.id.tips_dialog_leftView).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the left view is handled; a tap on the right view reaches here but matches no case,
        // so it calls no listener and does not close the dialog.
        switch (v.getId()) {
            case R.id.tips_dialog_leftView:
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                }
                break;
        }
    }

    public final void setLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /**
     * Settings read by onCreate: type starts at 2 for two buttons, titleVisible starts true, and
     * icon starts at 0, which hides the image.
     */
    public static final class TopicContent {
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        private String subTitle;//第二行标语
        private int type = 2;//默认两个按钮
        private int icon;
        private boolean titleVisible = true;

        public final String getTitle() {
            return title;
        }

        public final String getContent() {
            return content;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final String getLeftText() {
            return leftText;
        }

        public final void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public final String getRightText() {
            return rightText;
        }

        public final int getType() {
            return type;
        }

        public final void useSingleButton() {
            this.type = 1;
        }

        public final int getIcon() {
            return icon;
        }

        public final void setIcon(int icon) {
            this.icon = icon;
        }

        public final boolean isTitleVisible() {
            return titleVisible;
        }

        public final void hideTitle() {
            titleVisible = false;
        }

        public final String getSubTitle() {
            return subTitle;
        }

        public final void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }
}
