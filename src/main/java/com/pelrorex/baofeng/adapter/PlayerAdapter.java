/*
 * A list adapter for a team roster, where each row shows a bordered photo, name, nationality and
 * shirt number. Players are expected to come grouped by position. A row shows the position header
 * only when its position differs from the row above, so each group gets one header. setPlayers
 * replaces the list and refreshes the view.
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
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class PlayerAdapter extends BaseAdapter {
	private ArrayList<Player> players;
	private Context context;

	public PlayerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.players == null ? 0 : this.players.size();
	}

	@Override
	public Object getItem(int position) {
		return this.players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, so its root layout params are not tied to
			// the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_player, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Player point = players.get(position);
		// The photo gets a 1px-unit border in color d2d2d2, and avata_default shows until the
		// image loads or when it fails.
		ImageLoader.getInstance().displayBorderedImage(point.getPhoto(), R.drawable.avata_default, holder.photo, 1f, context.getResources().getColor(R.color.d2d2d2));
		holder.name.setText(point.getName());
		holder.country.setText(point.getNationality());
		holder.number.setText(point.getNumber() + "号");
		// For positions [A, A, B], row 0 shows header A, row 1 hides its header, and row 2 shows
		// header B. TextUtils.equals treats two nulls as equal, so consecutive null positions also
		// share one header.
		if (position != 0
				&& TextUtils.equals(players.get(position - 1).getPosition(),
						point.getPosition())) {
			holder.positionLayout.setVisibility(View.GONE);
		} else {
			// Header text is written only when the header is visible, so a reused row always shows
			// the right position.
			holder.position.setText(point.getPosition());
			holder.positionLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setPlayers(ArrayList<Player> players) {
		this.players = players;
		notifyDataSetChanged();
	}

	static final class ViewHolder {
		ImageView photo;
		TextView name, country, number, position;
		View positionLayout;
		
		ViewHolder(View view) {
			photo = (ImageView) view.findViewById(R.id.cv_player_head);
			name = (TextView) view.findViewById(R.id.tv_player_name);
			country = (TextView) view.findViewById(R.id.tv_player_country);
			number = (TextView) view.findViewById(R.id.tv_player_number);
			position = (TextView) view.findViewById(R.id.tv_player_position);
			positionLayout = view.findViewById(R.id.rl_position_name);
		}
	}
}
