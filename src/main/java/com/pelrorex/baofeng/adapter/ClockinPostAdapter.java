/*
 * Lists clock-in posts in a ListView, filling each recycled item_clockin_post row with an avatar,
 * a nickname, a relative time, the text and an optional picture. setData copies the given list
 * into the adapter before refreshing. Every field and visibility is set on every bind, so a
 * recycled row never keeps a picture or text from the post it showed before.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.Post.ClockinPost;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Clock-in posts of one topic: author, time, text and picture of each check-in.
 */
public final class ClockinPostAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount is 0 before setData.
     */
    private List<ClockinPost> posts = new ArrayList<>();

    public ClockinPostAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ClockinPost> posts) {
        // Copies the list, so later changes to the caller's list are not seen until setData is
        // called again.
        this.posts = new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clockin_post, parent, false);
        }
        ClockinPost post = posts.get(position);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        // Next the name and time are set. created_at is multiplied by 1000 before formatting, so
        // it is treated as seconds and passed on as milliseconds, for example 1,500,000,000
        // becomes 1,500,000,000,000. The long literal makes the product a long.
        TextView contentView = (TextView) convertView.findViewById(R.id.tv_content);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(post.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                TimeFormatter.formatTimeAgo(post.getCreated_at() * 1000L));
        ImageLoader.getInstance().displayAvatar(post.getIcon(), R.drawable.bf_sport_default_head, avatarView);
        contentView.setText(post.getContent());
        // Null or empty text hides the text view, so a post with only a picture takes no space for
        // text.
        contentView.setVisibility(TextUtils.isEmpty(post.getContent()) ? View.GONE : View.VISIBLE);
        // Visibility is set in both branches because the row may be a recycled one that showed a
        // picture.
        if (TextUtils.isEmpty(post.getImage())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(post.getImage(), R.drawable.bg_default_video_common_big, imageView);
        }
        return convertView;
    }
}
