/*
 * Settings screen showing the stored page count; tapping its field opens a dialog with a list of
 * choices, and PageCountAdapter and PageCountSelectListener handle that list.
 */
package com.norvedex.core.activity.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvedex.R;
import com.norvedex.core.model.AipSharedPreferences;

/**
 * 参数设置活动类
 * 
 */
public class CanshuSettingActivity extends BaseActivity implements
		View.OnClickListener {
	
	Dialog dialog;
	EditText pageCountEdit = null;

	/**
	 * 返回和编辑框和默认值设置
	 */
	private void initViews() {
		findViewById(R.id.setting_back_iv).setOnClickListener(this);
		pageCountEdit = (EditText) findViewById(R.id.lianshu_et);
		// The stored page count is read from AipSharedPreferences and shown as text through string
		// concatenation.
		pageCountEdit.setText(""+AipSharedPreferences.getInstance(this).getPageCount());
		// A tap on the field opens the choice dialog through onClick.
		pageCountEdit.setOnClickListener(this);
	}
	
	/**
	 * 页数设置
	 */
	private void showPageCountDialog() {		
		// Each tap builds a new dialog and overwrites the field; the dialog can be dismissed with
		// back.
		dialog = new Dialog(this, R.style.dialDialog);
		dialog.setCancelable(true);
		
		View lianshuView = LayoutInflater.from(this).inflate(R.layout.lianshu_ui, null);
		ListView listView = (ListView) lianshuView.findViewById(R.id.lianNum_lv);
		listView.setAdapter(new PageCountAdapter(this));
		// Both the adapter and the listener receive this activity, which is how the listener can
		// reach back to the screen.
		listView.setOnItemClickListener(new PageCountSelectListener(this));
		dialog.setContentView(lianshuView);
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_iv:// 返回页面
			finish();
			break;
			
		case R.id.lianshu_et:// 页数设置				
			showPageCountDialog();
			break;			

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_canshu_ui);
		initViews();
	}
}
