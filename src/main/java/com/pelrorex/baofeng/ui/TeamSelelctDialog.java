/*
 * Dialog that shows the badges of a match's two teams side by side and reports a tap on either
 * side through TeamSelectCallback. The image and the surrounding layout on each side forward to
 * the same callback method, and taps are ignored until setCallback is called. Dismissing,
 * including through the back key, clears the held MatchInfo.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.dl.log.DlLogger;
import com.lorririx.durian.common.view.CommonDialog;

public class TeamSelelctDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = TeamSelelctDialog.class.getSimpleName();

    private MatchInfo matchInfo;

    private ImageView leftImage;

    private ImageView rightImage;

    private Activity activity;

    public TeamSelelctDialog(Activity activity, MatchInfo matchInfo) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.matchInfo = matchInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_select_dialog);
        setCanceledOnTouchOutside(true);
        init(activity);
        getWindow().setBackgroundDrawableResource(R.drawable.round_border);
        leftImage = (ImageView) findViewById(R.id.team_left_image);
        rightImage = (ImageView) findViewById(R.id.team_right_image);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        findViewById(R.id.teams_dialog_leftLayout).setOnClickListener(this);
        findViewById(R.id.teams_dialog_rightLayout).setOnClickListener(this);
        // A null matchInfo leaves both images empty; any exception, such as a missing team, is
        // only logged, so the left badge may load while the right one does not.
        if (matchInfo != null) {
            try {
                ImageLoader.getInstance().displayImage(matchInfo.getTeam1().getBadge(), leftImage);
                ImageLoader.getInstance().displayImage(matchInfo.getTeam2().getBadge(), rightImage);
            } catch (Exception e) {
                DlLogger.logError(TAG, "matchInfo data exception");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.team_left_image:
        case R.id.teams_dialog_leftLayout:
            // The callback is checked at click time, so taps before setCallback are dropped.
            if (callback != null) {
                callback.onLeftTeamSelected();
            }
            break;
        case R.id.team_right_image:
        case R.id.teams_dialog_rightLayout:
            if (callback != null) {
                callback.onRightTeamSelected();
            }
            break;
        default:
            break;

        }
    }
    /**
     * 接口回调
     */
    public interface TeamSelectCallback {
        /**
         * 左边的队伍的logo图标被选
         */
        void onLeftTeamSelected();

        /**
         * 右边的logo图标被选
         */
        void onRightTeamSelected();
    }

    private TeamSelectCallback callback;

    @Override
    public void onBackPressed() {
        // The overridden dismiss also clears matchInfo.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the reference here covers every dismiss path, including cancel by outside touch
        // and back key.
        matchInfo = null;
        super.dismiss();
    }

    /**
     * Can be set before or after the dialog is shown, since onClick reads the field on every tap.
     */
    public final void setCallback(TeamSelectCallback callback) {
        this.callback = callback;
    }
}
