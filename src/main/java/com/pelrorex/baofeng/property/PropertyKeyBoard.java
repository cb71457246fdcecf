/*
 * A keyboard panel for sending props. It shows the user's gold bean and diamond balances, hosts
 * pages of props, and reports sends and recharge taps to a Listener. init inflates and attaches
 * the layout. onFinishInflate runs only when this view is inflated from XML; it finds the child
 * views, sizes them and fills in the balances. Pages report the chosen prop through onSelect, and
 * the send button passes that prop with a running count to the Listener.
 */
package com.pelrorex.baofeng.property;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

public class PropertyKeyBoard extends RelativeLayout implements
        View.OnClickListener, PropertyPager.SelectCallback {
    private Context context;
    private PreferenceStore assetManager;
    private Handler handler;
    private RelativeLayout pagersContainer;
    private ArrayList<PropertyPager> pagers;
    private TextView diamondCount, goldBeanCount;

    private TextView chargeDiamondView;
    private TextView sendButton;
    private PropertyBean selectedProp;
    private View bottomSendBar,keyboardPropertyView;
    private View anchorView;
    /**
     * Counts sends over this view's life and is never reset here, so the third send reports 3 even
     * if a different prop was chosen each time.
     */
    private int sendCount = 0;

    public PropertyKeyBoard(Context context) {
        super(context);
        init(context);
    }

    public PropertyKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PropertyKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private long lastSendTime = 0;

    /**
     * Every constructor calls this, so the layout is attached whether the view is built in code or
     * from XML.
     */
    private void init(Context context) {
        this.context = context;
        handler = new Handler();
        assetManager = PreferenceStore.getInstance(context);

        pagers = new ArrayList<PropertyPager>();

        final View view = View.inflate(context, R.layout.layout_property_board, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        goldBeanCount = (TextView) findViewById(R.id.tv_goldbean_count);
        diamondCount = (TextView) findViewById(R.id.tv_diamond_count);
        chargeDiamondView = (TextView) findViewById(R.id.tv_charge_diamond);
        sendButton = (TextView) findViewById(R.id.tv_property_send_btn);
        bottomSendBar = findViewById(R.id.bottom_send_bar);
        keyboardPropertyView = findViewById(R.id.layout_property_keyboard_property);
        pagersContainer = (RelativeLayout) findViewById(R.id.layout_property_keyboard_pagers);
        // The pager area is 154 dp plus two ninths of the screen width; at density 3 on a
        // 1080-pixel-wide screen that is 462 + 240 = 702 px. The property view below uses the same
        // formula, so the two heights match.
        RelativeLayout.LayoutParams param = (LayoutParams) pagersContainer.getLayoutParams();
        int height = (DensityUtils.dip2px(context, 154));
        param.height = height + DensityUtils.getScreenWidth(context) * 2 / 9;
        pagersContainer.setLayoutParams(param);
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)bottomSendBar.getLayoutParams();
        linearParam.height = (DensityUtils.dip2px(context, 36));
        bottomSendBar.setLayoutParams(linearParam);
        LinearLayout.LayoutParams keyboardProParam = (LinearLayout.LayoutParams)keyboardPropertyView.getLayoutParams();
        keyboardProParam.height = DensityUtils.dip2px(context, 154) + DensityUtils.getScreenWidth(context) * 2 / 9;
        keyboardPropertyView.setLayoutParams(keyboardProParam);
        // Balances are cut to int; a logged-out user, or a zero or negative balance, shows 0.
        int goldBean = (int) assetManager.getUserGoldCount();
        int diamond = (int)assetManager.getUserDiamondCount();
        if(LoginUtils.isLoggedIn(App.getInstance())){
            if(goldBean > 0){
                goldBeanCount.setText(goldBean+"金豆");
            }else {
                goldBeanCount.setText("0"+"金豆");
            }
            if(diamond > 0){
                diamondCount.setText(diamond + "钻石");
            }else{
                diamondCount.setText("0"+ "钻石");
            }
        }else {
            goldBeanCount.setText("0"+"金豆");
            diamondCount.setText("0"+"钻石");
        }
        chargeDiamondView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * 添加子view
     */
    public final PropertyKeyBoard addPager(@NonNull String pagerName, final ArrayList<PropertyBean> propertyBeans) {
        // This object is the pager's SelectCallback, so a prop tapped inside the pager arrives at
        // onSelect.
        PropertyPager pager = new PropertyPager(context, pagerName,
                this, propertyBeans);
        // Runs later on the handler's thread. The diamond balance, charge button and diamond icon
        // show only if some bean in this call's list has type "diamond". Each call decides anew,
        // so the last pager added sets the visibility.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean ifShowDiamondCount = false;
                for(int i=0;i<propertyBeans.size();i++){
                    PropertyBean bean = propertyBeans.get(i);
                    if("diamond".equals(bean.getType())){
                        ifShowDiamondCount = true;
                    }
                }
                LogUtils.d("PropBoard","ifshowdiamondcount "+ifShowDiamondCount);
                if(ifShowDiamondCount){
                    diamondCount.setVisibility(View.VISIBLE);
                    chargeDiamondView.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_diamond_img).setVisibility(View.VISIBLE);
                }else{
                    diamondCount.setVisibility(View.GONE);
                    chargeDiamondView.setVisibility(View.GONE);
                    findViewById(R.id.iv_diamond_img).setVisibility(View.GONE);
                }
            }
        });
        pagers.add(pager);
        // Only the first pager goes into the container; later ones are kept in pagers but not
        // added here. The parent check keeps the first from being added twice, which addView would
        // reject with IllegalStateException.
        View v = pagers.get(0);
        v.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

        if (v.getParent() == null) pagersContainer.addView(v);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge_diamond:
                if (listener != null) listener.onChargeDiamond();
                break;
            case R.id.tv_property_send_btn://发送道具
                // A send needs a chosen prop. Each send bumps sendCount, then calls both listener
                // methods, the second with fromSend true.
                if (selectedProp != null) {
                    sendCount++;
                    if (listener != null) {
                        listener.onPropertySent(selectedProp, sendCount);
                        listener.onPropertySentWithFlag(selectedProp, sendCount, true);
                    }
                }
                break;
        }
    }

    /**
     * The anchor is only stored.
     */
    public final PropertyKeyBoard setAnchorView(View anchor) {
        this.anchorView = anchor;
        return this;
    }

    @Override
    public final void onSelect(Object value) {
        // A null selection is ignored, so the previous prop stays selected.
        if (value != null) {
            this.selectedProp = (PropertyBean) value;
        }
    }

    /**
     * Optional: with no listener, taps on charge and send do nothing beyond bumping sendCount.
     */
    private Listener listener;
    public final PropertyKeyBoard setListener(Listener l) {
        this.listener = l;
        return this;
    }

    public interface Listener {
        void onPropertySent(PropertyBean propertyBean, int count);

        /**
         * @param fromSend     是否是发送点击产生
         */
        void onPropertySentWithFlag(PropertyBean propertyBean, int count, boolean fromSend);

        void onChargeDiamond();
    }

}
