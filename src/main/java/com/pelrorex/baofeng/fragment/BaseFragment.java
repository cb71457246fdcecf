/*
 * Base for the app's fragments. It shows and hides overlay views (loading, network error, empty
 * content) that live as ViewStubs in the fragment's layout: inflateSubView inflates each one on
 * first use, and later calls only toggle its visibility. It keeps lifecycle and page visibility as
 * bit flags in fragmentStatus and reports page start and end to the statistics tracker. It can
 * also listen for connectivity broadcasts and pass each change after the first to the onNetChanged
 * hook. Taps on the error and empty overlays go to onClick, which is empty here. Most of the show
 * and hide helpers use getView() and do nothing while it is null.
 */
package com.pelrorex.baofeng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.hmt.analytics.HMTAgent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.LoadingView;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Non-null only between registerNetWorkReceiver and unRegisterNetWorkReceiver; the null checks
     * keep each of them from acting twice.
     */
    private NetChangeReceiver receiver;

    /**
     * Empty here. The error overlay and the generic shown subtree register this fragment as their
     * click listener, so a subclass overrides this to react to taps on them.
     */
    @Override
    public void onClick(View v) {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title = "unkown";
    /**
     * Set by the no-argument showLoadingView so that changeLoadingLayout can reach the spinner; it
     * keeps the last one found.
     */
    protected LoadingView mLoadingView;
    /**
     * Precondition: rootView must contain a TextView with id tv_bar_title.
     */
    public void setTitleBar(View rootView,int nameResId){
        TextView title = (TextView)rootView.findViewById(R.id.tv_bar_title);
        title.setText(nameResId);
    }
    public void onBackClicked(){
        // isAdded guards getActivity(), which returns null once the fragment is detached.
        if(isAdded())
            getActivity().finish();
    }

    /**
     * By default the key is reported as not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Walks the tree depth-first, clearing background callbacks and image drawables so the views
     * no longer reference them.
     */
    protected void unbindDrawables(View view) {
        if (view == null)
            return;
        // A drawable keeps a callback to the view it draws into; setting it to null breaks that
        // link.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView)view).setImageDrawable(null);
        } else if (view instanceof ViewGroup
                && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup)view).getChildAt(i));
            }

            if (view instanceof AbsSpinner || view instanceof AbsListView) {
            } else {
                ((ViewGroup)view).removeAllViews();
            }
        }
    }

    /**
     * Returns the already inflated subtree if there is one, else inflates the stub. A ViewStub
     * leaves the hierarchy when it is inflated, so later calls find the subtree and never the
     * stub. Null means neither id is in rootView.
     */
    protected View inflateSubView(View rootView, int stub, int subTree) {
        View viewTree = rootView.findViewById(subTree);
        if (viewTree == null) {
            ViewStub stubView = (ViewStub)rootView.findViewById(stub);
            if (stubView != null) {
                viewTree = stubView.inflate();
            } else {
                return null;
            }
        }
        return viewTree;
    }

    /**
     * From KitKat on, the top padding becomes the status-bar height and the left, right and bottom
     * padding are set to 0.
     */
    protected void setImmerseLayout(View rootView) {
        if (rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    protected void showLoadingView(@Nullable View rootView) {
        if (rootView != null) {
            View subTree = inflateSubView(rootView,
                    R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
            if (subTree != null) {
                // The tag joins the class's simple name and the root view's identity hash, e.g.
                // "BadgeListFragment_1b2c3d". dismissLoadingView rebuilds the same string to find
                // this subtree, so both calls must be given the same root view.
                subTree.setTag(getClass().getSimpleName() + "_" +  Integer.toHexString(System.identityHashCode(rootView)));
                subTree.setVisibility(View.VISIBLE);
                LoadingView loadingView = (LoadingView)subTree.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.startLoading();
                }
            }
        }

    }
    /**
     * Works like the overload but on getView(). It also keeps the spinner in mLoadingView and
     * calls changeLoadingLayout before starting it.
     */
    protected void showLoadingView() {
        View rootView = getView();
        if (rootView != null) {
            View subTree = inflateSubView(rootView,
                    R.id.fragment_loading_stub,
                    R.id.fragment_loading_subTree);
            if (subTree != null) {
                subTree.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(rootView)));
                subTree.setVisibility(View.VISIBLE);
                mLoadingView = (LoadingView)subTree.findViewById(R.id.loading_view);
                changeLoadingLayout();
                if (mLoadingView != null) {
                    mLoadingView.startLoading();}
            }

        }

    }
    /**
     * Hook, empty here; it runs after mLoadingView is set and before the animation starts.
     */
    protected void changeLoadingLayout() {}
    /**
     * Finds the overlay only by the tag that showLoadingView set, so a root view that never showed
     * a loading overlay matches nothing.
     */
    protected void dismissLoadingView(View rootView) {
        if (rootView != null) {
            View subTree = rootView.findViewWithTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(rootView)));
            if (subTree != null) {
                subTree.setVisibility(View.GONE);
                LoadingView loadingView = (LoadingView)subTree.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
            }
        }

    }

    protected void dismissLoadingView() {
        View rootView = getView();
        if (rootView != null) {
            View subTree = rootView.findViewWithTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(rootView)));
            if (subTree != null) {
                subTree.setVisibility(View.GONE);
                LoadingView loadingView = (LoadingView)subTree.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
            }
        }

    }

    /**
     * findViewById on the overlay matches the overlay itself, because it carries the subTree id,
     * so the whole overlay becomes the click target.
     */
    protected void showNetErroView(int strResId, int bgResId) {
        View rootView = getView();
        if (rootView != null) {
            View subRootView = inflateSubView(rootView,
                    R.id.fragment_net_error_stub,
                    R.id.fragment_net_error_subTree);
            if (subRootView != null) {
                subRootView.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView)subRootView.findViewById(R.id.error_saying_bg_imageview);
                if (imageView != null) {
                    imageView.setImageResource(bgResId);
                }
                View contentView = subRootView.findViewById(R.id.fragment_net_error_subTree);
                TextView textView = (TextView)subRootView.findViewById(R.id.error_saying_bg_textview);
                if (textView != null) {
                    textView.setText(strResId);
                }
                if (contentView != null) {
                    contentView.setOnClickListener(this);
                }
            }
        }
    }

    protected void dismissNetErroView() {
        View rootView = getView();
        if (rootView != null) {
            // Only the inflated subtree is looked up: if the stub was never inflated, there is
            // nothing to hide.
            View subRootView = rootView.findViewById(R.id.fragment_net_error_subTree);
            if (subRootView != null) {
                subRootView.setVisibility(View.GONE);
            }
        }
    }

    public void showContentEmptyView() {
        showInflateSubView(R.id.fragment_empty_stub, R.id.fragment_empty_subTree);
    }

    /**
     * Shows whatever subtree the two ids name and sends taps on it to onClick;
     * showContentEmptyView() uses it with the empty-content ids.
     */
    protected void showInflateSubView(int stubId, int subTreeId) {
        View rootView = getView();
        if (rootView != null) {
            View viewTree = inflateSubView(rootView,
                    stubId,
                    subTreeId);
            if (viewTree != null) {
                viewTree.setVisibility(View.VISIBLE);
                viewTree.setOnClickListener(this);
            }
        }
    }

    /**
     * Unlike showInflateSubView, this sets no click listener; a listener set earlier stays on the
     * view.
     */
    protected void showContentEmptyView(int strResId, int bgResId) {
        View rootView = getView();
        if (rootView != null) {
            View viewTree = inflateSubView(rootView,
                    R.id.fragment_empty_stub,
                    R.id.fragment_empty_subTree);
            if (viewTree != null) {
                viewTree.setVisibility(View.VISIBLE);
                ImageView img = (ImageView)viewTree.findViewById(R.id.saying_bg_imageview);
                TextView text = (TextView)viewTree.findViewById(R.id.saying_bg_textview);
                if (img != null) {
                    img.setImageResource(bgResId);
                }
                if (text != null) {
                    text.setText(strResId);
                }
            }
        }
    }

    protected void dismissContentEmptyView() {
        View rootView = getView();
        if (rootView != null) {
            View viewTree = rootView.findViewById(R.id.fragment_empty_subTree);
            if (viewTree != null) {
                viewTree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showLoading, hideLoading, updateLoadingState and finishLoading only wrap the loading overlay
     * helpers above.
     */
    protected void showLoading() {
        showLoadingView();
    }

    protected void hideLoading() {
        dismissLoadingView();
    }

    /** The loading state once a load has answered: the overlay goes. */
    protected void updateLoadingState() {
        dismissLoadingView();
    }

    protected void finishLoading() {
        dismissLoadingView();
    }

    /** The loaded content shows: no error or empty overlay over it. */
    protected void showContent() {
        dismissNetErroView();
        dismissContentEmptyView();
    }

    /**
     * All the error helpers end in showNetErroView with the ic_net_error image; only the text
     * changes.
     */
    protected void showErrorView() {
        showErrorView(R.string.tips_net_error);
    }

    protected void showErrorView(int strResId) {
        showNetErroView(strResId, R.drawable.ic_net_error);
    }

    protected void showError(int strResId) {
        showErrorView(strResId);
    }

    protected void showNetError(int strResId) {
        showErrorView(strResId);
    }

    protected void hideErrorView() {
        dismissNetErroView();
    }

    /**
     * Inflates the error overlay hidden, so that a tap on it reaches onClick (retry) once it
     * shows.
     */
    protected void initErrorView(View rootView) {
        View errorView = inflateSubView(rootView, R.id.fragment_net_error_stub, R.id.fragment_net_error_subTree);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(this);
        }
    }

    protected void showEmptyView() {
        showContentEmptyView(R.string.tips_content_empty, R.drawable.ic_content_empty);
    }

    protected void showEmptyView(int strResId) {
        showContentEmptyView(strResId, R.drawable.ic_content_empty);
    }

    protected void hideEmptyView() {
        dismissContentEmptyView();
    }

    /** A tab's own title bar sits below the translucent status bar. */
    protected void setupTitleBar(View titleBar) {
        setImmerseLayout(titleBar);
    }

    protected void setTitle(View rootView, int nameResId) {
        setTitleBar(rootView, nameResId);
    }

    protected void releaseViews(View rootView) {
        unbindDrawables(rootView);
    }

    /**
     * Only hides the subtree: with no subtree of that id in the view, it does nothing.
     */
    protected void dismissChatInfoEmptyView() {
        View rootView = getView();
        if (rootView != null) {
            View viewTree = rootView.findViewById(R.id.fragment_no_chat_info_subTree);
            if (viewTree != null) {
                viewTree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs an attached fragment, since getActivity() is used directly. Pair each call with
     * unRegisterNetWorkReceiver while the same activity is attached, or the receiver stays
     * registered.
     */
    protected void registerNetWorkReceiver() {
        if (receiver == null) {
            receiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            getActivity().registerReceiver(receiver, filter);
        }

    }

    protected void unRegisterNetWorkReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * Hook, empty here. It gets the NetworkUtils.getNetworkType value for each connectivity
     * broadcast after the first.
     */
    protected void onNetChanged(int netType) {}

    /**
     * The connectivity broadcast is sticky, so one arrives right after registerReceiver with the
     * current state, and this flag drops it. The flag is never set back to true, so only the first
     * registration has its initial broadcast dropped.
     */
    private boolean isFirstNet = true;
    private final class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("OnNetChanged", "isFirstNet==" + isFirstNet + "       action==" + intent.getAction());
            if (isFirstNet) {
                isFirstNet = false;
                return;
            }
            // The filter holds only this action; the check keeps any other intent from reaching
            // onNetChanged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int netType = NetworkUtils.getNetworkType(context);
                LogUtils.d("OnNetChanged", "NetWorkReceiver onNetChanged");
                onNetChanged(netType);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bit 1 is set from onCreate to onDestroy, bit 2 from onStart to onStop, bit 4 from
        // onResume to onPause, and bit 8 between onFragmentPageShow and onFragmentPageHide.
        addFragmentStatus(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        addFragmentStatus(2);
    }

    @Override
    public void onStop() {
        removeFragmentStatus(2);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        removeFragmentStatus(1);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        addFragmentStatus(4);
        super.onResume();
        // The page name is the runtime class's simple name, the same one onPause passes to
        // onPageEnd, so start and end pair up for each subclass.
        StatisticsTracker.onPageStart(this.getClass().getSimpleName());
        HMTAgent.e(App.getInstance());
    }

    @Override
    public void onPause() {
        removeFragmentStatus(4);
        super.onPause();
        StatisticsTracker.onPageEnd(this.getClass().getSimpleName());
    }

    public int getFragmentUserStatus() {
        return 3;
    }

    /**
     * True only if every bit in flag is set. With status 7 (bits 1, 2 and 4), hasFragmentStatus(6)
     * is true, but hasFragmentStatus(12) is false because bit 8 is clear.
     */
    public boolean hasFragmentStatus(int flag) {
        return (fragmentStatus & flag) == flag;
    }

    public void addFragmentStatus(int flag) {
        fragmentStatus |= flag;
    }

    public void removeFragmentStatus(int flag) {
        fragmentStatus &= ~flag;
    }

    public void refreshFragment() {
        // leave empty
    }

    public void onFragmentPageShow() {
        LogUtils.i("zry", " >>> onFragmentPageShow : " + this.getClass().getSimpleName());
        addFragmentStatus(8);
    }

    public void onFragmentPageHide() {
        LogUtils.i("zry", " >>> onFragmentPageHide : " + this.getClass().getSimpleName());
        removeFragmentStatus(8);
    }

    /**
     * Starts at 0 and changes only through addFragmentStatus and removeFragmentStatus.
     */
    private int fragmentStatus;
}
