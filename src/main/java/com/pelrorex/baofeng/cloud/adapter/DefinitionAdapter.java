/*
 * Feeds a RecyclerView with definition entries, inflating one row per entry and passing each row
 * the selected title and the click listener. The list and the selected title arrive together
 * through setDefinitions. setSelectedTitle alone can later change which row is highlighted, and
 * both setters trigger a full rebind. setListener does not refresh any rows, so a listener set
 * after binding reaches only rows bound afterwards.
 */
package com.pelrorex.baofeng.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.controller.IPlayController;
import com.lorririx.durian.common.domain.DefinitionDisplay;

import java.util.ArrayList;

public final class DefinitionAdapter extends RecyclerView.Adapter {

    private Context context;
    private String selectedTitle;
    private ArrayList<DefinitionDisplay> definitions;
    private IPlayController.OnControllerListener listener;

    public DefinitionAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // Returns 0 until setDefinitions has been called with a list, so no row is bound before
        // data exists.
        return definitions != null ? definitions.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with a null parent means the layout params declared on the row's XML root are
        // not applied.
        View view = LayoutInflater.from(context).inflate(
                R.layout.play_controller_definiton_item, null);
        return new DefinitionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((DefinitionViewHolder) holder).bind(definitions.get(position),selectedTitle, listener);
    }

    public final void setDefinitions(final ArrayList<DefinitionDisplay> definitions, final String selectedTitle) {
        this.definitions = definitions;
        this.selectedTitle = selectedTitle;
        notifyDataSetChanged();
    }

    public final void setSelectedTitle(final String title) {
        this.selectedTitle = title;
        notifyDataSetChanged();
    }

    public final void setListener(IPlayController.OnControllerListener listener) {
        this.listener = listener;
    }

}
