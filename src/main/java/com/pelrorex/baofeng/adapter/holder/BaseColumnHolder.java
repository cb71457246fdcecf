/*
 * Provides a base holder for column rows. It binds only SuperItem objects and routes row taps and
 * comment taps to subclass hooks as action codes 1 and 2. It also owns the comment and share
 * listeners used by ColumnLikeCommentViewDelegate. Both listeners send a click-tracking item whose
 * channel depends on columnType. Sharing runs through a dialog that subclasses supply via
 * createShareDialog; the chosen target is shared through ShareHelper using text from getShareText.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.ColumnActionListener;
import com.pelrorex.baofeng.column.delegate.ColumnLikeCommentViewDelegate;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.lorririx.durian.common.domain.SuperItem;

public class BaseColumnHolder extends AbstractItemHolder implements View.OnClickListener{

    protected View rootView;
    protected Context context;
    protected int columnType;

    private SuperItem superItem;

    protected ColumnLikeCommentViewDelegate likeCommentDelegate;

    protected ShareImageBaseDialog shareDialog;

    /**
     * Field initializers run after super(itemView) and before this body, so actionListener is
     * already set when the delegate receives it. initViews runs before likeCommentDelegate exists,
     * and before any subclass field initializers have run.
     */
    public BaseColumnHolder(View itemView, Context context,int columnType) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        this.columnType = columnType;
        rootView.setOnClickListener(this);
        initViews(itemView);
        likeCommentDelegate = new ColumnLikeCommentViewDelegate(itemView,actionListener);
    }

    /**
     * Subclass hook for looking up child views; the base version does nothing.
     */
    protected void initViews(View itemView) {
    };

    @Override
    public final void bindData(ViewItem viewItem) {
        // For a non-SuperItem object, superItem keeps its previous value and bindColumn is not
        // called.
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof SuperItem) {
                superItem = (SuperItem) object;
                bindColumn(viewItem);
            }
        }
    }

    /**
     * Subclass hook called only after superItem has been set from the same ViewItem.
     */
    protected void bindColumn(ViewItem viewItem) {

    }

    /**
     * 整个View的点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        onAction(1);
    }

    /**
     * ColumnActionListener 事件监听
     *
     * @param action 1：点击整个View，2：点击评论
     */
    protected void onAction(int action) {

    }

    /**
     * Shared with the like/comment delegate, whose comment and share taps arrive here.
     */
    protected ColumnActionListener actionListener = new ColumnActionListener() {
        @Override
        public void onCommentClick() {
            if (superItem != null) {
                DTClickParaItem dtClickParaItem = new DTClickParaItem();
                // Column type 2 maps to "homepage" and 1 to "blockdetail"; any other type leaves
                // the channel unset.
                if (columnType == 2) {
                    dtClickParaItem.setChannel("homepage");
                } else if (columnType == 1) {
                    dtClickParaItem.setChannel("blockdetail");
                }
                dtClickParaItem.setPage(getSourceTag());
                dtClickParaItem.setFiratype("function");
                dtClickParaItem.setSecatype("comment");
                // The object id joins the DT type and the id with an underscore; for example, a
                // type "x" with id 42 gives "x_42".
                dtClickParaItem.setObjId(superItem.getDTType()+"_"+superItem.getId());
                StatisticsTracker.reportClickItem(context,dtClickParaItem);
            }
            // onAction(2) runs even when superItem is null; only the tracking is skipped.
            onAction(2);
        }

        @Override
        public void onShareClick() {
            // A new dialog is requested on each share tap. The base createShareDialog returns
            // null, so nothing happens unless a subclass overrides it.
            shareDialog = createShareDialog();
            if (shareDialog != null) {
                if (columnType == 2) {
                    //分享视图试用统计
                    StatisticsTracker.reportUmengEventWithPara(context, "tryshare", "home");
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        }
    };

    protected ShareImageBaseDialog createShareDialog() {
        return null;
    }

    /**
     * Receives the share target chosen in the dialog, reports it with the same channel rules as
     * comments (plus the target tag), then performs the share.
     */
    protected ShareImageBaseDialog.ShareTargetListener shareListener =new ShareImageBaseDialog.ShareTargetListener(){

        @Override
        public void onTargetSelected(String shareTag) {
            if (superItem != null) {
                DTClickParaItem dtClickParaItem = new DTClickParaItem();
                if (columnType == 2) {
                    dtClickParaItem.setChannel("homepage");
                } else if (columnType == 1) {
                    dtClickParaItem.setChannel("blockdetail");
                }
                dtClickParaItem.setPage(getSourceTag());
                dtClickParaItem.setFiratype("function");
                dtClickParaItem.setSecatype("share");
                dtClickParaItem.setThiratype(shareTag);
                dtClickParaItem.setObjId(superItem.getDTType()+"_"+superItem.getId());
                StatisticsTracker.reportClickItem(context,dtClickParaItem);
            }
            String shareContent = getShareText();
            // The title falls back to an empty string when there is no item or its title is empty.
            String shareTitle = superItem != null && !TextUtils.isEmpty(superItem.getTitle()) ? superItem.getTitle() : "";
            //如果是主页下面的栏目，加上home标记
            String sourceTag = "";
            if (columnType == 2) {
                sourceTag = "home";
            }
            // QQ and QZone targets receive the app name as the title instead of the item title. In
            // both branches context must be an Activity, or the cast throws.
            if (QZone.NAME.equals(shareTag) || QQ.NAME.equals(shareTag)) {
                //QQ和空间分享
                ShareHelper.shareToPlatformWithTag((Activity) context, context.getString(R.string.app_name), "", "", shareContent, shareTag, sourceTag);
            } else {
                ShareHelper.shareToPlatformWithTag((Activity) context, shareTitle, "", "", shareContent, shareTag, sourceTag);
            }
        }
    };

    /**
     * Subclass hook for the shared body text; the base version shares an empty string.
     */
    protected String getShareText(){
        return "";
    }
}
