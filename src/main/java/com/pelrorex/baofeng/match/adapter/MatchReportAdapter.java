/*
 * Fills a ListView with match report rows, reusing a MatchReportHolder stored as each row's tag.
 * Each row shows a time label, an optional image that a tap can swap for a gif, optional text, and
 * a split line under the last row only. Whether the gif was loaded is kept on the MatchReportItem
 * itself, so recycled rows redraw in the same state.
 */
package com.pelrorex.baofeng.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchReportItem;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class MatchReportAdapter extends BaseAdapter {
    private List<MatchReportItem> reports;
    Context context;

    public MatchReportAdapter(Context context, List<MatchReportItem> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public final int getCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final MatchReportHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.match_report_detail, parent, false);
            holder = new MatchReportHolder(view);
            view.setTag(holder);
        } else {
            holder = (MatchReportHolder) view.getTag();
        }
        final MatchReportItem item = reports.get(position);
        // A negative time shows the summary label. Otherwise the seconds are shown as minutes and
        // seconds without padding; for example, 125 gives 2'5".
        if (item.getReport_tm() < 0) {
            holder.timeView.setText(context.getString(R.string.report_summary));
        } else {
            holder.timeView.setText(item.getReport_tm() / 60 + "'"
                    + item.getReport_tm() % 60 + "\"");
        }
        // 战报图片则显示图片与gif等
        if (!TextUtils.isEmpty(item.getImage())) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Once a gif has been loaded for this item, it is shown directly and the play button
            // is hidden. Otherwise the static image is shown with a placeholder, and the button
            // appears only when a gif URL exists, labelled with the gif's formatted size.
            if (item.isHasLoadGif()) {
                ImageLoader.getInstance().displayImage(item.getGif(), holder.imageView);
                holder.gifButton.setVisibility(View.GONE);
            } else {
                // 没加载显示图片
                ImageLoader.getInstance().displayImageWithPlaceholder(
                        ImageUrlUtils.getImageUrl(item.getImage(), 1),
                        R.drawable
                        .bg_default_headline_focus, holder.imageView);
                if (TextUtils.isEmpty(item.getGif())) {
                    holder.gifButton.setVisibility(View.GONE);
                } else {
                    // 有gif才显示
                    holder.gifButton.setVisibility(View.VISIBLE);
                    holder.gifDescView.setText(context.getString(
                            R.string.match_gif, FileUtils.formatFileSize(item
                                    .getGif_size())));
                }
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
        // 战报文字内容，有的是纯粹图片战报
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        // The listener is set on every bind so that it captures this row's item and holder, not
        // those of an earlier item that used the recycled view. A tap does nothing without a gif
        // or a network connection. On success, hasLoadGif keeps the gif shown on later binds.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // gif标记，有gif才做这个。
                if (!TextUtils.isEmpty(item.getGif())) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        item.setHasLoadGif(true);
                        holder.gifButton.setVisibility(View.GONE);
                        // 加载gif
                        ImageLoader.getInstance().displayImage(item.getGif(), holder.imageView);
                    }
                }
            }
        });
        // The split line shows only under the last row.
        if (position == getCount() - 1) {
            holder.splitLine.setVisibility(View.VISIBLE);
        } else {
            holder.splitLine.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The views are looked up once for each inflated row; getView then reads these fields
     * directly.
     */
    final class MatchReportHolder {
        private TextView timeView;
        private TextView contentView;
        private View imageLayout;

        ImageView imageView;
        View gifButton;
        private TextView gifDescView;
        private View splitLine;

        public MatchReportHolder(View v) {
            timeView = (TextView) v.findViewById(R.id.tv_time);
            contentView = (TextView) v.findViewById(R.id.topic_content);
            imageLayout = v.findViewById(R.id.report_img_layout);
            imageView = (ImageView) v.findViewById(R.id.ivImage);
            gifButton = v.findViewById(R.id.match_gif_start_btn);
            gifDescView = (TextView) v.findViewById(R.id.match_gif_desc);
            splitLine = v.findViewById(R.id.split_line);
        }
    }
}
