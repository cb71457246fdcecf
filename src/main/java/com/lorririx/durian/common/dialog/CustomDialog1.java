/*
 * Abstract base for dialogs that listen for view clicks; the click handler is empty, so subclasses
 * override onClick.
 */
package com.lorririx.durian.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class CustomDialog1 extends Dialog
	implements android.view.View.OnClickListener {

	protected CustomDialog1(Context context)
	{
		super(context);
	}
	
	 @Override
	 public void onClick(View v)
	  {
		 
	  }
}
