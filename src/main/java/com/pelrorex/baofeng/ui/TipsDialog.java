/*
 * Shows a message dialog with a title, body and one or two buttons whose text comes from a
 * TipsContent. onCreate builds the views from the content given to the constructor or to setData,
 * so that content must be non-null by then, and setData after creation does not change the views.
 * The type field picks the buttons: the three-argument constructor gives one button, otherwise
 * there are two. Taps go to the ButtonClickListener, and the dialog does not close itself on a
 * tap.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.view.CommonDialog;

public class TipsDialog extends CommonDialog implements View.OnClickListener {
    private Activity activity;
    private TextView titleView;
    private TextView contentView;
    protected TipsContent data;
    /**
     * 2 shows left and right buttons, 1 only the left one; these are the only values assigned.
     */
    private int type = 2;
    private ButtonClickListener buttonListener;

    public TipsDialog(Activity context, TipsContent content) {
        super(context, R.style.CommonDialogStyle);
        this.activity = context;
        this.data = content;
    }

    /**
     * Differs from the two-argument constructor only by setting type to 1; the byte value is never
     * read.
     */
    public TipsDialog(Activity context, TipsContent content, byte b) {
        super(context, R.style.CommonDialogStyle);
        this.activity = context;
        this.data = content;
        type = 1;
    }


    public final void setData(TipsContent data) {
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog);
        titleView = (TextView) findViewById(R.id.tips_dialog_title);
        contentView = (TextView) findViewById(R.id.tips_dialog_content);
        TextView leftView = (TextView) findViewById(R.id.tips_dialog_leftView);
        TextView rightView = (TextView) findViewById(R.id.tips_dialog_rightView);

        titleView.setText(data.getTitle());
        contentView.setText(data.getContent());
        leftView.setText(data.getLeftText());
        rightView.setText(data.getRightText());
        // A null title hides the title block and the divider under it; an empty string still shows
        // the block.
        if (data.getTitle() == null) {
            findViewById(R.id.tips_dialog_title_layout).setVisibility(View.GONE);
            findViewById(R.id.divider_up).setVisibility(View.GONE);
        }

        init(activity);

        // Two buttons: both layouts take clicks, and the middle divider and the right layout are
        // made visible.
        if (type == 2) {
            getWindow().setBackgroundDrawableResource(R.drawable.round_border);
            findViewById(R.id.tips_dialog_leftLayout).setOnClickListener(this);
            findViewById(R.id.tips_dialog_rightLayout).setOnClickListener(this);
            findViewById(R.id.divider_middle).setVisibility(View.VISIBLE);
            findViewById(R.id.tips_dialog_rightLayout).setVisibility(View.VISIBLE);
        } else if (type == 1) {
            getWindow().setBackgroundDrawableResource(R.drawable.round_border);
            findViewById(R.id.tips_dialog_leftLayout).setOnClickListener(this);
            // One button: the right layout loses its listener and is hidden together with the
            // divider between the buttons.
            findViewById(R.id.tips_dialog_rightLayout).setOnClickListener(null);
            findViewById(R.id.tips_dialog_rightLayout).setVisibility(View.GONE);
            findViewById(R.id.divider_middle).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by layout id; with no listener set a tap does nothing and the dialog
        // stays open.
        switch (v.getId()) {
            case R.id.tips_dialog_leftLayout:
                if (buttonListener != null) {
                    buttonListener.onLeftClick();
                }
                break;
            case R.id.tips_dialog_rightLayout:
                if (buttonListener != null) {
                    buttonListener.onRightClick();
                }
                break;
        }
    }

    public final void setButtonListener(ButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public interface ButtonClickListener {
        void onRightClick();

        void onLeftClick();
    }

    /**
     * Holds the four strings the dialog shows; any may be null, and a null title hides the title
     * area.
     */
    public static final class TipsContent {
        private String title;
        private String content;
        private String leftText;
        private String rightText;

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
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

        public final void setLeftText(String text) {
            this.leftText = text;
        }

        public final String getRightText() {
            return rightText;
        }

        public final void setRightText(String text) {
            this.rightText = text;
        }
    }
}
