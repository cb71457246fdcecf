/*
 * Dialog with a fixed message, a left and a right button, and a "remember" checkbox; it passes
 * each button tap and every checkbox toggle to an optional RememberClickListener. The message is
 * taken in the constructor and written into the layout in onCreate.
 */
package com.lorririx.durian.common.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorririx.smart.common.R;

/**
 * ClassName:RememberDialog <br/>
 * Function: 自定义交互框. <br/>
 *
 */
public class RememberDialog extends CommonDialog implements
		android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private final String content;
	private Activity activity;
	private RememberClickListener rememberListener;

	public RememberDialog(Activity context, int theme, String content) {
		super(context, theme);
		activity = context;
		this.content = content;
	}

	/**
	 * Listeners are wired before the content is filled, and the rounded background is applied only
	 * when a window exists.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.remember_dialog);
		TextView mContent = (TextView) findViewById(R.id.remember_dialog_content);
		TextView leftView = (TextView) findViewById(R.id.remember_dialog_leftView);
		TextView rightView = (TextView) findViewById(R.id.remember_dialog_rightView);
		CheckBox rememberCB = (CheckBox) findViewById(R.id.remember_dialog_checkbox);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		rememberCB.setOnCheckedChangeListener(this);
		mContent.setText(content);
		this.init(activity);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawableResource(R.drawable.round_border);
		}
	}

	/**
	 * Clicks are told apart by view id; with no listener set they are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.remember_dialog_leftView) {
			if (rememberListener != null)
				rememberListener.onLeftBtnClicked();
		} else if (view.getId() == R.id.remember_dialog_rightView) {
			if (rememberListener != null)
				rememberListener.onRightBtnClicked();
		}
	}

	public void setRememberListener(RememberClickListener listener) {
		this.rememberListener = listener;
	}

	public interface RememberClickListener {
		void onLeftBtnClicked();

		void onRightBtnClicked();

		void onRememberCheckBoxSelected(boolean checked);
	}

	/**
	 * Runs on every toggle, including programmatic ones, and passes the new state through.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (rememberListener != null)
			rememberListener.onRememberCheckBoxSelected(isChecked);
	}
}
