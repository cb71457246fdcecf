/*
 * Feeds a RecyclerView with one row per UserInfoItem, showing nickname, avatar, an optional badge
 * read from a local image cache, and a bottom divider. The caller supplies the list through
 * setItems; getItemCount reports zero until then, so no row is bound while the list is null. Each
 * row uses ViewHolder, whose views are attached in its constructor. onBindViewHolder resets every
 * visibility it touches because holders are recycled across positions.
 */
package com.pelrorex.baofeng.topic.adapter;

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
import com.pelrorex.baofeng.utils.AppHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * TMC关注列表
 */
public final class TMCFollowerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<UserInfoItem> items;
	private Context context;

	public TMCFollowerListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Stores the caller's list without copying it and does not call notifyDataSetChanged, so
	 * refreshing the view after a change is up to the caller.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tmc_follower, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final UserInfoItem item = items.get(position);
		// Every branch below sets badge and divider visibility explicitly, so a recycled holder
		// never keeps a previous row's state; the last row's divider is INVISIBLE, which hides the
		// line but keeps its space.
		if (holder instanceof ViewHolder) {
			((ViewHolder) holder).tvName.setText(item.getNickname());
			ImageLoader.getInstance().displayImage(item.getAvatar(), R.drawable.bg_default_video_common_big, ((ViewHolder) holder).ivAvatar);
			// A positive topfinger picks the badge image: for example 3 reads the cache directory
			// path followed by topfinger/3.png. The badge stays hidden when the value is zero or
			// negative or when that file is absent, and nothing is fetched here.
			if (item.getTopfinger() > 0) {
				((ViewHolder) holder).ivMasterTag.setVisibility(View.VISIBLE);
				final String localFileName = AppHelper.getImageCacheDir() + "topfinger/" + item.getTopfinger() + ".png";
				final File file = new File(localFileName);
				if (file.exists()) {
					// The badge's tap listener, which opens a web page titled with the
					// baofeng_master string, is attached only when the cached file exists.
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
			//底部分割线
			if(position == items.size() - 1){
				((ViewHolder) holder).lineBottom.setVisibility(View.INVISIBLE);
			} else {
				((ViewHolder) holder).lineBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only one view type is used; the super call returns 0 for every position.
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row views; the constructor fills the annotated fields through the matching
	 * ViewBinder, so a layout missing any of these ids fails when the holder is created.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.iv_master_tag)
        ImageView ivMasterTag;
        @Bind(R.id.layout_container)
        LinearLayout layoutContainer;

		@Bind(R.id.line_bottom)
		public View lineBottom;

		public ViewHolder(View itemView) {
            super(itemView);
			ButterKnife.bind(this, itemView);
        }
    }

}
