/*
 * Changes the logged-in user's password on the membership server. onClick checks that the old, new
 * and confirmation fields are non-empty and that the confirmation matches the new password. It
 * then builds a ModifyPasswordRequest with app and device details, the stored user name and
 * password, and the old and new passwords encrypted with RsaUtil using the key from
 * ApkUtil.getSignaturePublicKey. MembershipClient delivers the reply to onModifyPasswordResult,
 * which closes the progress dialog and, on success, stores the new value in AipSharedPreferences
 * before finishing. The dialog is non-cancelable, so the screen stays blocked until that callback
 * runs.
 */
package com.norvedex.core.activity.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.model.CommonResponse;
import com.norvedex.membership.model.ModifyPasswordRequest;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.ModifyPasswordCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

import java.security.PublicKey;

/**
 * 用户密码修改界面
 */
public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener, ModifyPasswordCallback {

	private ProgressDialog progressDialog = null;

	private EditText newEdit = null;
	private EditText originalEdit = null;
	private EditText confirmEdit = null;
	private Button submitButton = null;

	private String pendingPassword = null; // 待提交服务器的新密码

	@Override
	public void onModifyPasswordResult(ResultStatus status, CommonResponse response) {
		// The dialog is dismissed first on every path, including a network failure, so the user
		// can submit again.
		progressDialog.dismiss();
		if (status == ResultStatus.REQUEST_SUCCESS) {
			// A request that completes can still be a rejection; only getSuccess() returning true
			// counts as a change.
			if (response.getSuccess()) {
				Toast.makeText(this, "修改密码成功", Toast.LENGTH_LONG).show();
				// pendingPassword holds the encrypted new password set in onClick, so that
				// encrypted form is what the preferences receive.
				AipSharedPreferences.getInstance(this).setUserPassword(pendingPassword);
				finish();
			} else {
				Toast.makeText(this, "修改密码失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "网络故障", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {

			String originalText = originalEdit.getText().toString();
			String nText = newEdit.getText().toString();
			String confirmText = confirmEdit.getText().toString();

			if (originalText == null || originalText.equalsIgnoreCase("")) {
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_LONG).show();
			} else if (nText == null || nText.equalsIgnoreCase("")) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
			} else if (confirmText == null || confirmText.equalsIgnoreCase("")) {
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_LONG).show();
			} else if (!confirmText.equals(nText)) {
				Toast.makeText(this, "密码不一致，请重新确认新密码", Toast.LENGTH_LONG).show();
			} else {
				// The dialog is shown before the request is built, and only onModifyPasswordResult
				// dismisses it.
				progressDialog.show();

				ModifyPasswordRequest request = new ModifyPasswordRequest();
				request.setAppcd("10000");
				String appver = AipGlobalParams.appVersionName;
				String hwver = AipGlobalParams.hardware;

				request.setHwver(hwver);
				request.setAppver(appver);
				request.setDevicecd(AipGlobalParams.POSSN);
				String username = AipSharedPreferences.getInstance(this).getUserName();
				request.setUsername(username);
				String password = AipSharedPreferences.getInstance(this).getUserPassword();
				// The request carries the stored current password alongside the encrypted old
				// password that the user typed.
				request.setPassword(password);

				PublicKey publicKey = ApkUtil.getSignaturePublicKey(this);
				String oPassword = RsaUtil.encrypt(originalText, publicKey);
				request.setOpassword(oPassword);
				String nPassword = RsaUtil.encrypt(nText, publicKey);
				request.setNpassword(nPassword);
				pendingPassword = nPassword;

				// The signature text joins app code, app version, device serial and user name with
				// '|'. For example, with app version 1.2 it reads "10000|1.2|<serial>|<user>"
				// before encryption.
				String sign = "10000" + "|" + appver + "|" + AipGlobalParams.POSSN + "|" + username;
				String encodeSign = RsaUtil.encrypt(sign, publicKey);
				request.setSign(encodeSign);

				MembershipClient modifyMembershipClient = new MembershipClient(this);

				// The activity itself is passed as the callback, so the reply arrives in
				// onModifyPasswordResult.
				modifyMembershipClient.modifyPassword("http://203.0.113.20:8092/smart/smartCgPwd.service", request, this);
			}
		} else if (v.getId() == R.id.setting_back_iv){
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_change_pwd_activity);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		findViewById(R.id.setting_back_iv).setOnClickListener(this);
		
		originalEdit = (EditText) findViewById(R.id.et_original);
		newEdit = (EditText) findViewById(R.id.et_new);
		confirmEdit = (EditText) findViewById(R.id.et_confirm);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("修改中...");

	}

}
