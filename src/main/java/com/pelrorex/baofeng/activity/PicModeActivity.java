/*
 * Lets the user choose one of three picture display modes, stored as an int under
 * "pic_display_mode" through PrefsHelper. The mode is read once in onCreate, and each tap on a row
 * sets it, saves it at once and redraws the check marks through refreshSelection. The mode field
 * therefore always mirrors the last value written.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.prefs.PrefsHelper;

@Deprecated
public class PicModeActivity extends BaseActivity implements View.OnClickListener {

    private View autoLayout;
    private View highLayout;
    private View normalLayout;

    private ImageView autoSelectView;
    private ImageView highSelectView;
    private ImageView normalSelectView;

    /**
     * In-memory copy of the saved mode; onClick writes it before saving, and refreshSelection
     * reads it to place the check mark.
     */
    private int displayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picmode);
        setTitleBar(R.string.pic_display_title);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        autoLayout = findViewById(R.id.auto_layout);
        highLayout = findViewById(R.id.high_layout);
        normalLayout = findViewById(R.id.normal_layout);

        autoSelectView = (ImageView) findViewById(R.id.auto_select_view);
        highSelectView = (ImageView) findViewById(R.id.high_select_view);
        normalSelectView = (ImageView) findViewById(R.id.normal_select_view);

        autoLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);

        displayMode = PrefsHelper.getInstance(this).getInt("pic_display_mode");

        refreshSelection();
    }

    /**
     * Clears all three marks first, so exactly one row shows a check after any change.
     */
    private void refreshSelection() {
        autoSelectView.setImageResource(0);
        highSelectView.setImageResource(0);
        normalSelectView.setImageResource(0);

        // 0 = auto, 1 = high, 2 = normal
        if (displayMode == 1) {
            highSelectView.setImageResource(R.drawable.haschecked);
        } else if (displayMode == 2) {
            normalSelectView.setImageResource(R.drawable.haschecked);
        } else {
            autoSelectView.setImageResource(R.drawable.haschecked);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_layout:
                displayMode = 0;
                break;
            case R.id.high_layout:
                displayMode = 1;
                break;
            case R.id.normal_layout:
                displayMode = 2;
                break;
        }

        // Saved on every click; a click from a view that matched no case rewrites the current mode
        // unchanged.
        PrefsHelper.getInstance(this).putInt("pic_display_mode", displayMode);
        refreshSelection();

    }
}
