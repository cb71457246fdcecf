/*
 * Binds a tweet with one picture into a list or detail row. The header and footer delegates show
 * the author and stats, and the first attached image (its GIF if it has one) goes into one of two
 * image views. Images no taller than wide show whole in picView; taller ones use bigPicView,
 * cropped to a square in lists until the expand text is tapped. The measured size and the expand
 * state are saved on the TweetItem as a BigImageParamBean, so a later bind of the same item skips
 * measuring and restores the state. Taps open the image viewer or the dynamic home page and report
 * a click statistic.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.DynamicHomePageActivity;
import com.pelrorex.baofeng.activity.ImageViewerActivity;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.fragment.TweetFragment;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.listener.ImageSizeListener;

import java.util.List;

public class TweetPicHolder extends AbstractItemHolder implements View.OnClickListener {
    private TweetHeaderDelegate headerDelegate;
    private DynamicFooterDelegate infoDelegate;
    private ImageView picView;//默认是这个，不扩展，
    private ImageView bigPicView;//大长图，默认不能完全显示，点击扩展按钮后，就扩展显示
    private View spaceView;
    private TextView loadBigImgText; //扩展按钮
    private boolean bigImageExpanded; //是否已经扩展
    /**
     * "from_list" makes the whole row clickable and restores the saved expand state, and
     * "from_detail" shows long images at full height; other values get neither.
     */
    private String source;
    int maxPicWidth;//图片的最大宽度
    /**
     * URL of the first attachment, its GIF if present, else its still image; it is what
     * loadPicture displays.
     */
    String gifUrl;

    //点击头部时打开动态主页
    TweetHeaderDelegate.HeaderClickListener headerListener = new TweetHeaderDelegate.HeaderClickListener() {
        @Override
        public void onHeaderClick(View view) {
            openDetail(view);
        }
    };
    /**
     * Item of the current binding; the size callback also compares against it to drop results
     * meant for an earlier item.
     */
    private TweetItem tweetItem;
    /**
     * Size and expand state of the current image, shared with tweetItem so it survives row reuse;
     * null when the item has no image or has not been measured yet.
     */
    private TweetItem.BigImageParamBean bigImageParam;
    private int displayWidth;//正常显示的时候的宽度
    /**
     * Height the image has at displayWidth when its aspect is kept, e.g. 600x1800 at 990 wide
     * gives 1800*990/600 = 2970.
     */
    private int bigImageHeight;
    /**
     * Host list, a ListView or a RecyclerView, scrolled after a long image collapses; may be null.
     */
    private ViewGroup listView;

    public TweetPicHolder(View itemView, ViewGroup listView, String source) {
        super(itemView);
        this.source = source;
        headerDelegate = new TweetHeaderDelegate(itemView, headerListener);
        infoDelegate = new DynamicFooterDelegate(itemView);
        picView = (ImageView) itemView.findViewById(R.id.iv_pic);
        bigPicView = (ImageView) itemView.findViewById(R.id.iv_big_pic);
        spaceView = itemView.findViewById(R.id.s_space);
        loadBigImgText = (TextView) itemView.findViewById(R.id.load_big_img_tv);
        this.listView = listView;
        // Screen width less 15dp on each side, e.g. 1080px at density 3 gives 1080 - 2*45 = 990.
        maxPicWidth = DensityUtils.getScreenWidth(App.getContext()) - 2 * ViewUtils.dipToPx(App.getContext(), 15);
        // Only list rows respond to taps on the whole item; elsewhere the listener and the
        // background are removed.
        if (TextUtils.equals(this.source, "from_list")) {
            itemView.setOnClickListener(this);
        }else {
            itemView.setOnClickListener(null);
            itemView.setBackgroundResource(0);
        }
    }

    @Override
    public final void setFragmentName(String tag) {
        super.setFragmentName(tag);
        // In the tweet fragment the time and spacer show and the picture itself opens the image
        // viewer through onClick; elsewhere the picture takes no taps.
        if (TextUtils.equals(tag, TweetFragment.TAG)) {
            infoDelegate.showTweetStyle();
            headerDelegate.showTimeView();
            spaceView.setVisibility(View.VISIBLE);
            picView.setClickable(true);
            picView.setOnClickListener(this);
        }else {
            picView.setClickable(false);
        }
    }

    /**
     * 把附加属性 images 里面的image 放到了gifUrl里面
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null) return;
        Object obj = item.getObject();
        // Items that carry no TweetItem leave the row as it was.
        if (obj == null || !(obj instanceof TweetItem)) return;

        TweetItem tweetItem = (TweetItem) obj;
        this.tweetItem = tweetItem;
        User user = tweetItem.getUser();
        String timeStr = getItemTime(tweetItem);

        //更新头部标签
        headerDelegate.bindLocation(tweetItem, source);
        // brief2 wins when non-empty, else brief is shown.
        String userBrief = TextUtils.isEmpty(user.getBrief2()) ? user.getBrief() : user.getBrief2();
        headerDelegate.bind(user.getPhoto(), user.getName(), userBrief,
                tweetItem.getText(), tweetItem.getSiteUrl(), tweetItem.getPublishTm(), getSourceName(), getSourceTag());
        //更新底部标签
        infoDelegate.bind(tweetItem.hasHotTag(), "动态", timeStr, tweetItem.getMoods(), canShowInList(tweetItem));
        //-------------------更新动态数据
        bigImageParam = tweetItem.getBigImageParamBean();
        // bigImageParam now holds any size and state saved by an earlier binding of this item.
        // Only the first image of the attachments is used, with its GIF URL preferred over the
        // still image.
        TweetItem.Attachments attachments = tweetItem.getAttachments();
        boolean hasImg = false;
        String imageUrl = null;
        if (attachments != null && attachments.getImages() != null && attachments.getImages().size() > 0) {
            GifItem gifItem = attachments.getImages().get(0);
            hasImg = true;
            if (!TextUtils.isEmpty(gifItem.getGif())) {
                imageUrl = gifItem.getGif();
                gifUrl = imageUrl;
            } else {
                imageUrl = gifItem.getImage();
                gifUrl = imageUrl;
            }
        }
        if (hasImg) {
            // In lists the saved expand state is restored before layout; other sources leave the
            // flag untouched.
            if (TextUtils.equals(source, "from_list")) {
                //从模型恢复展开状态
                bigImageExpanded = (bigImageParam != null && bigImageParam.isBigImageShow());
                updateExpandTips();
            }
            // Saved positive sizes skip the async size lookup, so a reused row lays out at once.
            if(bigImageParam!=null&&bigImageParam.getImageHeight()>0&&bigImageParam.getImageWidth()>0){
                //有缓存信息
                loadPicture(bigImageParam.getImageWidth(),bigImageParam.getImageHeight(),maxPicWidth,gifUrl);
            }else{
                //没有缓存信息 第一次加载 在这里展示的是默认图
                bigPicView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.GONE);
                // Until the size is known, bigPicView is an empty square maxPicWidth high, and
                // both images are cleared so a reused row does not show the previous picture.
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) bigPicView.getLayoutParams();
                layoutParams.height=maxPicWidth;
                bigPicView.setLayoutParams(layoutParams);
                bigPicView.setImageResource(0);
                picView.setImageResource(0);
                // Captures this binding's item; if the holder is rebound before the size arrives,
                // the callback sees a different tweetItem and returns, so a late result cannot lay
                // out another row.
                final TweetItem boundItem = tweetItem;
                ImageLoader.getInstance().loadImageSize(imageUrl, App.getContext(), new ImageSizeListener() {
                    @Override
                    public void onSizeReady(int width, int height) {
                        if (TweetPicHolder.this.tweetItem != boundItem) return;
                        LogUtils.d("pic_display:","width:"+width+"--height:"+height);
                        loadPicture(width, height, maxPicWidth, gifUrl);
                    }
                });
            }
        } else {
            // No image: the expand flag and saved params are reset and both image views and the
            // toggle are hidden.
            bigImageExpanded = false;
            bigImageParam = null;
            updateExpandTips();
            picView.setVisibility(View.GONE);
            bigPicView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the toggle text for the current flag and hides it when collapsed; for long images
     * loadPicture runs later and shows it again.
     */
    private void updateExpandTips() {
        if (bigImageExpanded) {
            loadBigImgText.setText(R.string.expand_big_image_tips);
            loadBigImgText.setVisibility(View.VISIBLE);
        } else {
            loadBigImgText.setText(R.string.expand_small_image_tips);
            loadBigImgText.setVisibility(View.GONE);
        }
    }

    /**
     * 按图片尺寸显示
     * @param maxPictrueWidth 图片的显示宽度
     */
    final void loadPicture(int width, int height, int maxPictrueWidth, String imageUrl) {
        // Sizes of zero or less do nothing and leave any placeholder in place. displayWidth takes
        // the given width, and bigImageHeight scales the height to it.
        if (width > 0 && height > 0) {
            displayWidth = maxPictrueWidth;
            bigImageHeight = height * displayWidth / width;
            // An image is long when it is taller than wide or when saved params already mark it
            // long, e.g. 600x1800 is 990 high collapsed in a list and 2970 high expanded.
            if (height > width || (bigImageParam != null && bigImageParam.isBigImage())) {//长图
                picView.setVisibility(View.GONE);
                bigPicView.setVisibility(View.VISIBLE);
                // MATRIX draws the resized bitmap from the top-left without scaling, so a shorter
                // view crops the bottom instead of shrinking the image.
                bigPicView.setScaleType(ImageView.ScaleType.MATRIX);
                // A new param takes the current expand flag; applyBigImageParam below stores it on
                // tweetItem.
                if(bigImageParam==null){
                    //没有缓存参数时新建
                    bigImageParam = new TweetItem.BigImageParamBean();
                    bigImageParam.setBigImageShow(bigImageExpanded);
                }
                bigImageParam.setImageHeight(height);
                bigImageParam.setImageWidth(width);
                bigImageParam.setBigImage(true);
                loadBigImgText.setVisibility(View.VISIBLE);
                // from_detail always uses full height and hides the toggle. Lists use the saved
                // bigImageShow, which is read here before applyBigImageParam overwrites it with
                // bigImageExpanded.
                if (TextUtils.equals(source, "from_detail")) { //详情页直接展示完整长图
                    applyBigImageParam(bigImageHeight, bigImageParam);
                    loadBigImgText.setVisibility(View.GONE);
                }else{//列表中按展开状态决定高度
                    applyBigImageParam(bigImageParam.isBigImageShow() ? bigImageHeight : displayWidth, bigImageParam);
                }
                // The bitmap is always loaded at full display size, so collapsing and expanding
                // only change the view height.
                ImageLoader.getInstance().displayResizedImage(imageUrl, bigPicView, displayWidth, bigImageHeight);
                // The listener is replaced on each call; it flips bigImageExpanded, resizes the
                // view and saves the state through applyBigImageParam.
                loadBigImgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bigImageExpanded) {//收起长图
                            bigImageExpanded = false;
                            loadBigImgText.setText(R.string.expand_small_image_tips);
                            applyBigImageParam(displayWidth, bigImageParam);
                            // Collapsing shrinks the row, so the list is set back to its first
                            // visible position, or a RecyclerView scrolls to this row's position,
                            // to keep the tapped row in view. Negative positions mean not found
                            // and are skipped.
                            if(listView!=null){
                                if (listView instanceof ListView) {
                                    int firstVisihblePosition=((ListView) listView).getFirstVisiblePosition();
                                    if(firstVisihblePosition>=0){
                                        ((ListView) listView).setSelection(firstVisihblePosition);
                                    }
                                }else if (listView instanceof RecyclerView) {
                                    int firstVisibleItem=((RecyclerView) listView).getChildPosition(itemView);
                                    if(firstVisibleItem>=0){
                                        ((RecyclerView) listView).scrollToPosition(firstVisibleItem);
                                    }
                                }
                            }
                        } else {
                            loadBigImgText.setText(R.string.expand_big_image_tips);
                            bigImageExpanded = true;
                            applyBigImageParam(bigImageHeight, bigImageParam);
                        }
                    }
                });
            } else {
                // Wide or square image, e.g. 800x600: picView shows it whole, the toggle hides,
                // and the params record it as not long and not expanded.
                picView.setVisibility(View.VISIBLE);
                //如果照片高度不大于其宽度，那么全部照片显示
                loadBigImgText.setVisibility(View.GONE);
                bigPicView.setVisibility(View.GONE);
                if(bigImageParam==null){
                    //没有缓存参数时新建
                    bigImageParam = new TweetItem.BigImageParamBean();
                }
                bigImageParam.setBigImageShow(false);
                bigImageParam.setImageHeight(height);
                bigImageParam.setImageWidth(width);
                bigImageParam.setBigImage(false);
                this.tweetItem.setBigImageParamBean(bigImageParam);//把当前设置的值传给 模型进行存储。
                ImageLoader.getInstance().displayImage(imageUrl, picView);
            }
        }
    }

    /**
     * 应用于长图。
     *
     * @param imageHeight    应该显示的图片高度
     * @param bigImageParam 长图扩展参数。
     */
    private void applyBigImageParam(int imageHeight, TweetItem.BigImageParamBean bigImageParam) {
        // Only the height changes; the cast requires bigPicView to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigPicView.getLayoutParams();
        layoutParams.height = imageHeight;
        bigPicView.setLayoutParams(layoutParams);
        // Copies the current expand flag into the param and stores it on tweetItem, so a later
        // bind of the same item restores it.
        if (bigImageParam != null) {
            bigImageParam.setBigImageShow(bigImageExpanded);
            this.tweetItem.setBigImageParamBean(bigImageParam);
        }
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the picture view has id iv_pic; the item view and any other view fall through to
        // openDetail.
        switch (id) {
            case R.id.iv_pic:
                TweetItem.Attachments attachments = tweetItem.getAttachments();
                if (attachments != null) {
                    List<GifItem> images = attachments.getImages();
                    GalleryItem galleryItem=new GalleryItem();
                    galleryItem.setImages(images);
                    // Opens the viewer at index 0 with every attached image, not only the one
                    // shown in the row.
                    ImageViewerActivity.start(v.getContext(), galleryItem, 0);
                    //统计代码
                    DTClickParaItem clickParaItem = new DTClickParaItem(getSourceName(), getSourceTag(),
                            "function", "weibo_img",
                            tweetItem.getDTType(), String.valueOf(tweetItem.getId()));
                    StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
                }
                break;
            default:
                openDetail(v);
                break;
        }
    }

    /**
     * Starts the dynamic home page for the bound tweet, then reports a click built from the
     * tweet's type.
     */
    private void openDetail(View view) {
        DynamicHomePageActivity.start(view.getContext(), tweetItem);
        DTClickParaItem clickParaItem = buildClickItem(tweetItem.getType(), tweetItem);
        StatisticsTracker.reportClickItem(view.getContext(), clickParaItem);
    }

}
