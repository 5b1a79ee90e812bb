/*
 * Puts a pending transaction behind a manager check. The manager account and password are
 * collected, the password and a device identity string are RSA-encrypted with the public key of
 * the app's signing certificate, and the request goes out through MembershipClient. The result
 * arrives in onManagerVerifyResult, which hides the progress dialog. It then either forwards the
 * launching intent's "action" TransactionData to ReaderStateActivity and finishes, or shows a
 * toast chosen by the response code.
 */
package com.norvedex.core.activity.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.request.ManagerVerifyCallback;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.membership.model.CommonResponse;
import com.norvedex.membership.model.ManagerVerifyRequest;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

import java.security.PublicKey;

public class AdminConfirmPassword extends BaseActivity implements View.OnClickListener,ManagerVerifyCallback{
    
    private EditText adminAccountEdit;
    private EditText passwordEdit;
    
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceStat) {
	super.onCreate(savedInstanceStat);
	setContentView(R.layout.v2_admin_confirm_password_activity);
	
	findViewById(R.id.btn_confirm).setOnClickListener(this);
	
	progressDialog = new ProgressDialog(this);
	// Non-cancelable, so the dialog stays up until onManagerVerifyResult dismisses it.
	progressDialog.setCancelable(false);
	progressDialog.setMessage("验证管理员...");
	
	adminAccountEdit = ((EditText) findViewById(R.id.et_adminaccount));
	// The account field starts prefilled with "99", so normally only the password has to be typed.
	adminAccountEdit.setText("99");
	passwordEdit = (EditText) findViewById(R.id.et_adminpassword);
    }

    @Override
    public void onClick(final View v) {
	switch (v.getId()) {
	case R.id.btn_confirm:
	    ManagerVerifyRequest request = new ManagerVerifyRequest();
	    request.setAppcd("10000");
	    String version = AipGlobalParams.appVersionName;
	    request.setAppver(version);
	    request.setDevicecd(AipGlobalParams.POSSN);
	    String username = AipSharedPreferences.getInstance(this).getUserName();
	    request.setUsername(username);
	    String managerName = adminAccountEdit.getText().toString();
	    String mPassword = passwordEdit.getText().toString();
	    
	    // An empty account or password returns before the progress dialog is shown, so no request
	    // is sent.
	    if(managerName.equals("")){
	    	Toast.makeText(this, "请输入管理员账号", Toast.LENGTH_LONG).show();
	    	return;
	    }
	    if(mPassword.equals("")){
	    	Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
	    	return;
	    }
	    
	    progressDialog.show();
	    
	    request.setManger(managerName);
	    PublicKey publicKey = ApkUtil.getSignaturePublicKey(this);
	    String encryptPwd = "";
	    encryptPwd = RsaUtil.encrypt(mPassword, publicKey);
	    String signData = "";
	    // The signed text joins app code, version, device serial and stored user name with "|",
	    // the same values set on the request. For example, 10000, 1.2, S1 and u give
	    // "10000|1.2|S1|u".
	    String rawData = "10000" + "|" + version + "|" +
	    		AipGlobalParams.POSSN + "|" + username;
	    signData = RsaUtil.encrypt(rawData, publicKey);
	    request.setMpassword(encryptPwd);
	    
	    request.setPassword(AipSharedPreferences.getInstance(this).getUserPassword());
	    request.setHwver(AipGlobalParams.hardware);
	    request.setSign(signData);
	    
	    MembershipClient client = new MembershipClient(this);
	    String url = "http://203.0.113.20:8092/smart/smartVerifyManger.service";
	    // Returns before the answer arrives; this activity is passed as the ManagerVerifyCallback
	    // that receives it.
	    client.managerVerify(url, request, this);
	    break;

	default:
	    break;
	}
    }

    @Override
    public void onManagerVerifyResult(ResultStatus status,
	    CommonResponse commonResponse) {
	progressDialog.dismiss();
	
	String text ="";
	if(status ==ResultStatus.REQUEST_SUCCESS){
		if(commonResponse.getSuccess()){
			Intent intent = new Intent(this, ReaderStateActivity.class);
			// The Parcelable received from the caller is passed on unchanged, so the transaction
			// type chosen before the check (for example 902 for void) reaches ReaderStateActivity.
			TransactionData transaction = getIntent().getParcelableExtra("action");
			intent.putExtra("action", transaction);
			startActivity(intent);
			finish();
			return;
			
		}else{
			// Codes 0001 to 0005 map to fixed messages: bad data format, unknown app, signature
			// check failed, wrong password and unknown user. Any other code gives the
			// unknown-error text.
			if(commonResponse.getCode().equalsIgnoreCase("0001")){
				text = "发送数据格式错误";
			}else if(commonResponse.getCode().equalsIgnoreCase("0002")){
				text = "不存在该应用";
			}else if(commonResponse.getCode().equalsIgnoreCase("0003")){
				text = "校验签名错";
			}else if(commonResponse.getCode().equalsIgnoreCase("0004")){
				text = "密码错误";
			}else if(commonResponse.getCode().equalsIgnoreCase("0005")){
				text = "用户不存在" ;
			}else{
				text =  "未知错误";
			}
		}
	}else{
	    // Any status other than REQUEST_SUCCESS is shown as a network fault, whatever the response
	    // holds.
	    text = "网络故障";
	}	
	Toast.makeText(this, text, Toast.LENGTH_LONG).show();	
    }
    
}
