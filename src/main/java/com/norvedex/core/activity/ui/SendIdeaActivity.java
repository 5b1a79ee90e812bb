/*
 * Sends user feedback: the typed text goes to MembershipClient.sendIdea along with a URL whose
 * query string carries the POS number, user name, OS version, phone model, app version and
 * firmware version. The POS number and firmware version come from intent extras. The reply arrives
 * in onIdeaSent, which closes the progress dialog. A missing reply or unreadable JSON shows a
 * result dialog, while a parsed reply posts message 1 or 2 to SendIdeaHandler.
 */
package com.norvedex.core.activity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.SendIdeaCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SendIdeaActivity extends BaseActivity implements View.OnClickListener,SendIdeaCallback{
	private EditText contentInput = null;
	private LinearLayout backLayout = null;
	private Button sendButton = null;
	private String posNum = null;
	private ProgressDialog progressDialog = null;// 发送意见等待的弹出框
	/**
	 * Rebuilt on each showBackDialog call; its two buttons are handled in onClick, which dismisses
	 * whichever dialog is current.
	 */
	private Dialog dialog = null;
	
	private String hardwareVersion = null;
	
	/**
	 * Receives what == 1 on success, and what == 2 with the server's "msg" in the bundle on
	 * failure.
	 */
	private Handler handler = new SendIdeaHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_idea_ui);
		posNum = getIntent().getStringExtra("posNum");
		hardwareVersion = getIntent().getStringExtra("hardwarVerStr");
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMax(10);
		progressDialog.setCancelable(false);
		initViews();
	}
	
	/*send idea result dialog */
	final void showBackDialog(String msg){
		// 创建自定义样式dialog
		dialog = new Dialog(SendIdeaActivity.this, R.style.dialDialog);
		// The dialog can be closed with back, and both of its buttons lead to a plain dismiss.
		dialog.setCancelable(true);
		View v = View.inflate(SendIdeaActivity.this,R.layout.send_back_dialog, null);
		Button cancel = (Button) v.findViewById(R.id.cancel_bt);
		Button ok = (Button) v.findViewById(R.id.ok_bt);
		TextView backContent = (TextView) v.findViewById(R.id.back_content_tv);

		cancel.setOnClickListener(SendIdeaActivity.this);
		backContent.setText(msg);
		ok.setOnClickListener(SendIdeaActivity.this);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * String.valueOf turns a null value into the text "null", which is then encoded, and "Android
	 * 9" becomes "Android+9". UTF-8 is always supported, so the checked exception is rethrown as
	 * an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void initViews(){
		contentInput = (EditText) findViewById(R.id.send_content_tv);
		backLayout = (LinearLayout) findViewById(R.id.send_idea_back_ll);
		sendButton = (Button) findViewById(R.id.send_idea_bt);
		backLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String userName = null;
		String osVersion = null;
		String phoneModel = null;
		switch(v.getId()){
			case R.id.cancel_bt:
				dialog.dismiss();
				break;
			case R.id.ok_bt:
				dialog.dismiss();
				break;
			case R.id.send_idea_bt:
				String content = contentInput.getText().toString().trim();
				// Whitespace-only input counts as empty, so no request is sent and the progress
				// dialog is not shown.
				if(content.equals("")){
					Toast.makeText(this, "请提交你宝贵的意见" , Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog.show();
				
				userName = AipSharedPreferences.getInstance(SendIdeaActivity.this).getUserName();
				osVersion = android.os.Build.VERSION.RELEASE; 
				phoneModel = android.os.Build.MODEL;
				String appVersion=AipGlobalParams.appVersionName;
				
				// Only the query values are encoded here; the feedback text goes to sendIdea as a
				// separate argument.
				String sendUrl = "http://203.0.113.20:28080/ifuServer/adviceController/advice?posNum="+encodeParam(posNum)+"&telNum="+encodeParam(userName)+
						"&os_ver="+encodeParam(osVersion)+"&phone_model="+encodeParam(phoneModel)+"&app_ver="+encodeParam(appVersion)+"&fw_ver="+encodeParam(hardwareVersion);
				new MembershipClient(SendIdeaActivity.this).sendIdea(sendUrl, content, this);
				
				break;
			case R.id.send_idea_back_ll:
				finish();
				break;
		}
	}

	@Override
	public void onIdeaSent(String result) {
		// Dismissed first so that every outcome below ends the waiting state.
		progressDialog.dismiss();//当提交意见结果回来之后dismiss 等待状态
		if(result==null){
			// A null result is treated as a network failure.
			showBackDialog("网路链接问题");
		}else{
			try {
				JSONObject jsol = new JSONObject(result);
				// Without a "success" key, or without "msg" on failure, getBoolean or getString
				// throws JSONException and the data-error dialog is shown.
				if (jsol.getBoolean("success")) {
					handler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("msg", jsol.getString("msg"));
					msg.what = 2;
					msg.setData(b);
					handler.sendMessage(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				showBackDialog("服务器返回数据异常");
			}
		}
	}
}
