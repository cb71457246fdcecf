/*
 * Abstract row holder that adds the match and video click listener types on top of
 * AbstractItemHolder. It exposes the holder's statistics page and source name to subclasses under
 * page and section names.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.VideoItem;

/**
 * Base of the match and video rows that launch their item themselves and then tell an optional
 * listener. The page name is the statistics page set on the holder, the section its source name.
 */
public abstract class ViewItemHolder extends AbstractItemHolder {

    public interface OnMatchClickListener {
        void onMatchClick(BaseMatch match);
    }

    public interface OnVideoClickListener {
        void onItemClick(VideoItem item);
    }

    /**
     * Both listeners start null and nothing here sets them, so a subclass must check for null
     * before telling one.
     */
    protected OnMatchClickListener matchClickListener;
    protected OnVideoClickListener clickListener;

    public ViewItemHolder(View itemView) {
        super(itemView);
    }

    protected final String getPageName() {
        return statPage;
    }

    protected final String getSectionName() {
        return getSourceName();
    }
}
