/*
 * Shows one photo gallery as a two-page swipe: page 0 is a GalleryFragment with the photos and
 * page 1 is a GalleryRelatedFragment keyed by the gallery id. The gallery, the source item, a
 * click-statistics item and a keyword flag arrive as intent extras written by start or
 * startWithKeyword. initContent reads them, builds the pages, and then fills a header with either
 * the gallery's column block, with a subscribe toggle, or up to four tags. With no network at
 * creation an error view is shown instead, and its refresh click reruns initContent. The photo
 * fragment calls back here to ask whether back is allowed, to hide or show the back bar and to
 * report a finish rate; subscribe clicks go to the server when logged in and are otherwise applied
 * only locally.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FragmentListStatePagerAdapter;
import com.pelrorex.baofeng.adapter.TagAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.fragment.GalleryFragment;
import com.pelrorex.baofeng.fragment.GalleryRelatedFragment;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.OnTagClickListener;
import com.pelrorex.baofeng.ui.FitsSystemWindowsLayout;
import com.pelrorex.baofeng.utils.AppExitUtils;
import com.pelrorex.baofeng.utils.JumpUtils;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.pelrorex.baofeng.view.gallery.MyViewPager;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图集页面(包括图集详情页面和图集相关页面) start(Context , gallery, null)
 */
public class GalleryActivity
        extends BaseActivity
        implements View.OnClickListener ,
       GalleryFragment.BackCheckListener, OnDTReturnEventListener, MyViewPager.OnNeedScrollListener {

    @Bind(R.id.viewpager_photos)
    MyViewPager viewPager;

    @Bind(R.id.back_layout)
    View backLl;

    /**
     * Read from the "gallery" extra in initContent, so it stays null while the offline error view
     * is up and until a refresh loads content.
     */
    private GalleryItem gallery;

    /**
     * Set to the first page in initContent and updated in onPageSelected; isBackAllowed decides
     * from its type.
     */
    BaseFragment currentFragment;

    private UmengParaItem intentFrom;


    /**
     * Holds the two pages in a fixed order, and isBackAllowed casts index 1 to
     * GalleryRelatedFragment, so that order must stay. It is null until initContent runs, which
     * onPageSelected checks.
     */
    List<BaseFragment> fragments;

    private FragmentListStatePagerAdapter pagerAdapter;

    @Bind(R.id.iv_back)
    ImageView mBackBtn;

    @Bind(R.id.activity_gallery_root)
    View mRootView;

    @Bind(R.id.block_layout)
    View mBlockLayout;

    @Bind(R.id.block_image)
    ImageView mBlockImage;

    @Bind(R.id.block_title)
    TextView mBlockTitle;

    @Bind(R.id.block_subscribe_title)
    TextView mSubscribeStr;

    @Bind(R.id.block_subscribe_img)
    View mSubscribeImg;

    /**
     * Assigned in showBlockOrTags; the subscribe click and updateSubscribeState read and flip its
     * subscribe flag.
     */
    private ColumnBlockItem block;

    /**
     * Click-statistics item passed in by the opener; OnDTReturnEvent adds the finish rate to it
     * and reports it.
     */
    private DTClickParaItem clickParam;
    @Bind(R.id.gallery_tags_container)
    FlowTagLayout mTagLayout;
    private TagAdapter tagAdapter;
    private boolean showKeyword;
    /**
     * Remembers that the photo fragment hid the back bar. Page changes can then show the bar on
     * the related page and hide it again on returning to the photos, without losing that request.
     */
    boolean backLayoutHidden;

    /**
     * 启动图集页
     *
     * @param context
     * @param gallery           图集数据
     * @param intentFrom        数据来源对象,可以为null
     * @param clickLinkDTEntity 统计对象
     */
    public static void start(Context context, GalleryItem gallery, UmengParaItem intentFrom, DTClickParaItem clickLinkDTEntity) {
        // initContent reads these extras back under the same keys with getSerializableExtra, so
        // the passed objects must be Serializable.
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("gallery", gallery);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("data",clickLinkDTEntity);
        context.startActivity(intent);
    }

    public static void startWithKeyword(Context context, GalleryItem gallery, UmengParaItem intentFrom, DTClickParaItem clickLinkDTEntity, boolean isShowKeyword) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("gallery", gallery);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("data",clickLinkDTEntity);
        // initContent defaults this flag to false when it is absent, which is what start gives.
        intent.putExtra("isShowKeyword", isShowKeyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Binding must come before the listener setup below, since the fields are null until the
        // view binder fills them.
        ButterKnife.bind(this);
        mBackBtn.setOnClickListener(this);
        mBlockImage.setOnClickListener(this);
        mBlockTitle.setOnClickListener(this);
        mSubscribeStr.setOnClickListener(this);
        mSubscribeImg.setOnClickListener(this);
        setImmerseLayout(findViewById(R.id.back_layout));
        ((FitsSystemWindowsLayout) mRootView).setSoftKeyBoardListener(new FitsSystemWindowsLayout.SoftKeyboardListener() {
            @Override
            public final void onSoftKeyboardStateChange(boolean isOpen) {
                EventBus.getDefault().post(new OnEventBusInterface.OnSoftKeyboardEvent(isOpen));
            }
        });
        // With only two pages, this limit keeps both fragments alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnNeedScrollListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset,
                                             int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                // fragments is null until initContent succeeds, so a selection before then is
                // ignored.
                if (fragments != null) {
                    currentFragment = fragments.get(position);
                    switch (position) {
                        case 0:
                            // Returning to the photos hides the bar again, because page 1 made it
                            // visible without clearing the flag.
                            if (backLayoutHidden) {
                                hideBackLayout();
                            }
                            break;

                        case 1:
                            // show the back button on the related page but keep the hidden state
                            if (backLayoutHidden) {
                                backLl.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        // An offline start pairs the error view with a light background and the dark back icon;
        // the refresh branch in onClick restores the dark background and white icon before
        // loading.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.ececec));
            mBackBtn.setImageResource(R.drawable.btn_back_selector);
            showNetErroView(R.string.no_net_error, R.drawable.ic_net_error);
        } else {
            initContent();
        }
    }

    /**
     * A block with a positive id takes priority, and tags are shown only when there is no such
     * block. The subscription state comes from the local SubscribeDao, not the server, and is
     * copied into the block's flag, which the subscribe click later toggles.
     */
    private void showBlockOrTags() {
        block = gallery.getColumnBlockItem();
        if (block != null && block.getId() > 0) {
            final ColumnBlockItem block = this.block;
            mBlockLayout.setVisibility(View.VISIBLE);
            mBlockTitle.setText(block.getTitle());
            ImageLoader.getInstance().displayImage(block.getImage(), R.drawable.gallery_block_default_bg, mBlockImage);
            if (SubscribeDao.getInstance(App.getInstance()).isSubscribed(block.getId(), TypeUtils.toSubscribeType(block.getType()))) {
                block.setSubscribe(true);
                mSubscribeStr.setText(App.getInstance().getString(R.string.has_subscribe_text));
                mSubscribeImg.setVisibility(View.GONE);
            } else {
                block.setSubscribe(false);
                mSubscribeStr.setText(App.getInstance().getString(R.string.no_subscribe_text));
                mSubscribeImg.setVisibility(View.VISIBLE);
            }
        } else if (gallery.getTags() != null && gallery.getTags().size() != 0) {
            final List<TagItem> tags = new ArrayList<>();
            List<TagItem> dataTags = gallery.getTags();
            int tagsSize = dataTags.size();
            for (int i = 0; i < tagsSize; ++i) {
                // Only tags whose display kind is one of these five are kept; for example, six
                // tags of which three match give three chips.
                if ("block".equals(dataTags.get(i).getDisplay()) || "event".equals(dataTags.get(i).getDisplay()) || "project".equals(dataTags.get(i).getDisplay()) ||
                        "team".equals(dataTags.get(i).getDisplay()) || "player".equals(dataTags.get(i).getDisplay())) {
                    tags.add(dataTags.get(i));
                }
            }
            // Keeps at most the first four matching tags, so seven matches leave tags one to four.
            // The sublist is copied before clear because subList is a view backed by the same
            // list.
            if (tags.size() > 4) {
                List<TagItem> sublist = new ArrayList<>(tags.subList(0, 4));
                tags.clear();
                tags.addAll(sublist);
            }
            // The adapter and tag listener are set up only once, so a later call, such as after a
            // refresh, leaves the existing adapter and its tags untouched.
            if (tagAdapter == null) {
                tagAdapter = new TagAdapter(this, 2);
                mTagLayout.setAdapter(tagAdapter);
                tagAdapter.setTags(tags);
                mTagLayout.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public final void onItemClick(FlowTagLayout parent, View view, int position) {
                        // The chip position indexes this filtered list, and the gallery id is
                        // passed along with the tag.
                        JumpUtils.openTag(GalleryActivity.this, tags.get(position), String.valueOf(gallery.getId()), "gallery");
                    }
                });
            }
        }
    }

    private void initContent() {
        // Returns quietly when the intent or its gallery is missing, leaving fragments null and
        // the pager without an adapter.
        if (getIntent() == null) {
            return;
        }
        gallery = (GalleryItem) getIntent().getSerializableExtra("gallery");
        intentFrom = (UmengParaItem) getIntent().getSerializableExtra("intent_from");
        clickParam = (DTClickParaItem) getIntent().getSerializableExtra("data");
        showKeyword = getIntent().getBooleanExtra("isShowKeyword", false);
        if (gallery == null) {
            return;
        }
        stay_contentId = String.valueOf(gallery.getId());
        fragments = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putSerializable("gallery", gallery);
        bundle.putSerializable("intent_from", intentFrom);
        bundle.putBoolean("isShowKeyword", showKeyword);
        GalleryFragment galleryFragment = GalleryFragment.newInstance(bundle);
        // Only the photo fragment gets these listeners; it drives the back-check, back-bar and
        // finish-rate callbacks further down.
        galleryFragment.setOnDTReturnEventListener((OnDTReturnEventListener)this);
        galleryFragment.setBackCheckListener((GalleryFragment.BackCheckListener)this);
        fragments.add(galleryFragment);

        Bundle relatedBundle = new Bundle();
        // The related page receives only the gallery id, not the whole item.
        relatedBundle.putLong("id", gallery.getId());
        GalleryRelatedFragment relatedFragment = GalleryRelatedFragment.newInstance(relatedBundle);
        fragments.add(relatedFragment);

        currentFragment = fragments.get(0);
        pagerAdapter = new FragmentListStatePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Runs last because it reads gallery, which is only set above.
        showBlockOrTags();
    }

    @Override
    public void finish() {
        // When opened from "LogoActivity", closing also starts MainActivity if it is not running;
        // when opened from "baofeng", it returns home through AppExitUtils. Both checks run before
        // super.finish.
        if (intentFrom != null && TextUtils.equals(intentFrom.getStartFrom(), "LogoActivity")) {
            MainActivity.startIfNotRunning(this);
        }

        // 回到首页
        if (intentFrom != null && TextUtils.equals(intentFrom.getStartFrom(), "baofeng")) {
            AppExitUtils.returnToHome();
        }

        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh acts only once the network is back; otherwise the click does nothing and
            // the error view stays.
            case R.id.activity_net_error_subTree:// 网络错误时的刷新按钮
                if (NetworkUtils.isNetworkAvailable(this)) {
                    mRootView.setBackgroundColor(ContextCompat.getColor(this, R.color._1b1b1b));
                    mBackBtn.setImageResource(R.drawable.btn_back_white_selector);
                    dismissNetErroView();
                    initContent();
                }
                break;
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.block_image:
            case R.id.block_title: {
                ColumnBlockItem block = gallery.getColumnBlockItem();
                // The click record carries the block id as content id and the gallery id as
                // location, and is passed along to ColumnHomeActivity.
                DTClickParaItem dtBlockParam = new DTClickParaItem();
                dtBlockParam.setChannel("separatepage");
                dtBlockParam.setPage("gallery");
                dtBlockParam.setFiratype("content");
                dtBlockParam.setSecatype("content");
                dtBlockParam.setContenttype("block");
                if (gallery != null) {
                    if (gallery.getColumnBlockItem() != null) {
                        dtBlockParam.setContentid(String.valueOf(gallery.getColumnBlockItem().getId()));
                    }
                    dtBlockParam.setLocation(String.valueOf(gallery.getId()));
                }
                ColumnHomeActivity.start(this, block, dtBlockParam);
            }
            break;
            case R.id.block_subscribe_title:
            case R.id.block_subscribe_img: {
                // type 1 asks to subscribe and 0 to unsubscribe, chosen from the block's current
                // flag, so a subscribed block sends 0. The same value later picks the toast text
                // and the local update.
                final int type = (block.isSubscribe() ? 0 : 1);
                // For logged-in users the request goes to the server, and the local state changes
                // only on a true reply; for logged-out users the change is applied locally at
                // once.
                if (LoginUtils.isLoggedIn(this)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(block.getId()));
                    params.put("type", String.valueOf(type));
                    params.put("content_type", block.getType());
                    try {
                        String usertoken = LoginUtils.getLoginString(App.getInstance(), "login_user_token");
                        // The token is URL-encoded as UTF-8; if encoding throws, the parameter is
                        // left out and the request is still sent.
                        params.put("usertoken", URLEncoder.encode(usertoken, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    HttpClient3.request("https://fort.sports.example/wapi.sports.example/v1/content/sub", params, new HttpClient3.HttpCallback() {
                        @Override
                        public final Object parse(String result) {
                            BaseNet<Boolean> data = new BaseNet<>();
                            // An empty body gives NO_DATA with no payload; if that reaches
                            // onSuccess, it counts as failure because only Boolean.TRUE passes
                            // there.
                            if (TextUtils.isEmpty(result)) {
                                data.setErrno(Net.ErrorNo.NO_DATA);
                            } else {
                                data.setErrno(Net.ErrorNo.SUCCESS);
                                JsonItemParser tool = new JsonItemParser();
                                data.setData(tool.isSuccess(result));
                            }
                            return data;
                        }

                        @Override
                        public final void onSuccess(Object result) {
                            // Only a payload equal to Boolean.TRUE counts as success; false or
                            // null shows the failure toast for the direction of the request.
                            boolean resultMsg = Boolean.TRUE.equals(((BaseNet<Boolean>) result).getData());
                            if (resultMsg) {
                                updateSubscribeState(type);
                            } else {
                                if (type == 1) {
                                    ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
                                } else {
                                    ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
                                }
                            }
                        }

                        @Override
                        public final void onFailure(String failMsg) {
                            if (type == 1) {
                                ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_fail));
                            } else {
                                ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_fail));
                            }
                        }
                    });
                } else {
                    updateSubscribeState(type);
                }
                // The subscribe or cancel action is reported right after dispatch, before any
                // server reply, so it is logged even when the change later fails.
                if (type == 1) {
                    reportBlockAction(block, "subscribe");
                } else {
                    reportBlockAction(block, "subscribecancel");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies a subscribe (state 1) or an unsubscribe (any other value) to the block flag, the
     * header text and icon, and the local SubscribeDao, then shows a success toast. Only a
     * subscribe also reports "subscribesuss". The null check on the title view covers replies that
     * arrive after unbind has cleared the fields.
     */
    final void updateSubscribeState(int state) {
        if (state == 1) {
            reportBlockAction(block, "subscribesuss");
            block.setSubscribe(true);
            if (mSubscribeStr != null) {
                mSubscribeStr.setText(App.getInstance().getString(R.string.has_subscribe_text));
                mSubscribeImg.setVisibility(View.GONE);
            }
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.subscribe_succ));
            SubscribeDao.getInstance(App.getInstance()).saveSubscription(block.getId(), "block", block.getTitle(), block.getBrief(), block.getImage(), 0, "");
        } else {
            block.setSubscribe(false);
            if (mSubscribeStr != null) {
                mSubscribeStr.setText(App.getInstance().getString(R.string.no_subscribe_text));
                mSubscribeImg.setVisibility(View.VISIBLE);
            }
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.cancel_subscribe_succ));
            SubscribeDao.getInstance(App.getInstance()).unsubscribe(block.getId(), 5);
        }
    }

    @Override
    protected String getDTContentStayType() {
        return "gallery";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and clears the bound view fields through the view
        // binder.
        ButterKnife.unbind(this);
    }

    @Override
    public final boolean isBackAllowed() {
        // From the photo page, back is allowed only when the photos are scrolled to the end and
        // the related page has items; from the related page it is always allowed.
        if (currentFragment instanceof GalleryFragment) {
            // Index 1 is taken to be the GalleryRelatedFragment added in initContent.
            if (((GalleryFragment) currentFragment).isScrolledToEnd() && ((GalleryRelatedFragment) fragments.get(1)).hasItems()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final void showBackLayout() {
        // The flag is kept alongside the visibility so onPageSelected can restore the hidden state
        // after a swipe.
        this.backLayoutHidden = false;
        backLl.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideBackLayout() {
        this.backLayoutHidden = true;
        // INVISIBLE rather than GONE keeps the bar's space in the layout while it is hidden.
        backLl.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnDTReturnEvent(String FiniRate) {
        // When the opener passed no click item, the finish rate is not reported.
        if(clickParam!=null){
            clickParam.setFiniTypeToTwo();
            clickParam.setFiniRate(FiniRate);
            StatisticsTracker.reportClickItem(this, clickParam);
        }
    }

    /**
     * 小块赛事相关用户行为点击上报(订阅/取消订阅/订阅成功)
     *
     * @param block
     * @param action 具体的类型：订阅(subscribe)/取消订阅(subscribecancel)/订阅成功(subscribesuss)
     */
    private void reportBlockAction(ColumnBlockItem block, String action) {
        // Builds a "function" click record whose second type is the action, third type the block's
        // type, object id the block id and location the gallery id.
        DTClickParaItem blocksubcribe=new DTClickParaItem();
        blocksubcribe.setChannel("separatepage");
        blocksubcribe.setPage("gallery");
        blocksubcribe.setFiratype("function");
        blocksubcribe.setSecatype(action);
        blocksubcribe.setThiratype(block.getType());
        blocksubcribe.setObjId(String.valueOf(block.getId()));
        blocksubcribe.setLocation(String.valueOf(gallery.getId()));
        StatisticsTracker.reportClickItem(App.getInstance(), blocksubcribe);
    }
}
