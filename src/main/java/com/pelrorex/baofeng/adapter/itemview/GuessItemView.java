/*
 * Renders one guess row for a SubjectItem. bind sets the header, the match link and the dividers,
 * then showGuessView looks up the option and bet views and calls setData. setData picks one of
 * three layouts from the status and the user's answer. In the unbet layout, option clicks open a
 * GuessBetDialog. In the bet layout, the first option becomes a wide button that reopens the
 * dialog. The result layout greys out the chosen option. The dialog reports back through betCount,
 * which posts a GuessBetEvent on EventBus.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

public class GuessItemView extends BaseAdapterItemView<SubjectItem> implements View.OnClickListener,GuessBetDialog.BetListener{
    private View view;
    private TextView cancelBtn;
    private TextView guessTheme;
    private TextView guessDescription;
    //***********三个竞猜选择区域**************
    private LinearLayout guessSelections;
    private RelativeLayout guessSelectionOne;
    private RelativeLayout guessSelectionTwo;
    private RelativeLayout guessSelectionThree;
    private TextView guessButtonOne;
    private TextView guessButtonTwo;
    private TextView guessButtonThree;
    private TextView guessDescOne;
    private TextView guessDescTwo;
    private TextView guessDescThree;
    private RelativeLayout guessFirstBtn;
    private RelativeLayout guessSecondBtn;
    private RelativeLayout guessThirdBtn;
    //***********押注区域***********
    private RelativeLayout guessBetArea;
    private TextView guessMinusButton;
    private TextView guessPlusButton;
    private TextView guessBetCountShowText;
    private TextView guessConfirmButton;


    private Context context;
    /**
     * Set by an option click in the unbet layout, or by matching user_answer against option ids in
     * the other two layouts; it is the option handed to GuessBetDialog.
     */
    private SubjectOptionItem selectOption = null;
    private int selectBetChoiceCount = 0;
    private boolean isNetLoading =  false;
    /**
     * Replaced by a new dialog each time initBetView runs; it is never reused between opens.
     */
    private GuessBetDialog guessBetPop;
    /**
     * Snapshot of the user's gold taken in setData; option clicks compare it against 100 before
     * opening the dialog, while checkLogin reads a fresh value from PreferenceStore instead.
     */
    private float goldBeanCount;
    /**
     * Inflated width of guessFirstBtn and margins of guessButtonOne, restored by the unbet layout.
     */
    private int firstBtnWidth;
    private int buttonOneLeftMargin;
    private int buttonOneRightMargin;

    /**
     * These six are filled by ButterKnife.bind in onViewInflated, while the option and bet-area
     * fields above are looked up by findViewById on every bind.
     */
    @Bind(R.id.layout_subject_container) RelativeLayout layout_subject_container;
    @Bind(R.id.layout_guess_match) RelativeLayout layout_guess_match;
    @Bind(R.id.divider_line)View dividerLine;
    @Bind(R.id.divider_bar)View dividerBar;
    @Bind(R.id.tv_header_title) TextView tv_header_title;
    @Bind(R.id.tv_guess_match) TextView tv_guess_match;

    public GuessItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override public int getLayoutId() {
        return R.layout.item_my_guess;
    }

    /**
     * Has to run before any bind: initBeginOrStopBetView restores the first button from the width
     * and margins captured here, and the other layouts overwrite those same LayoutParams objects
     * in place.
     */
    @Override public void onViewInflated() {
        ButterKnife.bind(this);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) findViewById(R.id.guess_first_btn).getLayoutParams();
        firstBtnWidth = btnParams.width;
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) findViewById(R.id.guess_button_one).getLayoutParams();
        buttonOneLeftMargin = textParams.leftMargin;
        buttonOneRightMargin = textParams.rightMargin;
    }

    /**
     * Passes straight to the base class; the single-argument overload below does the rendering.
     */
    @Override
    public void bind(SubjectItem data, int position) {
        super.bind(data, position);
    }

    @Override
    public void bind(SubjectItem data) {
        // Only rows flagged to show a header get one: status "end" shows the past-guesses label,
        // and any other status shows the in-progress label.
        if (data.isShowHeader()) {
            if("end".equals(data.getStatus())) {
                tv_header_title.setText("历史竞猜");
            }else{
                tv_header_title.setText("进行中的竞猜");
            }
            tv_header_title.setVisibility(VISIBLE);
        }else{
            tv_header_title.setVisibility(GONE);
        }

        tv_guess_match.setText("来自比赛: "+data.getMatch_title());
        // The match id is kept as a Long tag so onClick can read it back from the view without
        // holding the item.
        layout_guess_match.setTag(Long.valueOf(data.getMatch_id()));
        layout_guess_match.setOnClickListener(this);

        // A thin line separates rows from the same game; rows from different games get the thicker
        // bar instead.
        if (data.isSameGame()){
            dividerBar.setVisibility(GONE);
            dividerLine.setVisibility(VISIBLE);
        }else{
            dividerBar.setVisibility(VISIBLE);
            dividerLine.setVisibility(GONE);
        }

        // The "来自比赛" match row is hidden for items flagged to hide it; the row keeps its click
        // listener either way.
        if (data.isHideMatchHeader()){
            layout_guess_match.setVisibility(GONE);
        }else{
            layout_guess_match.setVisibility(VISIBLE);
        }

        showGuessView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_guess_match:
                // Unboxes the Long tag that bind stored, so only views tagged in bind should route
                // to this case.
                long matchId = (Long)v.getTag();
                MatchJumpUtils.jumpToMatch(getContext(), matchId, null);
                break;
        }
    }

    /**
     * Looks up every option and bet-area view again on each bind, hides the cancel button and bet
     * area, then renders with the gold count read from PreferenceStore.
     */
    private void showGuessView(){
        //*****根部布局******
        view = this;
        cancelBtn = (TextView)view.findViewById(R.id.guess_cancel_btn);//取消竞猜按钮
        guessTheme = (TextView)view.findViewById(R.id.guess_title_text);//话题
        guessTheme.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        guessDescription = (TextView)view.findViewById(R.id.guess_description_text);//话题描述
        cancelBtn.setVisibility(View.GONE);
        //三个竞猜选择区域
        guessSelections = (LinearLayout)view.findViewById(R.id.guess_bet_choice_area);//竞猜三个选项的区域
        //竞猜选择区域的显示隐藏请在选择开始、选择过程中、选择结束时分别去修改
        guessSelections.setVisibility(View.VISIBLE);
        guessSelectionOne = (RelativeLayout) view.findViewById(R.id.guess_first_choice_area);//竞猜选项一区域
        guessFirstBtn = (RelativeLayout) view.findViewById(R.id.guess_first_btn);//选项一按钮
        guessButtonOne = (TextView)view.findViewById(R.id.guess_button_one);//选项一按钮文字区域
        guessDescOne = (TextView) view.findViewById(R.id.guess_button_one_description);//选项一按钮描述文字区域
        guessSelectionTwo = (RelativeLayout)view.findViewById(R.id.guess_second_choice_area);//竞猜选项二区域
        guessSecondBtn = (RelativeLayout)view.findViewById(R.id.guess_second_btn);//选项二按钮
        guessButtonTwo = (TextView)view.findViewById(R.id.guess_button_second);//选项二按钮文字区域
        guessDescTwo = (TextView) view.findViewById(R.id.guess_button_second_description);//选项二按钮描述文字区域
        guessSelectionThree = (RelativeLayout) view.findViewById(R.id.guess_third_choice_area);//竞猜选项三区域
        guessThirdBtn = (RelativeLayout) view.findViewById(R.id.guess_third_btn);//选项三按钮
        guessButtonThree = (TextView)view.findViewById(R.id.guess_button_third);//选项三按钮文字区域
        guessDescThree = (TextView) view.findViewById(R.id.guess_button_third_description);//选项三按钮描述文字区域
        //******押注区域***************
        guessBetArea = (RelativeLayout) view.findViewById(R.id.guess_bet_area);
        guessMinusButton = (TextView)view.findViewById(R.id.guess_minus_gold_btn);//减少金豆数量按钮
        guessPlusButton = (TextView) view.findViewById(R.id.guess_plus_gold_btn);//增加金豆数量按钮
        guessBetCountShowText = (TextView) view.findViewById(R.id.guess_bet_count);//押注金豆多少数量展示区域
        guessConfirmButton = (TextView) view.findViewById(R.id.guess_confirm_bet_btn);//押注金豆数量确定(下注)按钮
        guessBetArea.setVisibility(View.GONE);
        //***********初始化各个竞猜状态时的子布局**************

        guessTheme.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        float goldCount = PreferenceStore.getInstance(context).getUserGoldCount();
        // Passes the inherited item field, not a bind argument, so item must already hold the data
        // being bound when this runs.
        setData(item, goldCount);
    }

    /**
     * Routes by status and user_answer (0 means no answer yet). For "end", an unanswered item gets
     * the disabled unbet layout and an answered one gets the result layout. For "begin", an
     * unanswered item gets the clickable unbet layout; an answered one gets the bet layout while
     * time_delta is positive, otherwise the wait layout. For "wait", an unanswered item gets the
     * disabled unbet layout; an answered one gets the wait layout. For example, "begin" with
     * user_answer 2 and time_delta 0 goes to the wait layout.
     */
    public void setData(SubjectItem mData, float goldCountTotal){
        // An empty or null status returns before item, goldBeanCount or any view is touched, so a
        // reused row keeps whatever the previous binding drew.
        if(TextUtils.isEmpty(mData.getStatus())){
            return;
        }
        this.item = mData;
        this.goldBeanCount = goldCountTotal;
        guessTheme.setText(mData.getQuestion());
        if("end".equals(mData.getStatus())){
            if(mData.getUser_answer()==0){
                initBeginOrStopBetView(mData,"end");
            }else{
                initWaitOrEndGuessView(mData, "end");
            }
        }else  if("begin".equals(mData.getStatus())){
            if(mData.getUser_answer()==0){
                initBeginOrStopBetView(mData, mData.getStatus());
            }else{
                if(mData.getTime_delta()>0){
                    initAddBetView(mData);
                }else{
                    //竞猜时间已经到了
                    mData.setStatus("wait");
                    initWaitOrEndGuessView(mData,"wait");
                }
            }
        }else if("wait".equals(mData.getStatus())){
            if(mData.getUser_answer()==0){
                // The buttons get the disabled "end" state, but initBeginOrStopBetView picks its
                // description from the item's own status, so this row still shows the wait tip.
                initBeginOrStopBetView(mData,"end");
            }else{
                initWaitOrEndGuessView(mData,"wait");
            }
        }
    }
    /**
     * 未下注时的选项区域, state 为 "end" 时选项不可点
     */
    private void initBeginOrStopBetView(final SubjectItem mData, String state){
        // Draws the unbet layout: each option gets its text, and each button is either disabled or
        // wired to the dialog. The percentages and the status-dependent description follow. If
        // options is null or empty, only the description part runs.
        guessSelections.setVisibility(View.VISIBLE);
        guessBetArea.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        if(mData.getOptions() != null && mData.getOptions().size() > 0) {
            // Exactly two options hide the third slot; any other count shows it. Options past the
            // third are ignored by the index checks below.
            if (mData.getOptions().size() == 2) {
                guessSelectionThree.setVisibility(View.GONE);
            } else {
                guessSelectionThree.setVisibility(View.VISIBLE);
            }
            for(int i=0; i<mData.getOptions().size(); i++){

                if(i==0){
                    guessSelectionOne.setVisibility(View.VISIBLE);
                    guessButtonOne.setText((mData.getOptions().get(i).getOption()));
                    // The first button's LayoutParams may have been widened and centred by the bet
                    // or result layout on a reused row. Here the 7.5 dp margins and the inflated
                    // width are put back, and the text view's inflated margins are restored with
                    // them.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guessFirstBtn.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dpToPx(context, 7.5f);
                    layoutParams.rightMargin = DensityUtils.dpToPx(context, 7.5f);
                    layoutParams.width = firstBtnWidth;
                    guessFirstBtn.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)guessButtonOne.getLayoutParams();
                    textParams.leftMargin = buttonOneLeftMargin;
                    textParams.rightMargin = buttonOneRightMargin;
                    guessButtonOne.setLayoutParams(textParams);
                    // The disabled state greys the background and texts and removes the click
                    // listener. The option text stays the same whether or not this option is the
                    // answer.
                    if("end".equals(state)){
                        guessFirstBtn.setBackgroundResource(R.drawable.guess_bet_btn_disabled);
                        guessButtonOne.setTextColor(context.getResources().getColor(R.color._999999));
                        guessDescOne.setTextColor(context.getResources().getColor(R.color._999999));
                        guessFirstBtn.setOnClickListener(null);
                        if(mData.getAnswer() == 1){
                            String str = mData.getOptions().get(i).getOption();
                            guessButtonOne.setText(str);
                        }else{
                            guessButtonOne.setText((mData.getOptions().get(i).getOption()));
                        }
                    }else{
                        guessFirstBtn.setBackgroundResource(R.drawable.guess_bet_btn);
                        guessButtonOne.setTextColor(context.getResources().getColor(R.color._444444));
                        guessDescOne.setTextColor(context.getResources().getColor(R.color._666666));
                        final SubjectOptionItem optionItem = mData.getOptions().get(i);
                        // A listener is attached only when the user has no answer or answered this
                        // option (1 for the first slot). A click stops if checkLogin fails, since
                        // checkLogin has already posted its event; otherwise the click records the
                        // option and opens the dialog.
                        if(mData.getUser_answer()==0 || mData.getUser_answer()==1){
                            guessFirstBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!checkLogin()){
                                        return;
                                    }
                                    selectOption = optionItem;
                                    if(goldBeanCount<100){
                                        getBonusFive(context);
                                    }
                                    initBetView(mData);
                                }
                            });
                        }
                    }

                }
                // Same as the first slot, but with no layout-param restore, and with answer and
                // user_answer value 2 for this option.
                if(i==1){
                    guessSelectionTwo.setVisibility(View.VISIBLE);
                    guessButtonTwo.setText((mData.getOptions().get(i).getOption()));
                    if("end".equals(state)){
                        guessSecondBtn.setBackgroundResource(R.drawable.guess_bet_btn_disabled);
                        guessButtonTwo.setTextColor(context.getResources().getColor(R.color._999999));
                        guessDescTwo.setTextColor(context.getResources().getColor(R.color._999999));
                        guessSecondBtn.setOnClickListener(null);
                        if(mData.getAnswer() == 2){
                            String str = mData.getOptions().get(i).getOption();
                            guessButtonTwo.setText(str);
                        }else{
                            guessButtonTwo.setText((mData.getOptions().get(i).getOption()));
                        }
                    }else{
                        guessSecondBtn.setBackgroundResource(R.drawable.guess_bet_btn);
                        guessButtonTwo.setTextColor(context.getResources().getColor(R.color._444444));
                        guessDescTwo.setTextColor(context.getResources().getColor(R.color._666666));
                        final SubjectOptionItem optionItem = mData.getOptions().get(i);
                        if(mData.getUser_answer()==0 || mData.getUser_answer()==2){
                            guessSecondBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!checkLogin()){
                                        return;
                                    }
                                    selectOption = optionItem;
                                    if(goldBeanCount<100){
                                        getBonusFive(context);
                                    }
                                    initBetView(mData);
                                }
                            });
                        }
                    }
                }
                // Same pattern for the third slot, with value 3 for this option.
                if(i==2){
                    guessSelectionThree.setVisibility(View.VISIBLE);
                    guessButtonThree.setText((mData.getOptions().get(i).getOption()));
                    if("end".equals(state)){
                        guessThirdBtn.setBackgroundResource(R.drawable.guess_bet_btn_disabled);
                        guessButtonThree.setTextColor(context.getResources().getColor(R.color._999999));
                        guessDescThree.setTextColor(context.getResources().getColor(R.color._999999));
                        guessThirdBtn.setOnClickListener(null);
                        if(mData.getAnswer() == 3){
                            String str = mData.getOptions().get(i).getOption();
                            guessButtonThree.setText(str);
                        }else{
                            guessButtonThree.setText((mData.getOptions().get(i).getOption()));
                        }
                    }else{
                        guessThirdBtn.setBackgroundResource(R.drawable.guess_bet_btn);
                        guessButtonThree.setTextColor(context.getResources().getColor(R.color._444444));
                        guessDescThree.setTextColor(context.getResources().getColor(R.color._666666));
                        final SubjectOptionItem optionItem = mData.getOptions().get(i);
                        if(mData.getUser_answer()==0 || mData.getUser_answer()==3){
                            guessThirdBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!checkLogin()){
                                        return;
                                    }
                                    selectOption = optionItem;
                                    if(goldBeanCount<100){
                                        getBonusFive(context);
                                    }
                                    initBetView(mData);
                                }
                            });
                        }
                    }
                }
            }
            // A null or empty percent shows as "0%"; any other value is shown as given, with
            // nothing appended. Slot i gets option i's value.
            for(int i=0; i<mData.getOptions().size(); i++){
                String percent = "";
                if(TextUtils.isEmpty(mData.getOptions().get(i).getPercent())){
                    percent = "0%";
                    percent = percent + "";
                }else{
                    percent = percent + mData.getOptions().get(i).getPercent();
                }
                if(i==0){
                    guessDescOne.setText(percent);
                }
                if(i==1){
                    guessDescTwo.setText(percent);
                }
                if(i==2){
                    guessDescThree.setText(percent);
                }
            }
        }
        // The description is chosen from the item's status, not from the state argument; a status
        // other than the three below leaves it as an empty string.
        String str = "";
        if("end".equals(mData.getStatus())){
            String resultString = "";
            //判断结果赛果
            for(SubjectOptionItem item : mData.getOptions()){
                // Keeps the last option whose id string equals the answer written in decimal. For
                // example, answer 2 picks the option with id "2". If nothing matches, the result
                // is empty.
                resultString = item.getOptionId().equals(mData.getAnswer() + "")?item.getOption():resultString;
            }
            str = String.format(context.getString(R.string.guess_end_tip_without_bet), resultString);
            guessDescription.setTextColor(context.getResources().getColor(R.color._666666));
        }else if("begin".equals(mData.getStatus())){
            // The minute count is shown only when it is from 1 to 59. For example, a delta that
            // converts to 45 formats "45" into the pre-text; 0 or 60 and above use the generic
            // pre-text instead.
            if(TimeFormatter.toMinutes(mData.getTime_delta()) < 60 && TimeFormatter.toMinutes(mData.getTime_delta()) > 0){
                String timeStr = "" + TimeFormatter.toMinutes(mData.getTime_delta());
                String preStr = context.getString(R.string.guess_begin_description_pre);
                str = String.format(preStr, timeStr);
            }else{
                str = context.getString(R.string.guess_begin_description_pre1);
            }
            // Appends the participant count and the bonus to whichever pre-text was chosen.
            str += String.format(context.getString(R.string.guess_begin_description), mData.getAll_users_count()+"", mData.getBonus());
            guessDescription.setTextColor(context.getResources().getColor(R.color._666666));
        }else if("wait".equals(mData.getStatus())){
            str = String.format(context.getString(R.string.guess_wait_tip_without_bet));
            guessDescription.setTextColor(context.getResources().getColor(R.color.dc2814));
        }
        guessDescription.setText(str);//竞猜前，描述区域显示说明文字
        // Sets a floor of 138 dp on the container height through the base class's dp2px.
        layout_subject_container.setMinimumHeight(dp2px(138));
    }

    /**
     * 竞猜选择区域逻辑
     */
    private void initBetView(SubjectItem mData){
        // Records a guess_click statistics event, then opens a fresh dialog for this item and the
        // current selectOption. This view is passed as its BetListener and the item's fromPage as
        // the page name.
        StatisticsTracker.reportUmengEvent(context, "guess_click");
        String pageName = mData.getFromPage();
        guessBetPop = null;
        guessBetPop = new GuessBetDialog(context, mData, selectOption, this,pageName);
        guessBetPop.show();
    }

    /**
     * 已下注
     */
    private void initAddBetView(SubjectItem mData){
        // Shown when the user has bet and time remains. Only the first slot stays visible, as a
        // wide, centred button showing the chosen option and the amount bet so far.
        guessSelections.setVisibility(View.VISIBLE);
        guessBetArea.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        if(mData.getOptions() != null && mData.getOptions().size() > 0) {
            selectOption = null;
            for (int i = 0; i < mData.getOptions().size(); i++) {
                // Takes the first option whose id, parsed with Integer.valueOf, equals
                // user_answer. A non-numeric id throws NumberFormatException. If none matches,
                // selectOption stays null and blank text is used below.
                if(mData.getUser_answer()==Integer.valueOf(mData.getOptions().get(i).getOptionId())){
                    selectOption = mData.getOptions().get(i);
                    break;
                }
            }
            int betCount = mData.getBet_count();//已下注颗数
            //重置第一个选项按钮
            guessFirstBtn.setBackgroundResource(R.drawable.guess_bet_btn);
            guessButtonOne.setTextColor(context.getResources().getColor(R.color._444444));
            guessDescOne.setTextColor(context.getResources().getColor(R.color._666666));
            SpannableStringBuilder textSpan;
            //竞猜描述更改
            String timeStr = "";
            if(TimeFormatter.toMinutes(mData.getTime_delta()) < 60 && TimeFormatter.toMinutes(mData.getTime_delta()) > 0){
                timeStr = "" + TimeFormatter.toMinutes(mData.getTime_delta());
                String preStr = context.getString(R.string.guess_begin_description_pre);
                timeStr = String.format(preStr, timeStr);
            }else{
                timeStr = context.getString(R.string.guess_begin_description_pre1);
            }
            // Builds the same description as the "begin" branch of the unbet layout, with the same
            // 1-to-59 minute rule.
            timeStr = timeStr + String.format(context.getString(R.string.guess_begin_description), mData.getAll_users_count()+"", mData.getBonus());
            guessDescription.setText(timeStr);//竞猜完成时，描述区域显示说明文字
            guessSelectionTwo.setVisibility(View.GONE);
            guessSelectionThree.setVisibility(View.GONE);
            guessSelectionOne.setVisibility(View.VISIBLE);
            //加大间距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guessButtonOne.getLayoutParams();
            // Margins go on the text view here; the unbet layout restores them to their inflated
            // values.
            layoutParams.leftMargin = DensityUtils.dpToPx(context, 25f);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 25f);
            guessButtonOne.setLayoutParams(layoutParams);
            String str = String.format(context.getString(R.string.guess_bet_go_on), "" + (selectOption != null ? selectOption.getOption() : ""));
            guessButtonOne.setText(str);
            textSpan = new SpannableStringBuilder(guessButtonOne.getText().toString());
            // Draws the last seven characters at an absolute size of 30 px. The formatted text
            // must be at least seven characters long, or setSpan throws.
            textSpan.setSpan(new AbsoluteSizeSpan(30), str.length()-7, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            guessButtonOne.setText(textSpan);
            //更改宽度
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)guessFirstBtn.getLayoutParams();
            layoutParams1.width = DensityUtils.dpToPx(context, 180);
            layoutParams1.leftMargin = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 180))/2;
            layoutParams1.rightMargin = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 180))/2;
            guessFirstBtn.setLayoutParams(layoutParams1);
            // Unlike the option clicks, this one does not call checkLogin before opening the
            // dialog; it reuses the selectOption found above.
            guessFirstBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(goldBeanCount<100){
                        getBonusFive(context);
                    }
                    initBetView(mData);
                }
            });
            //第一个按钮区域描述变更
            String descStr = String.format(context.getString(R.string.guess_add_bet), (selectOption != null ? selectOption.getPercent() : "")+"", betCount);
            guessDescOne.setText(descStr);
            return;
        }
    }
    /**
     * 结束/等待公布结果
     */
    private void initWaitOrEndGuessView(SubjectItem mData, String state){
        // Draws the result layout for an answered item. The first slot shows the chosen option,
        // disabled and centred at 180 dp, and the other slots are hidden. In "end" state the
        // description shows win or lose; in "wait" state it shows the wait tip.
        guessSelections.setVisibility(View.VISIBLE);
        guessBetArea.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        if(mData.getOptions() != null && mData.getOptions().size() > 0) {
            selectOption = null;
            for(int i=0; i<mData.getOptions().size(); i++){
                // There is no break, so the last option whose parsed id equals user_answer wins; a
                // non-numeric id throws NumberFormatException.
                if(mData.getUser_answer()==Integer.valueOf(mData.getOptions().get(i).getOptionId())){
                    selectOption = mData.getOptions().get(i);
                }
            }
            int betCount = mData.getBet_count();//已下注颗数
            String timeStr = "";
            if(TimeFormatter.toMinutes(mData.getTime_delta()) < 60 && TimeFormatter.toMinutes(mData.getTime_delta()) > 0){
                timeStr = "" + TimeFormatter.toMinutes(mData.getTime_delta());
                String preStr = context.getString(R.string.guess_begin_description_pre);
                timeStr = String.format(preStr, timeStr);
            }else{
                timeStr = context.getString(R.string.guess_begin_description_pre1);
            }
            timeStr = timeStr + String.format(context.getString(R.string.guess_begin_description), mData.getAll_users_count()+"", mData.getBonus());
            guessDescription.setText(timeStr);//竞猜完成时，描述区域显示说明文字

            String descStr = String.format(context.getString(R.string.guess_add_bet), (selectOption != null ? selectOption.getPercent() : "")+"", betCount);
            guessDescOne.setTextColor(context.getResources().getColor(R.color._666666));
            guessDescOne.setText(descStr);
            guessSelectionTwo.setVisibility(View.GONE);
            guessSelectionThree.setVisibility(View.GONE);
            guessSelectionOne.setVisibility(View.VISIBLE);
            // When no option matched, the first button keeps whatever text it had before.
            if(selectOption!=null){
                guessButtonOne.setText((selectOption.getOption()));
            }
            //禁止第一个选项按钮(结果)
            guessFirstBtn.setBackgroundResource(R.drawable.guess_bet_btn_disabled);
            guessButtonOne.setTextColor(context.getResources().getColor(R.color._999999));
            guessDescOne.setTextColor(context.getResources().getColor(R.color._999999));
            guessFirstBtn.setOnClickListener(null);

            //更改宽度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guessFirstBtn.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 180);
            layoutParams.leftMargin = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 180)) / 2;
            layoutParams.rightMargin = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 180)) / 2;
            guessFirstBtn.setLayoutParams(layoutParams);
            if("end".equals(state)){
                guessDescription.setVisibility(View.VISIBLE);
                // A win compares the answer directly to user_answer; the win count is truncated to
                // an int, so 12.8 shows as "12".
                if(mData.getAnswer() == mData.getUser_answer()){
                    //赛果与用户下注答案一致
                    String result = String.format(context.getString(R.string.guess_win_tip), "" + (int)mData.getWin_count());
                    guessDescription.setText(result);
                    guessDescription.setTextColor(context.getResources().getColor(R.color.dc2814));
                }else{
                    String resultString = "";
                    //判断赛果
                    for(SubjectOptionItem item : mData.getOptions()){
                        resultString = item.getOptionId().equals(mData.getAnswer() + "")?item.getOption():resultString;
                    }
                    String lose = String.format(context.getString(R.string.guess_lose_tip), resultString);
                    guessDescription.setText(lose);
                    // On a loss, the first slot's line is replaced by the guess_add_bet_update
                    // text, formatted with the same percent and count.
                    String loseStr = String.format(context.getString(R.string.guess_add_bet_update), (selectOption != null ? selectOption.getPercent() : "")+"", betCount);
                    guessDescOne.setText(loseStr);
                    guessDescription.setTextColor(context.getResources().getColor(R.color._666666));
                }
            }else if("wait".equals(state)) {
                guessDescription.setText((context.getString(R.string.guess_wait_tip_without_bet)));
                guessDescription.setTextColor(context.getResources().getColor(R.color.dc2814));
            }
        }
    }

    /**
     * Posted by betCount. isAdd is true when the bound item already has bets, subjectID is the
     * subject id as a string, and pageName carries the dialog's limitNumerStrType. As a non-static
     * inner class, it can only be built through a GuessItemView instance.
     */
    public class GuessBetEvent {
        public SubjectOptionItem optionItem;
        public float betGoldCount;
        public boolean isAdd;
        public String subjectID;
        public String pageName;

        public GuessBetEvent(SubjectOptionItem optionItem, float betGoldCount, boolean isAdd, String subjectID,String pageName) {
            this.optionItem = optionItem;
            this.betGoldCount = betGoldCount;
            this.isAdd = isAdd;
            this.subjectID = subjectID;
            this.pageName = pageName;
        }
    }

    public class PoorGetEvent{
        public boolean isSucc;

        public PoorGetEvent(boolean isSucc) {
            this.isSucc = isSucc;
        }
    }

    /**
     * Posted by checkLogin when the stored gold count is below 100; fromPage is the bound item's
     * page.
     */
    public class LackofGoldBeanEvent {
        public String fromPage;
        public LackofGoldBeanEvent(String pageName) {
            this.fromPage = pageName;
        }
    }

    /**
     * Posted by checkLogin when the user is not logged in, always with isReLogin false.
     */
    public class BetLoginEvent{
        public boolean isReLogin;
        public String pageName;

        public BetLoginEvent(boolean isReLogin, String pageName) {
            this.isReLogin = isReLogin;
            this.pageName = pageName;
        }
    }

    private void getBonusFive(Context context){
    }

    /**
     * Checks login first, then gold. Each failure posts its own EventBus event and returns false,
     * so callers only need to stop on false.
     */
    private boolean checkLogin(){
        if (!LoginUtils.isLoggedIn(context)) {
            EventBus.getDefault().post(new BetLoginEvent(false, item.getFromPage()));
            return false;
        }else if(PreferenceStore.getInstance(context).getUserGoldCount()<100){
            EventBus.getDefault().post(new LackofGoldBeanEvent(item.getFromPage()));
            return false;
        }
        return true;
    }
    /**
     * 下注回调
     */
    @Override
    public void betCount(SubjectItem subjectItem,SubjectOptionItem selectOption, String goldChoiceNumber, String limitNumerStrType) {
        // Posts nothing when checkLogin fails. goldChoiceNumber is parsed with Float.valueOf, so a
        // non-numeric string throws NumberFormatException.
        if(checkLogin()){
            // Whether the bet adds to an existing one is decided by the bound item's bet_count,
            // while the subject id comes from the subjectItem argument.
            if(item.getBet_count() > 0){
                EventBus.getDefault().post(new GuessBetEvent(selectOption, Float.valueOf(goldChoiceNumber), true, "" + subjectItem.getSubject_id(), limitNumerStrType));
            }else{
                EventBus.getDefault().post(new GuessBetEvent(selectOption, Float.valueOf(goldChoiceNumber), false, "" + subjectItem.getSubject_id(), limitNumerStrType));
            }
        }
    }

}
