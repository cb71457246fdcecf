/*
 * Shows ranking entries as avatars in a RecyclerView. The first three positions get king, silver
 * and copper crown images, and later ones hide the crown. When a click listener is set, tapping an
 * avatar calls it with no arguments, so the listener does not learn which entry was tapped.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class InteractionRankAdapter extends RecyclerView.Adapter {

    private Context context;

    private ItemClickListener itemClickListener;

    private LayoutInflater inflater;

    /**
     * The caller's list is stored by reference and read on each bind.
     */
    private ArrayList<MatchInteractionDetailItem> items;

    public InteractionRankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItems(ArrayList<MatchInteractionDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its layout params are supplied by the
        // RecyclerView when the row is added.
        View view = inflater.inflate(R.layout.item_match_interaction, null);
        RankViewHolder holder = new RankViewHolder(view);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final RankViewHolder rankHolder = (RankViewHolder) viewHolder;
        final MatchInteractionDetailItem item = items.get(i);
        // A null entry skips the crown and avatar, so a recycled row keeps its previous images. It
        // still gets the click listener.
        if (item != null) {
            rankHolder.crownIcon.setVisibility(View.VISIBLE);
            switch (i) {
                case 0:
                    //king
                    rankHolder.crownIcon.setImageResource(R.drawable.interaction_king);
                    break;
                case 1:
                    //第二
                    rankHolder.crownIcon.setImageResource(R.drawable.interaction_silve);
                    break;
                case 2:
                    //第三
                    rankHolder.crownIcon.setImageResource(R.drawable.interaction_copper);
                    break;
                default:
                    // GONE rather than INVISIBLE, so positions from 3 on take no space for the
                    // crown.
                    rankHolder.crownIcon.setVisibility(View.GONE);
                    break;
            }
            ImageLoader.getInstance().displayImageWithPlaceholder(item.getAvatar(), R.drawable.avata_default, rankHolder.userPhoto);
        }
        // The listener is read at bind time. One set later applies only to rows bound after that.
        if (itemClickListener != null) {
            rankHolder.userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick();
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Passing null stops new bindings from attaching click handlers. Rows already bound keep their
     * handlers.
     */
    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    /**
     * Holds the avatar and crown views found once when the row is created.
     */
    private static final class RankViewHolder extends RecyclerView.ViewHolder {
        ImageView userPhoto;

        ImageView crownIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
            crownIcon = (ImageView) itemView.findViewById(R.id.user_crown);
        }
    }
}
