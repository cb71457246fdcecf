/*
 * Shows the paged replies of one forum topic and lets the user follow the topic, reply to it, and
 * report or delete single posts. onCreate reads the topic id, title and post count from the launch
 * intent, wires the adapter and pull list, then calls loadPosts. Network callbacks never touch the
 * UI themselves; they post numbered messages to mHandler, and handlerCallback applies them (1 and
 * 2 for loading, 4 and 5 for delete, 6 and 7 for report). Paging relies on the key of the last
 * loaded item, so refresh paths clear items before loading again.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvilin.statistics.StatisticsAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicDetailAdapter;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.database.TopicDao;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.PostItem;
import com.pelrorex.baofeng.bean.TopicDetailItem;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.parser.MatchParser;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.ui.DeleteTopicPop;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TopicDetailActivity extends BaseLoginActivity implements TopicDetailAdapter.OnAdapterCallback,
		DeleteTopicPop.OnDeleteListener, XListView.XListViewListener {
	private static final String TAG = TopicDetailActivity.class.getSimpleName();
	private int topicId;
	private String topicTitle;
	private int postCount;
	/**
	 * Holds every post loaded so far across pages, in arrival order; its last element's key is the
	 * cursor for the next page.
	 */
	private List<TopicDetailItem> items;
	private TopicDetailAdapter adapter;
	@Bind(R.id.iv_bar_right1)
	ImageView ivTitleRight;

	@Bind(R.id.et_input)
	TextView etInput;
	@Bind(R.id.iv_chat)
	ImageView ivChat;
	@Bind(R.id.ll_chat_input)
	LinearLayout llChatInput;

	@Bind(R.id.lv_list)
	XListView lvList;
	@Bind(R.id.common_back)
	View vbar;
	/**
	 * Created once in onCreate and reused for every delete, with the target post set just before
	 * it is shown.
	 */
	DeleteTopicPop deletePop;
	@Bind(R.id.topic_detail_root_view)
	View mRootView;

	/**
	 * The extra keys used here must match the ones read back in onCreate, or the activity gets
	 * default values.
	 */
	public static void launch(Context context, int topicID, String title, int postCount) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("", topicID);
		intent.putExtra("title", title);
		intent.putExtra("count", postCount);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_topic_detail_list);
		ButterKnife.bind(this);
		initBackBar(vbar);
		adapter = new TopicDetailAdapter(TopicDetailActivity.this, TopicDetailActivity.this);
		lvList.setAdapter(adapter);
		lvList.setXListViewListener(TopicDetailActivity.this);
		// A missing id or count falls back to 0, and a missing title leaves topicTitle null.
		topicId = getIntent().getIntExtra("", 0);
		topicTitle = getIntent().getStringExtra("title");
		postCount = getIntent().getIntExtra("count", 0);
		setBarTitle(topicTitle);
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setImageResource(R.drawable.selector_icon_follow_topic);

		// The icon's selected state mirrors the local follow record, and postFollow later toggles
		// from that state rather than from the database.
		if (TopicDao.getInstance(TopicDetailActivity.this).isFollowed(topicId)) {
			ivTitleRight.setSelected(true);
		} else {
			ivTitleRight.setSelected(false);
		}
		deletePop = new DeleteTopicPop(TopicDetailActivity.this, TopicDetailActivity.this);
		// Restores full window opacity when the delete popup closes, undoing the 0.5 dim applied
		// when it is opened from onAdapterCallback.
		deletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public final void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// items must exist before loadPosts runs, because loadPosts reads its size to decide
		// whether to send a cursor.
		items = new ArrayList<>();
		showLoading();
		loadPosts();
		StatisticsAgent.onEvent(this, "bbs_Detail_show");
		LogUtils.debug("umeng", "bbs_Detail_show" + "  计数一次");
	}

	/**
	 * Requests up to 20 posts. With no items loaded, it asks for the first page; otherwise it adds
	 * "after" with the last item's key. For example, 20 loaded posts whose last key is 57 send
	 * after=57.
	 */
	private void loadPosts() {
		Map<String, String> post = new HashMap<>();
		post.put("", String.valueOf(topicId));
		post.put("limit", "20");
		if (null != items && items.size() != 0) {
			post.put("after", String.valueOf(items.get(items.size() - 1).getKey()));
		}
		HttpClient.request(this, "http://api.board.example/api/v1/android/board/thread/post/list", post,
				new HttpClient.HttpCallback() {
			@Override
			public final void onSuccess(String result) {
				try {
					LogUtils.info(TAG, result);
					Gson gson = new Gson();
					BaseNet<PostItem> baseNet = gson.fromJson(result, new TypeToken<BaseNet<PostItem>>() {
					}.getType());
					// A parsed response goes out as message 2. Any parse exception is reported as
					// message 1, the same as a network failure.
					mHandler.obtainMessage(2, baseNet).sendToTarget();
				} catch (Exception e) {
					LogUtils.error(TAG, "", e);
					mHandler.obtainMessage(1).sendToTarget();
				}
			}

			@Override
			public final void onFailure(String errorMessage) {
				mHandler.obtainMessage(1).sendToTarget();
			}
		});
	}

	@OnClick(R.id.iv_bar_right1)
	public void postFollow() {
		if (ivTitleRight.isSelected()) {
			ivTitleRight.setSelected(false);
			ToastUtils.showRes(TopicDetailActivity.this, R.string.follow_topic_fail);
			TopicDao.getInstance(TopicDetailActivity.this).unfollow(topicId);
		} else {
			StatisticsAgent.onEvent(this, "bbs_follow_click");
			LogUtils.debug("umeng", "bbs_follow_click" + "  计数一次");
			ivTitleRight.setSelected(true);
			ToastUtils.showRes(TopicDetailActivity.this, R.string.follow_topic_success);
			TopicDao.getInstance(TopicDetailActivity.this).follow(topicId, postCount, topicTitle);
		}
	}

	@OnClick(R.id.ll_chat_input)
	public void chatInput() {
		boolean isLogin = LoginUtils.isLogin(TopicDetailActivity.this);
		// The reply click event is counted whether or not the user is logged in.
		StatisticsAgent.onEvent(this, "bbs_replybotton_click");
		LogUtils.debug("umeng", "bbs_replybotton_click" + "  计数一次");
		if (isLogin) {
			// 是否登录
			ReplyTopicActivity.launch(TopicDetailActivity.this, topicId, topicTitle);
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				// 如果联网就登录
				Intent intent = new Intent();
				intent.setAction("com.lorririx.smart.action.USER_LOGIN_ACTIVITY");
				intent.putExtra("sportlive", 6001);
				// The login screen's result comes back to onActivityResult, which saves login data
				// only for result code 1001, whatever the request code.
				startActivityForResult(intent, 6001);
			} else {
				// 没联网就提示
				showNoNetworkTip(llChatInput);
			}
		}
	}

	@Override
	@OnClick(R.id.iv_back)
	public void finishActivity() {
		finish();
	}

	@Override
	public void handlerCallback(Message msg) {
		super.handlerCallback(msg);
		switch (msg.what) {
			case 2001:
				ToastUtils.showText(this, getString(R.string.login_succ));
				hideLoading();
				break;
			case 1:
				// A failed load shows the network error page only when nothing is on screen yet;
				// already loaded posts stay visible, and only the list's refresh and load-more
				// indicators are stopped.
				hideLoading();
				if (items.size() == 0) {
					showNetError();
				}
				lvList.stopRefresh();
				lvList.stopLoadMore();
				break;
			case 2:
				hideLoading();
				BaseNet<PostItem> baseNet = (BaseNet<PostItem>) msg.obj;
				// A page counts as valid only with errno 10000 and a non-null post list; anything
				// else shows the empty hint only if no posts are loaded yet.
				if (baseNet != null && baseNet.getErrno() == 10000 && baseNet.getData() != null && baseNet
				.getData().getPost() != null) {
					// An empty page after earlier pages means the end of the list. For example, 20
					// loaded posts plus a page of 0 posts gives the no-more-data toast and appends
					// nothing.
					if (items.size() != 0 && baseNet.getData().getPost().size() == 0) {
						ToastUtils.showText(TopicDetailActivity.this, getString(R.string.no_more_data));
					} else {
						items.addAll(baseNet.getData().getPost());
						if (items.size() == 0) {
							showEmptyReplyHint();
						}
					}
				} else {
					if (items.size() == 0) {
						showEmptyReplyHint();
					}
				}
				lvList.stopRefresh();
				lvList.stopLoadMore();
				// setData is skipped while items is empty, so the empty hint is not replaced.
				if (items.size() != 0) {
					adapter.setData(items);
				}
				break;
			case 4: // 删除帖子成功
				// msg.obj is the deleted item; it is removed from items by equality, and its local
				// reply record is removed as well.
				items.remove(msg.obj);
				adapter.setData(items);
				if (msg.obj instanceof TopicDetailItem) {
					ReplyTopicDao.getInstance(this).deleteReply(((TopicDetailItem) msg.obj).getId());
				}
				ToastUtils.showRes(TopicDetailActivity.this, R.string.del_post_succ);
				break;
			case 5: // 删除帖子失败
				ToastUtils.showRes(TopicDetailActivity.this, R.string.del_post_error);
				break;
			case 6: // 举报成功
				ToastUtils.showRes(TopicDetailActivity.this, R.string.report_post_succ);
				break;
			case 7: // 举报失败
				ToastUtils.showRes(TopicDetailActivity.this, R.string.report_post_error);
				break;
		}
	}

	private void showEmptyReplyHint() {
		showEmptyView(R.string.reply_topic_is_empty);
		// Keeps the reply bar above the empty view so the user can still start a reply.
		llChatInput.bringToFront();
	}

	/**
	 * True only when a stored login id exists and equals the post author's id; a null item or
	 * author gives false. The stored id must be numeric, since Long.valueOf throws otherwise.
	 */
	private boolean isMaster(TopicDetailItem item) {
		String userId = LoginUtils.getString(TopicDetailActivity.this, "login_user_user_id");
		boolean isMaster = false;
		if (!TextUtils.isEmpty(userId)) {
			if (item != null && item.getUser() != null && item.getUser().getId() == Long.valueOf(userId)) {
				isMaster = true;
			} else {
				isMaster = false;
			}
		}
		return isMaster;
	}

	@Override
	public void onAdapterCallback(Object view, final TopicDetailItem item) {
		// 1: 自己的帖子可删除, 2: 他人的帖子可举报
		final int type = isMaster(item) ? 1 : 2;

		// Builds a one-entry popup anchored under the tapped view and shifted left by a fifth of
		// the screen width (1080 px gives 216 px). Own posts offer delete, and other posts offer
		// report.
		View v = (View) view;
		final PopupWindow window;
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);
		if (type == 2) {
			tv.setText(R.string.text_report);
		} else {
			tv.setText(R.string.text_del);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setBackgroundResource(R.drawable.selector_pop_bg);
		window = new PopupWindow(tv, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// The background drawable is what lets the outside-touch and back-key settings below
		// dismiss the popup on older platform versions.
		window.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗体之外，窗体消失
		window.setOutsideTouchable(true);
		// 设置获取焦点，点击back键，窗体消失
		window.setFocusable(true);
		window.showAsDropDown(v, -DensityUtils.getScreenWidth(TopicDetailActivity.this) / 5, 0);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 2) {
					Map<String, String> params = new HashMap<>();
					params.put("", String.valueOf(item.getId()));
					// Each report sends a freshly generated random UUID along with the post id.
					String uuid = UUID.randomUUID().toString();
					params.put("", uuid);

					HttpClient.request(TopicDetailActivity.this,
							"http://commit.board.example/api/v1/android/board/thread/post/report", params,
							new HttpClient.HttpCallback() {
						@Override
						public final void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int errno = MatchParser.getInt(jsonObject, "errno");
								// Only errno 10000 counts as a successful report; any other errno,
								// unparsable JSON or a request failure all post message 7.
								if (errno == 10000) {
									mHandler.obtainMessage(6).sendToTarget();
								} else {
									mHandler.obtainMessage(7).sendToTarget();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.obtainMessage(7).sendToTarget();
							}
						}

						@Override
						public final void onFailure(String errorMessage) {
							mHandler.obtainMessage(7).sendToTarget();
						}
					});
				} else {
					// Deleting goes through deletePop, which later calls onDeletePost; the window
					// is dimmed here and restored by the dismiss listener set in onCreate.
					deletePop.setItem(item);
					deletePop.showAt(mRootView);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
				}
				// The small popup closes after either action.
				window.dismiss();
			}
		});
	}

	@Override
	public final void onRefresh() {
		// Clearing items drops the "after" cursor, so loadPosts fetches the first page again.
		if (items == null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}
		loadPosts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 with data carries the login fields returned by the login screen, which
		// are saved before the superclass handles the result.
		if (1001 == resultCode && null != data) {

			Bundle b = data.getExtras();

			LoginUtils.saveLoginInfo(TopicDetailActivity.this, b.getString("img"), b.getString("name"), b
			.getString
					("userId"), "", "", b.getString("token"), "");
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2004 reloads the list from the first page, with the loading view shown.
		if (2004 == resultCode) {
			hideEmptyView();
			showLoading();
			onRefresh();
		}
	}

	@Override
	public final void onLoadMore() {
		// Relies on items still holding the loaded posts, so the request continues after the last
		// key.
		loadPosts();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			// Tapping the network error view retries from the first page.
			case R.id.activity_net_error_subTree:
					hideNetError();
					showLoading();
					onRefresh();
				break;
			default:
				break;
		}
	}

	@Override // 请求删除帖子
	public final void onDeletePost(final TopicDetailItem item) {
		Map<String, String> post = new HashMap<>();
		String user = Base64Util.encode((LoginUtils.getString(TopicDetailActivity.this,
				"login_user_token") + "" +
				LoginUtils.getString(this, "login_user_user_id"))
		.getBytes());
		post.put("user", user);
		post.put("", String.valueOf(item.getId()));
		String uuid = UUID.randomUUID().toString();
		post.put("", uuid);
		HttpClient.request(TopicDetailActivity.this,
				"https://commit.board.example/api/v1/android/board/thread/post/delete", post, new HttpClient
		.HttpCallback() {
			@Override
			public final void onSuccess(String result) {
				try {
					if (MatchParser.getInt(new JSONObject(result), "errno") == Net.ErrorNo.SUCCESS) {
						mHandler.obtainMessage(4, item).sendToTarget();
					} else {
						mHandler.obtainMessage(5).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(5).sendToTarget();
				}
			}

			@Override
			public final void onFailure(String errorMessage) {
				mHandler.obtainMessage(5).sendToTarget();
			}
		});
	}
}
