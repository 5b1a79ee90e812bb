/*
 * When the username field loses focus while empty, shows a short toast prompt; gaining focus, or
 * leaving with text in the field, does nothing.
 */
package com.norvedex.core.activity.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class UsernameFocusListener implements View.OnFocusChangeListener
{
	final LoginActivity activity;
	
	UsernameFocusListener(LoginActivity loginactivity)
	{
		super();
		activity = loginactivity;
	}
	
	public void onFocusChange(View view, boolean flag)
	{
		if(flag)
			return;
		if(((EditText)view).getText().toString().equalsIgnoreCase(""))
			Toast.makeText(activity, "\u8BF7\u8F93\u5165\u7528\u6237\u540D", Toast.LENGTH_SHORT).show();
	}
}
