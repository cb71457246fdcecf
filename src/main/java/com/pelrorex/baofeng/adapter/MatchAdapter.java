/*
 * Lists followed matches on top of MatchAdapter2's schedule rows and adds a long press. The press
 * works only on a match that has not started. It starts the unfollow on a background thread
 * through ThreadUtils and drops the row at once, without waiting for the task's result. Because
 * setData keeps the caller's list, removing a row also removes the match from the list passed to
 * the constructor.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.task.FollowMatchTask;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.List;

/**
 * The followed matches. A long press on a match not yet started unfollows it and drops its row;
 * once the last row is gone the callback is asked to read the stored page again.
 */
public class MatchAdapter extends MatchAdapter2 {

    private MatchAdapterCallback callback;

    public MatchAdapter(Context context, List<MatchInfo> matches) {
        super(context);
        setData(matches);
    }

    public void setCallback(MatchAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final MatchInfo match = matches.get(position);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.equals(match.getStatus(), MatchInfo.NOT_STARTED)) {
                    // Returning false leaves the long press unconsumed for matches that have
                    // started or ended.
                    return false;
                }
                ThreadUtils.execute(new FollowMatchTask(v.getContext(), 0, match, 0L, false));
                // Removes by object, not by position, so the row is still found if the list has
                // shifted since this listener was set.
                matches.remove(match);
                notifyDataSetChanged();
                // Only the removal that empties the list asks for more. The callback is optional.
                if (matches.isEmpty() && callback != null) {
                    callback.onLoadMoreRequested();
                }
                return true;
            }
        });
        return view;
    }

    public interface MatchAdapterCallback {
        void onLoadMoreRequested();
    }
}
