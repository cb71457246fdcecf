/*
 * Offers a bottom sheet for adding a picture from the gallery or the camera. In mode 4 it also
 * offers a picture from an in-app image set. Each choice starts an activity for a result from the
 * owning activity: 2000 for the gallery, 2001 for the camera, 2004 for the in-app set. Any tap on
 * an entry closes the sheet, and so does a release above its panel.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.activity.TopicSelectTagActivity;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;

import java.io.File;

public final class SelectPicDialog extends Dialog{

    private int mode = 3; //mode=4时额外显示“从给定图片集中选择”

    public SelectPicDialog(Activity context) {
        super(context, R.style.DialogNoFullTheme);
        this.activity = context;
        // activity is assigned before init runs. clickListener's field initializer has already run
        // after the super call, so init can use both.
        this.init();
    }

    public SelectPicDialog(Activity context, byte withGivenImages){
        super(context, R.style.DialogNoFullTheme);
        this.activity = context;
        // Choosing this overload is what sets mode 4, which adds the in-app image entry.
        this.mode = 4;
        this.init();
    }
    private Activity activity;
    private View contentView;

    private void init() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_add_pic, null);
        // The in-app image entry is hidden first and shown only for mode 4. In mode 3 it is
        // neither visible nor wired to the listener.
        contentView.findViewById(R.id.tv_select_from_given).setVisibility(View.GONE);
        if(mode == 4){
            contentView.findViewById(R.id.tv_select_from_given).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_select_from_given).setOnClickListener(this.clickListener);
        }
        contentView.findViewById(R.id.tv_select_album).setOnClickListener(this.clickListener);
        contentView.findViewById(R.id.tv_select_camera).setOnClickListener(this.clickListener);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this.clickListener);
        this.setContentView(contentView);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the panel's top edge dismisses the sheet. Returning true
                // consumes every touch on the root view.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_select_from_given: //从给定图片集中选择
                    if(activity != null){
                        // Requires the dialog's activity to be a BaseActivity, otherwise the cast
                        // fails. Request code 2004 marks this result.
                        TopicSelectTagActivity.startForResult((BaseActivity)activity, "ACTIVITY_SHOW_IMAGES",
                                2004, null);
                   }
                    break;
                case R.id.tv_select_album: {
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(albumIntent, 2000);
                }
                break;
                case R.id.tv_select_camera: {
                    // Without a camera only a toast appears, and the sheet still closes
                    // afterwards.
                    if(DensityUtils.hasCamera(activity)){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full picture to the path from
                    // FileUtils.getCameraImagePath, so that file holds the image when request code
                    // 2001 returns.
                    Uri imageUri = Uri.fromFile(new File(FileUtils.getCameraImagePath(activity)));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    cameraIntent.putExtra("orientation", 0);
                    activity.startActivityForResult(cameraIntent, 2001);
                    }else{
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_no_camera), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Reached for every id, cancel included, so each tap on an entry closes the sheet.
            dismiss();
        }
    };

    @Override
    public void show() {
        // The window is set to bottom gravity, full ScreenConfig width and wrapped height before
        // super.show, as the sheet needs.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = ScreenConfig.screenWidth;

        window.setAttributes(params);
        super.show();
    }
}
