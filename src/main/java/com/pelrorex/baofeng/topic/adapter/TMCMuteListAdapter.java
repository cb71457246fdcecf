/*
 * Lists muted users in a RecyclerView with the same row content as the follower list, plus a renew
 * button per row. Tapping that button opens a confirmation TipsDialog; confirming passes the row's
 * UserInfoItem to the OnMuteConfirmListener set through setConfirmListener, and either button
 * dismisses the dialog. One dialog field is shared by all rows, created on demand and cleared on
 * dismissal. The constructor's context is cast to Activity when the dialog is built, so it must be
 * an Activity.
 */
package com.pelrorex.baofeng.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.viewmodel.UserInfoItem;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.AppHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/**
 *
 * TMC禁言列表
 *
 */
public final class TMCMuteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<UserInfoItem> items;
	/**
	 * Used both for string lookup and, cast to Activity, as the owner of the dialog.
	 */
	Context context;
	/**
	 * Null whenever no confirmation is open, because each button sets it to null on dismissal and
	 * the dialog cannot be cancelled any other way.
	 */
	TipsDialog dialog;
	OnMuteConfirmListener confirmListener;

	public TMCMuteListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Reuses the follower row layout; the binder requires btn_renew in it.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tmc_follower, null);
		return new ViewHolder(view);
	}

	/**
	 * The last row's divider is GONE, removing its space, while every other row shows it again
	 * because holders are recycled.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final UserInfoItem item = items.get(position);
		if (holder instanceof ViewHolder) {
			((ViewHolder) holder).tvName.setText(item.getNickname());
			ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ((ViewHolder) holder).ivAvatar);
			// Same badge rule as the follower list: a positive topfinger such as 5 loads the cache
			// path plus topfinger/5.png if that file exists; otherwise the badge is GONE.
			if (item.getTopfinger() > 0) {
				((ViewHolder) holder).ivMasterTag.setVisibility(View.VISIBLE);
				final String localFileName = AppHelper.getImageCacheDir() + "topfinger/" + item.getTopfinger() + ".png";
				final File file = new File(localFileName);
				if (file.exists()) {
					Glide.with(((ViewHolder) holder).ivMasterTag.getContext()).load(localFileName).into(((ViewHolder) holder).ivMasterTag);
					((ViewHolder) holder).ivMasterTag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebNewsViewActivity.startWithUrl(((ViewHolder) holder).ivMasterTag.getContext(),
									"http://m.sports.example/app/sports_master.html",
									((ViewHolder) holder).ivMasterTag.getContext().getString(R.string.baofeng_master), "html", null);
						}
					});
				} else {
					((ViewHolder) holder).ivMasterTag.setVisibility(View.GONE);
				}
			} else {
				((ViewHolder) holder).ivMasterTag.setVisibility(View.GONE);
			}
			((ViewHolder) holder).btnRenew.setVisibility(View.VISIBLE);
			((ViewHolder) holder).btnRenew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
					tipsContent.setTitle(context.getString(R.string.tips_title));
					tipsContent.setContent("确认解除禁言");
					tipsContent.setLeftText("取消");
					tipsContent.setRightText("确认");
					// An existing dialog is reused as it is, so the tipsContent built above only
					// takes effect when the dialog is created here.
					if (dialog == null) {
						dialog = new TipsDialog((Activity) context, tipsContent);
					}
					// The listener is replaced on every tap, so the confirm button acts on the
					// item of the row tapped last.
					dialog.setButtonListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void onLeftClick() {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						}
						@Override
						public void onRightClick() {
							// With no listener set, confirming only closes the dialog; otherwise
							// the item is reported before the dismissal.
							if (confirmListener != null)
								confirmListener.onMuteConfirmed(item);
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						}
					});
					// With cancelling disabled, the two buttons are the only way to close the
					// dialog, which keeps the field's null state in step with it.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});

			//底部分割线
			if(position == items.size() - 1){
				((ViewHolder) holder).lineBottom.setVisibility(View.GONE);
			} else {
				((ViewHolder) holder).lineBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns zero until setItems supplies a list, so binding never reads a null list.
	 */
	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and shift when earlier items change.
		return position;
	}

	/**
	 * Row views bound in the constructor; btnRenew is the one field the follower holder lacks.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.iv_avatar)
		ImageView ivAvatar;
		@Bind(R.id.tv_name)
		TextView tvName;
		@Bind(R.id.iv_master_tag)
		ImageView ivMasterTag;
		@Bind(R.id.layout_container)
		public LinearLayout layoutContainer;

		@Bind(R.id.line_bottom)
		public View lineBottom;

		@Bind(R.id.btn_renew)
		TextView btnRenew;
		
		public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

	/**
	 * The confirm handler reads this field when the button is pressed, so the latest listener set
	 * is the one used.
	 */
	public void setConfirmListener(OnMuteConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * Receives the item whose renew action the user confirmed.
	 */
	public interface OnMuteConfirmListener {
		void onMuteConfirmed(UserInfoItem item);
	}
}
