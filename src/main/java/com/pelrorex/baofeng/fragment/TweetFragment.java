/*
 * Shows one tweet passed in through the arguments. initArguments reads the tweet and sets the page
 * tag, content type and content id. When the view is created, a content key is built from the
 * tweet, the base load starts, and the tweet is shown as the only list item. A listener can be
 * told when the base class reports the data as ready.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;

public class TweetFragment extends WebChatBaseMultiFragment {

   public static final String TAG = TweetFragment.class.getSimpleName();

   /**
    * Called from onDataReady; set it with setOnReadyListener.
    */
   public interface OnReadyListener {

      void onReady();
   }

   private OnReadyListener listener;
   private TweetItem tweet;

   public static TweetFragment newInstance(TweetItem tweet) {
      TweetFragment fragment = new TweetFragment();
      Bundle args = new Bundle();
      args.putSerializable("data", tweet);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // The extra view is hidden for tweets.
      extraView.setVisibility(View.GONE);
      if (null != this.tweet) {
         // A tweet with a blank type is keyed with type tweet, so a tweet with id 5 and no type
         // gets the key built from 5, tweet and its title.
         contentKey = ContentTypeHelper.buildKey(this.tweet.getId()//
             , TextUtils.isEmpty(tweet.getType()) ? "tweet" : tweet.getType()//
             , tweet.getTitle());
         setContentKey(contentKey);
         super.loadData();
      }

      final ViewItemFactory factory = new ViewItemFactory();
      ViewItem viewItem = factory.wrapTweet(this.tweet);
      // If the factory returns null, no item is shown.
      if (null != viewItem) {
         ArrayList<ViewItem> items = new ArrayList<>();
         items.add(viewItem);
         showItems(items);
      }
   }

   @Override
   protected final void initArguments() {
      // Needs the arguments from newInstance with a non-null tweet, since its id is read here.
      final Bundle bundle = getArguments();
      this.tweet = (TweetItem) bundle.getSerializable("data");

      pageTag = TAG;
      contentType = "tweet";
      contentId = String.valueOf(this.tweet.getId());
   }

    /**
     * Runs the base handling first, then tells the listener, if one is set.
     */
    @Override
	protected final void onDataReady() {
		super.onDataReady();
		if (null != listener) {
			listener.onReady();
		}
	}

   @Override
   public final void retryLoad() {
      // Without a network, the no-network state is shown. Otherwise the load is retried only if
      // onViewCreated built a content key.
      if (!NetworkUtils.isNetworkAvailable(getActivity())) {
         statusView.showNoNetwork();
      } else if (!TextUtils.isEmpty(contentKey)) {
         super.loadData();
      }
   }

   public final void setOnReadyListener(OnReadyListener listener) {
      this.listener = listener;
   }
}
