/*
 * Holds a PopupWindow so callers can check or close it; while the window is null, isShowing
 * returns false and dismiss does nothing.
 */
package com.pelrorex.baofeng.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 可消失弹出窗
 */
public final class DismissablePopupAlt {
	private PopupWindow popupWindow;
	
	public final boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public final void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Closes the popup stored in its popup field on any click; that field has to be set first.
	 */
	static class DismissClickListener implements View.OnClickListener {
		DismissablePopupAlt popup;

		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	}
}
