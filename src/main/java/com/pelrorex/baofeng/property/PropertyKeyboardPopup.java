/*
 * Shows a bottom popup that holds a property keyboard and fills it with property items read from
 * the DAO for a match. For basketball or football it loads each team's items and the common items
 * (team id "0"). buildPages then interleaves them into eight-item pages, with team A's four items
 * in the first row and team B's four in the second, padding rows with common items or "-1" blanks.
 * For "synthesis" only the common items are used. show must run before dismiss, because dismiss
 * drops the popup window.
 */
package com.pelrorex.baofeng.property;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.keyboard.EmoticonPopupWindow;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

public final class PropertyKeyboardPopup {

	private Activity activity;
	private PopupWindow popupWindow;
	private PropertyKeyBoard keyboard;
	/**
	 * The literals 4 and 8 in buildPages assume this stays 4: a row is four items and a page is
	 * two rows.
	 */
	private static int itemsPerRow = 4; // 每行显示图标数量

	public PropertyKeyboardPopup(Activity activity, PopupWindow.OnDismissListener dismissListener) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_property_keyboard, null);
		// The popup is full width with its height taken from the content; the keyboard's own
		// height is set below.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// An outside-touchable PopupWindow needs a background drawable for taps outside it to
		// dismiss it; an empty ColorDrawable adds nothing visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(dismissListener);
		View maskView = view.findViewById(R.id.keyboard_mask);
		keyboard = (PropertyKeyBoard) view.findViewById(R.id.keyboard);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) keyboard.getLayoutParams();  
		// Two cover rows of screenWidth / 9 each, matching PropertyAdapter's sizing, plus 190 dp
		// for the rest of the panel; on a 1080 px screen that is 240 px plus 190 dp.
		layoutParams.height = DensityUtils.dipToPx(activity, 190.0F) + DensityUtils.getScreenWidth(activity) * 2 / 9; 
		keyboard.setLayoutParams(layoutParams);
		// Tapping the mask area above the keyboard dismisses the whole popup.
		keyboard.setAnchorView(maskView);
		maskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * show propertykeboard,需要根据赛事填充道具道具列表
	 * @param matchType
	 * @param teamIdA
	 * @param teamIdB
	 */
	public void show(String matchType, long teamIdA, long teamIdB, PropertyKeyBoard.Listener listener) {
		// Raised by the navigation bar height so the panel sits above a bottom bar.
		Point navSize = EmoticonPopupWindow.getNavigationBarSize(activity);
		// The y offset is 0 when the navigation bar size's x is below the real screen width, and
		// the bar's y size otherwise.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, navSize.x < EmoticonPopupWindow.getRealScreenSize(activity).x ? 0 : navSize.y);
		keyboard.setListener(listener);

		ArrayList<PropertyBean> teamPropertyA =  new ArrayList<>();
		ArrayList<PropertyBean> teamPropertyB =  new ArrayList<>();
		ArrayList<PropertyBean> commonList =  new ArrayList<>();

		// matchType 不为空并且是篮球或足球
		if (!TextUtils.isEmpty(matchType) && ("basketball".equals(matchType) || "football".equals(matchType))) {
			// A team id of 0 means no team, so that list stays empty.
			if (teamIdA != 0) {
				teamPropertyA = PropertyDao.getInstance().getCompletedPropertyBeanListSortByTypeAndPrice(String.valueOf(teamIdA), matchType);
			}
			if (teamIdB != 0) {
				teamPropertyB = PropertyDao.getInstance().getCompletedPropertyBeanListSortByTypeAndPrice(String.valueOf(teamIdB), matchType);
			}
			LogUtils.d("xq", "applyMatchType.size " + matchType);
			// Team id "0" holds the common items shared by all teams of this match type.
			commonList = PropertyDao.getInstance().getCompletedPropertyBeanListSortByTypeAndPrice("0", matchType);
			LogUtils.d("xq", "commonlist.size " + commonList.size());

			ArrayList<PropertyBean> applyMatchType = new ArrayList<>();

			// The longer list goes first because it sets the page count; a tie makes team A the
			// longer one. The flag tells buildPages which list is team A, so that A's row stays on
			// top.
			if (teamPropertyA.size() >= teamPropertyB.size()) {
				applyMatchType = buildPages(teamPropertyA, teamPropertyB, commonList, true);
			} else {
				applyMatchType = buildPages(teamPropertyB, teamPropertyA, commonList, false);
			}

			// gift0 is logged only when there are common items but no team items; gift1 is logged
			// whenever either team has items.
			if (teamPropertyA.size() <= 0 && teamPropertyB.size() <= 0) {
				if (commonList.size() > 0) {
					StatisticsTracker.onEvent(activity, "match_gift_show", "gift0");
					LogUtils.d("umeng", "match_gift_show  gift0  赛中道具弹框露出，无定制道具");
				}
			} else {
				StatisticsTracker.onEvent(activity, "match_gift_show", "gift1");
				LogUtils.d("umeng", "match_gift_show  gift1  赛中道具弹框露出，有定制道具");
			}

			// With no team items and no common items buildPages returns an empty list, and no
			// pager is added.
			if (applyMatchType.size() > 0) {
				keyboard.addPager(matchType, applyMatchType);
			}
		} else if (!TextUtils.isEmpty(matchType) && "synthesis".equals(matchType)) {
			commonList = PropertyDao.getInstance().getCompletedPropertyBeanListSortByTypeAndPrice("0", matchType);
			if (commonList.size() > 0) {
				StatisticsTracker.onEvent(activity, "match_gift_show", "gift0");
				LogUtils.d("umeng", "match_gift_show  gift0 赛中道具弹框露出，无定制道具");
				keyboard.addPager(matchType, commonList);
			}
		}

		// The keyboard becomes visible 200 ms later; for any other match type it shows with no
		// pager added by this call.
		keyboard.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyboard.setVisibility(View.VISIBLE);
			}
		}, 200);
	}


	/**
	 * Returns a flat list in 8-item pages: each page holds four items from team A, then four from
	 * team B, followed by any leftover common items in pages of up to eight. Both team lists are
	 * extended in place. For example, A with 5, B with 2 and 12 common items gives 2 pages: A
	 * takes common items 0–2 and B takes 3–8, and the remaining 3 form a third, short page, 19
	 * items in total.
	 */
	private static ArrayList<PropertyBean> buildPages(ArrayList<PropertyBean> teamPropertyMore, ArrayList<PropertyBean> teamPropertyLess, ArrayList<PropertyBean> commonList, boolean isTeamPropertyAMore){
		ArrayList<PropertyBean> propertys = new ArrayList<>();
		// Any null input yields an empty list rather than a partial result.
		if (teamPropertyMore == null || teamPropertyLess == null || commonList == null) {
			return propertys;
		}

		int moreSuffixCount = 0;
		int lessSuffixCount = 0;
		int lessSuffixCountDelta;

		// 道具多的那一个切成的小页数
		int moreSuffixPageCount = teamPropertyMore.size() / itemsPerRow + (teamPropertyMore.size() % itemsPerRow == 0 ? 0 : 1);

		if (moreSuffixPageCount > 0) {
			// The slots each team needs to reach pageCount * 4 items; for example, 2 pages with 5
			// and 2 items need 3 and 6.
			moreSuffixCount = moreSuffixPageCount * 4 - teamPropertyMore.size();
			lessSuffixCount = moreSuffixPageCount * 4 - teamPropertyLess.size();
		}
		LogUtils.d("xq", "moreSuffixCount " + moreSuffixCount);
		LogUtils.d("xq", "lessSuffixCount " + lessSuffixCount);

		// When there are too few common items to fill both rows, they go to team A's row first.
		// The remaining gaps are filled with the blank bean, whose id "-1" PropertyAdapter renders
		// as an empty cell.
		if (moreSuffixCount + lessSuffixCount > commonList.size()) {
			PropertyBean blankBean = new PropertyBean();
			// This one instance is added for every blank slot, so it must not be changed per slot.
			blankBean.setId("-1");

			// 把相差的数量填进blankBean
			if (isTeamPropertyAMore) {

				// When team A is longer, its gap is filled first and any common items left over go
				// to team B.
				if (moreSuffixCount >= commonList.size()) {
					teamPropertyMore.addAll(commonList);
				} else {
					teamPropertyMore.addAll(commonList.subList(0, moreSuffixCount));
					teamPropertyLess.addAll(commonList.subList(moreSuffixCount, commonList.size()));

				}

				int blankCount = moreSuffixPageCount * 4 - teamPropertyMore.size();
				if (blankCount > 0) {
					for (int e = 0; e < blankCount; e++) {
						teamPropertyMore.add(blankBean);
					}
				}

				// Team B is padded to team A's length, which is pageCount * 4 here. For example, A
				// with 5, B with 2 and 3 common items: A takes all 3 to reach 8, then B gets 6
				// blanks.
				lessSuffixCountDelta = teamPropertyMore.size() - teamPropertyLess.size();
				LogUtils.d("xq", "lessSuffixCountDelta " + lessSuffixCountDelta);

				for (int i = 0; i < lessSuffixCountDelta; i++) {
					teamPropertyLess.add(blankBean);
				}

			} else {
				// When team B is longer, team A (the shorter list here) still takes common items
				// first, so A's row fills before B's.
				if (lessSuffixCount >= commonList.size()) {
					teamPropertyLess.addAll(commonList);
				} else {
					teamPropertyLess.addAll(commonList.subList(0, lessSuffixCount));
					teamPropertyMore.addAll(commonList.subList(lessSuffixCount, commonList.size()));
				}


				//如果道具多的那一个多于道具少的那一个
				lessSuffixCountDelta = teamPropertyMore.size() - teamPropertyLess.size();
				LogUtils.d("xq", "lessSuffixCountDelta " + lessSuffixCountDelta);
				// Each branch pads both lists to pageCount * 4 only when the list it checks is
				// short; any remaining gap is closed by the loop below.
				if (lessSuffixCountDelta > 0) {

					int blankCount = moreSuffixPageCount * 4 - teamPropertyMore.size() ;
					if (blankCount > 0) {
						int blankCountA = moreSuffixPageCount * 4 - teamPropertyMore.size() ;
						int blankCountB = moreSuffixPageCount * 4 - teamPropertyLess.size() ;
						for (int a = 0; a < blankCountA; a++) {
							teamPropertyMore.add(blankBean);
						}
						for (int b = 0; b < blankCountB; b++) {
							teamPropertyLess.add(blankBean);
						}
					}

				} else {
					int blankCount = moreSuffixPageCount * 4 - teamPropertyLess.size();
					if (blankCount > 0) {
						int blankCountA = moreSuffixPageCount * 4 - teamPropertyMore.size();
						int blankCountB = moreSuffixPageCount * 4 - teamPropertyLess.size() ;
						for (int a = 0; a < blankCountA; a++) {
							teamPropertyMore.add(blankBean);
						}
						for (int b = 0; b < blankCountB; b++) {
							teamPropertyLess.add(blankBean);
						}
					}
				}

			}
			LogUtils.d("xq", "teamPropertyMore.size" + teamPropertyMore.size());
			LogUtils.d("xq", "teamPropertyLess.size" + teamPropertyLess.size());

			// Ensures the shorter list is never shorter than the longer one before slicing.
			if (teamPropertyMore.size() > teamPropertyLess.size()) {
				int gap = teamPropertyMore.size() - teamPropertyLess.size();
				for (int i = 0; i < gap; i++) {
					teamPropertyLess.add(blankBean);
				}
			}

			// 每页两队各取四个道具拼接
			for (int i = 0; i < moreSuffixPageCount; i++) {
				LogUtils.d("xq", "pages  " + i);
				int from = i * 4;
				int to = (i + 1) * 4;
				// from and to are clamped so a list shorter than pageCount * 4 yields a shorter
				// final page instead of an index error.
				if (from > teamPropertyMore.size()) {
					break;
				}
				if (to > teamPropertyMore.size()) {
					to = teamPropertyMore.size();
				}
				// Team A's slice is always added first, so its items take the grid's top row.
				if (isTeamPropertyAMore) {
					propertys.addAll(teamPropertyMore.subList(from, to));
					propertys.addAll(teamPropertyLess.subList(from, to));
				} else {
					propertys.addAll(teamPropertyLess.subList(from, to));
					propertys.addAll(teamPropertyMore.subList(from, to));
				}
			}
		} else {
			//把相差的数量用通用道具填满
			if (isTeamPropertyAMore) {
				// Here the common list holds at least moreSuffixCount + lessSuffixCount items, so
				// both ranges are in bounds. Both teams then reach exactly pageCount * 4 items,
				// and the page loop can slice without clamping.
				teamPropertyMore.addAll(commonList.subList(0, moreSuffixCount));
				teamPropertyLess.addAll(commonList.subList(moreSuffixCount, lessSuffixCount + moreSuffixCount));
			} else {
				teamPropertyLess.addAll(commonList.subList(0, lessSuffixCount));
				teamPropertyMore.addAll(commonList.subList(lessSuffixCount, lessSuffixCount + moreSuffixCount));
			}

			// 每页两队各取四个道具拼接
			for (int i = 0; i < moreSuffixPageCount; i++) {
				if (isTeamPropertyAMore) {
					propertys.addAll(teamPropertyMore.subList(i * 4, (i + 1) * 4));
					propertys.addAll(teamPropertyLess.subList(i * 4, (i + 1) * 4));
				} else {
					propertys.addAll(teamPropertyLess.subList(i * 4, (i + 1) * 4));
					propertys.addAll(teamPropertyMore.subList(i * 4, (i + 1) * 4));
				}
			}


			// Common items not used as fill are paged eight at a time after the team pages.
			ArrayList<PropertyBean> otherProperty = new ArrayList<>();
			otherProperty.addAll(commonList.subList(lessSuffixCount + moreSuffixCount, commonList.size()));
			// 道具切的页数
			int otherPageCount = otherProperty.size() / (itemsPerRow * 2) + (otherProperty.size() % (itemsPerRow * 2) == 0 ? 0 : 1);
			for (int i = 0; i < otherPageCount; i++) {
				// A full 8-item slice is taken while more items remain beyond it; otherwise the
				// tail is taken, which also covers an exact multiple of 8.
				if ((i + 1) * 8 < otherProperty.size()) {
					propertys.addAll(otherProperty.subList(i * 8, (i +1) * 8));
				} else {
					propertys.addAll(otherProperty.subList(i * 8, otherProperty.size()));
				}
			}
		}

		return  propertys;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Nulling the window makes a second dismiss a no-op, and leaves show with no window to
			// use.
			popupWindow = null;
		}
	}
}
