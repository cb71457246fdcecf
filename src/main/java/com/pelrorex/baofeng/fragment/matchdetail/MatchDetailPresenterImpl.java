/*
 * Connects a MatchDetailView to a MatchTopicModelImpl. Each presenter request is forwarded
 * unchanged to one model method, with the presenter itself passed as the callback, and each model
 * callback is relayed to the matching view method. The presenter keeps no state beyond those two
 * references and does no thread switching of its own, so results reach the view exactly as the
 * model's HTTP callbacks deliver them.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.content.Context;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.ThreadItem;

import java.util.List;
import java.util.Map;

public final class MatchDetailPresenterImpl implements MatchTopicModelImpl.MatchTopicCallback, MatchDetailPresenter {

    /**
     * Typed by the request interface but always built as MatchTopicModelImpl, whose single
     * instance keeps the loaded thread between calls.
     */
    private MatchRequestApi model;
    private MatchDetailView view;

    public MatchDetailPresenterImpl(MatchDetailView view) {
        this.model = new MatchTopicModelImpl();
        this.view = view;
    }

    @Override
    public final void loadSpecialThread(Context context, Map<String, String> params, Map<String, String> viewParams) {
        model.requestWithParams(context, params, viewParams, this);
    }

    @Override
    public void loadInteraction(Map<String, String> params) {
        model.requestSimple(params, this);
    }

    @Override
    public final void loadMorePosts(Context context, Map<String, String> params) {
        // isLoadMore true makes the model report through onPostsLoaded with only the new page.
        // When params lack thread_id, the model fills it from the previously loaded thread, so
        // loadSpecialThread should run first.
        model.requestGraphicPosts(context, params, this, true, null);
    }

    @Override
    public void publishPost(Context context, Map<String, String> params) {
        model.requestData(context, params, this);
    }

    @Override
    public void uploadImage(Map<String, String> params, String imagePath) {
        model.requestWithUrl(params, imagePath, this);
    }

    @Override
    public void onError(int errno) {
        view.onError(errno);
    }

    @Override
    public void onThreadLoaded(List<GraphicPost> postlist, ThreadItem thread, boolean hasMore) {
        view.onThreadLoaded(postlist, thread, hasMore);
    }

    @Override
    public void onPostsLoaded(List<GraphicPost> postlist, boolean hasMore) {
        view.onPostsLoaded(postlist, hasMore);
    }

    @Override
    public void onPublished() {
        view.onPublished();
    }

    @Override
    public void onPublishFailed() {
        // Publish failures and upload failures both end in the view's single onFailed, so the view
        // cannot tell them apart.
        view.onFailed();
    }

    @Override
    public void onInteraction(BaseNet<MatchInteractionItem> result) {
        view.onInteraction(result);
    }

    @Override
    public void onMessage(String pid) {
        view.onMessage(pid);
    }

    @Override
    public void onFailed() {
        view.onFailed();
    }
}
