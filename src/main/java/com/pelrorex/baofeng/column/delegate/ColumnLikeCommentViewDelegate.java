/*
 * Drives the bottom bar of a column item: the comment count, the comment and share tap targets,
 * and a gold comment block. The constructor looks up every child view once from the given root,
 * hides the gold section, and registers this object as the click listener for the comment and
 * share layouts. Clicks are then passed on to the ColumnActionListener. The static helpers are
 * stateless and never touch the instance's views.
 */
package com.pelrorex.baofeng.column.delegate;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.column.ColumnActionListener;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.utils.TextViewHelper;

import java.util.List;

public class ColumnLikeCommentViewDelegate implements View.OnClickListener {
    private static final String TAG = ColumnLikeCommentViewDelegate.class.getSimpleName();
    private View rootView;

    private ImageView commentIcon;
    private TextView commentNumText;
    private RelativeLayout commentLayout;

    private ImageView shareIcon;
    private RelativeLayout shareLayout;

    private LinearLayout goldCommentLayout;
    private ImageView goldCommentIcon;
    private TextView goldCommentUserText;

    private ImageView goldCommentLikeIcon;
    private TextView goldCommentLikeAnimText;
    private TextView goldCommentLikeNumberText;

    private TextView goldCommentContentText;


    private View columnBottomLine;
    private View goldBottomView;

    private ColumnActionListener listener;
    
    /**
     * The root view must contain every id looked up here, because the setVisibility and
     * setOnClickListener calls below run on the results straight away. The listener may be null,
     * since onClick checks it before each call.
     */
    public ColumnLikeCommentViewDelegate(View view, ColumnActionListener listener){
    	this.rootView = view;
    	this.commentIcon = (ImageView) view.findViewById(R.id.column_comment_icon_iv);
    	this.commentNumText = (TextView) view.findViewById(R.id.column_comment_num_tv);
    	this.commentLayout = (RelativeLayout) view.findViewById(R.id.column_comment_layout);
    	this.shareIcon = (ImageView) view.findViewById(R.id.column_share_iv);
    	this.goldCommentLayout = (LinearLayout) view.findViewById(R.id.column_gold_comment_layout);
    	this.goldCommentIcon = (ImageView) view.findViewById(R.id.gold_comment_icon_tv);
    	this.goldCommentUserText = (TextView) view.findViewById(R.id.gold_comment_user_tv);
    	this.goldCommentLikeIcon = (ImageView) view.findViewById(R.id.gold_comment_like_iv);
    	this.goldCommentLikeAnimText = (TextView) view.findViewById(R.id.gold_comment_like_anim_tv);
    	this.goldCommentLikeNumberText = (TextView) view.findViewById(R.id.gold_comment_like_number_tv);
    	this.goldCommentContentText = (TextView) view.findViewById(R.id.gold_comment_content_tv);
    	this.columnBottomLine = view.findViewById(R.id.column_buttom_line_view);
    	this.goldBottomView = view.findViewById(R.id.gold_buttom_view);
    	this.shareLayout = (RelativeLayout) view.findViewById(R.id.column_share_layout);
    	this.goldBottomView.setVisibility(View.GONE);
    	this.goldCommentLayout.setVisibility(View.GONE);
    	this.commentLayout.setOnClickListener(this);
    	this.shareLayout.setOnClickListener(this);
    	this.listener = listener;
    }
    
    /**
     * A positive count is shown as digits, so 12 shows "12". Zero or a negative count shows the
     * post_comment resource text instead of a number.
     */
    public final void setCommentCount(int count){
    	if(count>0){
    		commentNumText.setText(String.valueOf(count));
    	}else {
    		commentNumText.setText(commentNumText.getContext().getText(R.string.post_comment));
		}
    }

    public static void bindText(TextView t, String text, String defaultText){
    	TextViewHelper.setTextOrDefault(t, text, defaultText);
    }

    /**
     * The view is hidden when tags is null or empty, or when no tag with display "block" has a
     * non-empty name; otherwise it shows that name. The null check comes before findBlockTagName
     * because that method calls tags.size().
     */
    public static void bindTagName(TextView tv, List<TagItem> tags) {
        String block_name = tags == null ? "" : findBlockTagName(tags);
        if(tags == null || tags.size() == 0 || TextUtils.isEmpty(block_name)){
        	tv.setVisibility(View.GONE);
        }else{
        	tv.setText(block_name);
        	tv.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns the name of the first tag whose display is "block" and ignores any later matches. It
     * returns an empty string when none matches. Comparing from the literal side skips tags with a
     * null display without throwing.
     */
    public static String findBlockTagName(List<TagItem> tags){
    	String block_name = "";
        for(int i = 0; i < tags.size(); i++) {
        	if("block".equals(tags.get(i).getDisplay())){
        		block_name = tags.get(i).getName();
        		break;
        	}
        }
        return block_name;
    }
	@Override
	public void onClick(View v) {
		
		// Each tap is routed by view id, so a layout id that is not listed here falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.column_comment_layout:
			if(listener != null){
				listener.onCommentClick();
			}
			break;
		case R.id.column_share_layout:
			if(listener != null){
				listener.onShareClick();
			}
			break;
		// Makes the anim text visible, plays the rise animation, and posts a task on rootView that
		// hides the text again. The view is captured in a final local so the delayed Runnable can
		// reach it.
		case R.id.gold_comment_like_anim_tv:
			final View likeAnimView = goldCommentLikeAnimText;
			Animation anim = AnimationUtils.loadAnimation(App.getContext(), R.anim.anim_like_bottom_up);
			likeAnimView.setVisibility(View.VISIBLE);
			likeAnimView.startAnimation(anim);
			// hide the like animation view again after one second
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					likeAnimView.setVisibility(View.GONE);
				}
			}, 1000);
		default:
			break;
		}
		
	}
}
