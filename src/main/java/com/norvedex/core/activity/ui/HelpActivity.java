/*
 * Help screen: shows the app version and device information, a FAQ list from string arrays, a link
 * to the feedback screen and a dial dialog. connectDevice opens the saved reader device through
 * HelpOpenDeviceListener while a progress dialog shows. On failure, showDeviceError closes the
 * dialog and the device and shows the no-device text. onCreate loads the questions and answers,
 * sends message 1 to HelpHandler, then connects.
 */
package com.norvedex.core.activity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.HelpListAdapter;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class HelpActivity extends BaseActivity implements View.OnClickListener{
	private TextView appVersionTv;
	TextView deviceVersionTv;
	private TextView ideaTv = null;
	private TextView dialTv = null;
	ListView helpListView = null;
	private LinearLayout backLl = null;
	private Dialog dialDialog = null;
	String[] questions = null;
	String[] answers = null;
	HelpListAdapter helpAdapter = null;
	/**
	 * Stays null unless set elsewhere; onClick swaps null for an empty string before passing it
	 * on.
	 */
	private String posNum = null;
	/**
	 * Starts empty, so the feedback screen receives a non-null version string until another value
	 * is set.
	 */
	private String hardwareVersion = "";
	ProgressDialog progressDialog = null;
	private AIPDeviceInfo deviceInfo;
	String noDeviceText;
	/**
	 * Created in the field initializer, when the activity is constructed and before onCreate.
	 */
	AIPReaderInterface readerInterface = LoginActivity.createReaderInterface();
	private Handler handler = new HelpHandler(this);
	
	private void callPhone(String number){
		// ACTION_CALL places the call directly instead of opening the dialer, which Android allows
		// only with the phone-call permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number)));
	}
	
	private void connectDevice(){
		// 设置软件版本, 设备序列号和硬件版本
		appVersionTv.setText(AipGlobalParams.appVersionName);
		// Set here so showDeviceError has text to show; it is null until connectDevice runs.
		noDeviceText = "当前没有可用设备";
		deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo(); 
		if(deviceInfo!=null){
			// The dialog exists only when device info was saved, which is why showDeviceError
			// checks it for null.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在连接设备...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			readerInterface.openDevice(this.getApplicationContext(), deviceInfo, new HelpOpenDeviceListener(this));
		}else{
			deviceVersionTv.setText(noDeviceText);
		}
	}
	
	private void showDialServiceDialog() {
		// A new dialog is built on each tap; its two buttons route to onClick, which dismisses the
		// most recent one.
		dialDialog = new Dialog(this,R.style.dialDialog);
		dialDialog.setCancelable(true);
		View view = View.inflate(this, R.layout.dial_service_ui, null);
		Button cancelBt = (Button) view.findViewById(R.id.cancel_bt);
		Button dialBt = (Button) view.findViewById(R.id.dial_bt);
		cancelBt.setOnClickListener(this);
		dialBt.setOnClickListener(this);
		dialDialog.setContentView(view);
		dialDialog.show();
    }
	
	/**
	 * 异常提示
	 */
	public void showDeviceError(int errCode, String errMsg){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		Log.e("HelpActivity", "ERROR! "+errCode+" "+errMsg);
		Toast toast=Toast.makeText(HelpActivity.this,"读取设备序列号失败", Toast.LENGTH_SHORT);
		toast.show();
		// After a failure the device is closed and the version field falls back to the no-device
		// text.
		readerInterface.closeDevice(new HelpCloseListener(this));
		deviceVersionTv.setText(noDeviceText);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.help_back_ll:
				finish();
				break;
			case R.id.idea_tv:
				Intent intent = new Intent(HelpActivity.this,SendIdeaActivity.class);
				if(posNum==null){
					posNum = "";
				}
				intent.putExtra("posNum", posNum);
				intent.putExtra("hardwarVerStr", hardwareVersion);
				startActivity(intent);
				break;
			case R.id.dial_tv:
				showDialServiceDialog();
				break;
			case R.id.dial_bt:
				// The dialog is dismissed before the call screen starts.
				dialDialog.dismiss(); 
				callPhone("5550100");
				break;
			case R.id.cancel_bt:
				dialDialog.dismiss();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		appVersionTv = (TextView)findViewById(R.id.app_version_tv);
		deviceVersionTv = (TextView)findViewById(R.id.device_version_tv);
		backLl = (LinearLayout)findViewById(R.id.help_back_ll);
		ideaTv = (TextView)findViewById(R.id.idea_tv);
		dialTv = (TextView)findViewById(R.id.dial_tv);
		helpListView = (ListView)findViewById(R.id.help_lv);
		backLl.setOnClickListener(this);
		ideaTv.setOnClickListener(this);
		dialTv.setOnClickListener(this);
		Resources res = getResources();
		questions= res.getStringArray(R.array.help_question);
		answers = res.getStringArray(R.array.help_answer);
		// Sent after both arrays are loaded, so the handler can use them.
		handler.sendEmptyMessage(1);
		
		helpListView.setOnItemClickListener(new HelpItemClickListener(this));
		
		// Runs last, after every view it writes to has been found.
		this.connectDevice();
	}
}
