/*
 * Drives the reader login screen and also serves as an entry point for other apps that call in
 * with a transaction request. onCreate restores the saved reader, builds a reader interface for it
 * and looks for call-in data, either in a "webcall" URI or in a "TransMessage" bundle. That data
 * is validated, checked against a signature and stored in the shared
 * AipGlobalParams.callInParameter. A login goes through attemptLogin and openReader, and the
 * server result arrives in onLoginResult, which routes on the response code. Most UI branches
 * depend on whether callInParameter carries a member ID: if it does, messages go to a status text
 * view, not a progress dialog, and credentials are never stored.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipApplication;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.CallInParameter;
import com.norvedex.core.model.TransactionData;
import com.norvedex.firmware.TransparencyFirmwareTask;
import com.norvedex.membership.QuotaParser;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.request.LoginCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.RsaUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.util.HashMap;

/**
 * Serves as its own click listener and as the LoginCallback that receives the membership server's
 * answer.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		LoginCallback {
	private EditText usernameField;
	private EditText passwordField;
	private EditText deviceField;
	private LinearLayout deviceLayout;
	private TextView helpView;
	/**
	 * Credentials for the next login. They come from preferences, from saved instance state, from
	 * the text fields on click, or from the caller's member ID and password in call-in mode, and
	 * onSaveInstanceState writes them back.
	 */
	String username;
	String password;
	private TextView readerStatusView;
	/**
	 * Reader used for login. onCreate loads it from preferences and onActivityResult replaces it;
	 * while it is null, attemptLogin sends the user to reader selection instead of connecting.
	 */
	private AIPDeviceInfo deviceInfo;

	/**
	 * Only initView creates this dialog, so it stays null on the member-ID call-in path, which
	 * never calls initView; every use checks for null.
	 */
	private ProgressDialog progressDialog = null;

	private CheckBox rememberCheckBox = null;

	/**
	 * 保存是否自动登录
	 */
	private Boolean autoLogin = null;

	/**
	 * Cancelled in onDestroy when it is set.
	 */
	TransparencyFirmwareTask loginTask;

	/**
	 * 联动 Bundl
	 */
	private Bundle webCallBundle = null;

	/**
	 * Static so that the static createReaderInterface, which also runs from the field initializer,
	 * can choose the reader factory by the last chosen device's name.
	 */
	private static AIPDeviceInfo lastDeviceInfo = null;

	/**
	 * Request code 4 makes onActivityResult open the reader right after a device is chosen; 0 only
	 * stores the choice.
	 */
	void openReaderSetActivity(final int requestCode) {
		Intent intent = new Intent(this, ReaderSetActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Binds the login layout's views and listeners, then picks initial credentials: from
	 * preferences on a fresh start, or from the saved bundle after recreation. Either path can
	 * turn on autoLogin; for example, remember-password on with a stored password "abc" fills the
	 * password field and sets autoLogin true.
	 */
	private void initView(Bundle instance) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		Button button = (Button) this.findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		helpView = (TextView) this.findViewById(R.id.login_help);
		helpView.setOnClickListener(this);
		usernameField = (EditText) this.findViewById(R.id.et_username);
		passwordField = (EditText) this.findViewById(R.id.et_pwd);
		deviceField = (EditText) this.findViewById(R.id.et_device);
		deviceLayout = (LinearLayout) this.findViewById(R.id.ll_device);
		rememberCheckBox = (CheckBox) this
				.findViewById(R.id.cbrememberpassword);

		usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));

		deviceLayout.setOnClickListener(this);

		rememberCheckBox
				.setOnCheckedChangeListener(new RememberPasswordCheckListener(
						this));

		// Logs whether the activity is being recreated from saved state.
		Log.e("LoginActivity", "" + (instance != null));
		if (instance == null) {
			if (AipSharedPreferences.getInstance(this).getRememberPassword()) {
				rememberCheckBox.setChecked(true);
				username = AipSharedPreferences.getInstance(this).getUserName();
				password = AipSharedPreferences.getInstance(this)
						.getUserPassword();
			} else {
				rememberCheckBox.setChecked(false);
				username = AipSharedPreferences.getInstance(this).getUserName();
				password = "";
			}

			// An empty string means nothing is stored, so only non-empty values reach the fields,
			// and only a non-empty password marks the screen for auto login.
			if (!username.equals("")) {
				usernameField.setText(username);
			}
			if (!password.equals("")) {
				passwordField.setText(password);
				autoLogin = true;
			}
			if (deviceInfo != null && !deviceInfo.getIdentifier().equals("")) {
				deviceField.setText(deviceInfo.getName());
			}
		} else {
			// Recreation always sets autoLogin, even when the bundle's strings are null.
			username = instance.getString("username");
			password = instance.getString("password");
			autoLogin = true;
		}
	}

	/**
	 * Turns the URI's transtype into bundle entries. Values that are not 1 to 9 digits are
	 * ignored, and nine digits at most (999999999) fit in an int, so Integer.valueOf cannot
	 * overflow. Only codes 901, 902, 903 and 905 store anything; 905 stores an empty amount. Any
	 * other number leaves webCallBundle empty, and onCreate's validation later rejects that.
	 * handleWebCallIntent must create webCallBundle first.
	 */
	private void dispatchWebCall(String transString, Uri param) {
		if (null == transString || !transString.matches("\\d{1,9}")) {
			return;
		}
		int transType = Integer.valueOf(transString);
		String memshipid = param.getQueryParameter("memshipid");
		String memberPwd = param.getQueryParameter("memberpwd");
		String isCipher = param.getQueryParameter("isCipher");

		if (transType == 901) {
			String amount = param.getQueryParameter("amount");
			saveWebCallParams(transString, amount, memshipid, memberPwd,
					isCipher, param);
		} else if (transType == 905) {
			saveWebCallParams(transString, "", memshipid, memberPwd,
					isCipher, param);
		} else if (transType == 902) {
			String amount = param.getQueryParameter("amount");
			String tradenum = param.getQueryParameter("tradenum");
			String systemnnum = param.getQueryParameter("systemnum");
			// 902 and 903 also carry the original trace and system numbers, which onLoginResult
			// later passes on as OldTraceNumber and RetriRefNum.
			webCallBundle.putString("tradenum", tradenum);
			webCallBundle.putString("systemnum", systemnnum);

			saveWebCallParams(transString, amount, memshipid, memberPwd,
					isCipher, param);
		} else if (transType == 903) {
			String amount = param.getQueryParameter("amount");
			String tradenum = param.getQueryParameter("tradenum");
			String systemnnum = param.getQueryParameter("systemnum");
			webCallBundle.putString("tradenum", tradenum);
			webCallBundle.putString("systemnum", systemnnum);

			saveWebCallParams(transString, amount, memshipid, memberPwd,
					isCipher, param);
		}
	}

	/**
	 * Copies the URI query values into webCallBundle under the keys onCreate reads back. The app
	 * ID is read as "appId" but stored as "appid". The amount comes from the argument, not from
	 * the URI. The member ID, password and cipher flag are stored only when all three are
	 * non-null, which is the same condition that enables member auto login in onCreate.
	 */
	private void saveWebCallParams(String tradeType, String amount,
			String memberID, String memPwd, String isCipher, Uri param) {
		StringBuilder sb = new StringBuilder();
		String appid = param.getQueryParameter("appId");
		sb.append("appid=" + appid);
		sb.append("&tradetype=" + tradeType);
		String orderid = param.getQueryParameter("orderid");
		sb.append("&orderid=" + orderid);
		sb.append("&amount=" + amount);
		String currenttime = param.getQueryParameter("currenttime");
		sb.append("&currenttime=" + currenttime);
		String endtime = param.getQueryParameter("endtime");
		sb.append("&endtime=" + endtime);
		String tradeOrin = param.getQueryParameter("tradeOrin");
		sb.append("&tradeOrin=" + tradeOrin);
		String tradeOrinKey = param.getQueryParameter("tradeOrinKey");
		sb.append("&tradeOrinKey=" + tradeOrinKey);
		if (memberID != null && memPwd != null && isCipher != null) {
			Log.i("SmartPosIC", "memship !=null");
			sb.append("&memberid=" + memberID);
			sb.append("&memberpwd=" + memPwd);
			sb.append("&iscipher=" + isCipher);
		}
		String arg = param.getQueryParameter("arg");
		sb.append("&arg=" + arg).append("qpos");

		webCallBundle.putString("appid", appid);
		webCallBundle.putString("tradetype", tradeType);
		webCallBundle.putString("orderid", orderid);
		webCallBundle.putString("amount", amount);
		webCallBundle.putString("currenttime", currenttime);
		webCallBundle.putString("endtime", endtime);
		webCallBundle.putString("tradeOrin", tradeOrin);
		webCallBundle.putString("tradeOrinKey", tradeOrinKey);
		String sign = param.getQueryParameter("sign");
		if (memberID != null && memPwd != null && isCipher != null) {
			webCallBundle.putString("memberid", memberID);
			webCallBundle.putString("memberpwd", memPwd);
			webCallBundle.putString("iscipher", isCipher);
		}

		webCallBundle.putString("arg", arg);
		webCallBundle.putString("sign", sign);
	}

	/**
	 * Builds the failure reply for a caller and closes the reader first. Every field comes from
	 * callInParameter, which must be non-null, and null values become empty strings. mid, tid,
	 * date, time and the reference numbers are always empty and result is always "1". For example,
	 * appid "A", tradetype "905", null orderid, amount "" and arg, and resultdesc "x" are signed
	 * as
	 * "appid=A&tradetype=905&orderid=&mid=&tid=&amount=&tradedate=&tradetime=&result=1&resultdesc=x&tradenum=&systemnum=&authnum=&arg=qpos".
	 */
	final Intent buildResultIntent(String resultdesc) {
		readerInterface.closeDevice(new CloseDeviceListenerAt(this));
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// CLEAR_TOP aims the intent at this activity, so an existing instance can receive it
		// through onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		StringBuffer sb = new StringBuffer();
		if (AipGlobalParams.callInParameter.getAppid() != null) {
			sb.append("appid=" + AipGlobalParams.callInParameter.getAppid());
		} else {
			sb.append("appid=");
		}
		if (AipGlobalParams.callInParameter.getTradeType() != null) {
			sb.append("&tradetype="
					+ AipGlobalParams.callInParameter.getTradeType());
		} else {
			sb.append("&tradetype=");
		}

		if (AipGlobalParams.callInParameter.getOrderid() != null) {
			sb.append("&orderid=" + AipGlobalParams.callInParameter.getOrderid());
		} else {
			sb.append("&orderid=");
		}
		sb.append("&mid=");
		sb.append("&tid=");

		if (AipGlobalParams.callInParameter.getAmount() != null) {
			sb.append("&amount=" + AipGlobalParams.callInParameter.getAmount());
		} else {
			sb.append("&amount=");
		}

		sb.append("&tradedate=");
		sb.append("&tradetime=");
		sb.append("&result=" + 1);
		sb.append("&resultdesc=" + resultdesc);
		sb.append("&tradenum=");
		sb.append("&systemnum=");
		sb.append("&authnum=");

		if (AipGlobalParams.callInParameter.getArg() != null) {
			sb.append("&arg=" + AipGlobalParams.callInParameter.getArg());
		} else {
			sb.append("&arg=");
		}

		sb.append("qpos");

		// The sign covers the fields in exactly this order with the "qpos" suffix, so a receiver
		// must rebuild the same string to verify it.
		String sign = Md5Util.md5(sb.toString());

		Log.e("LoginActivity", sb.toString() + "\n" + sign);

		if (AipGlobalParams.callInParameter.getAppid() != null) {
			intent.putExtra("appid", AipGlobalParams.callInParameter.getAppid());
		} else {
			intent.putExtra("appid", "");
		}

		if (AipGlobalParams.callInParameter.getTradeType() != null) {
			intent.putExtra("tradetype",
					AipGlobalParams.callInParameter.getTradeType());
		} else {
			intent.putExtra("tradetype", "");
		}

		if (AipGlobalParams.callInParameter.getOrderid() != null) {
			intent.putExtra("orderid",
					AipGlobalParams.callInParameter.getOrderid());
		} else {
			intent.putExtra("orderid", "");
		}

		intent.putExtra("mid", "");
		intent.putExtra("tid", "");
		if (AipGlobalParams.callInParameter.getAmount() != null) {
			intent.putExtra("amount",
					AipGlobalParams.callInParameter.getAmount());
		} else {
			intent.putExtra("amount", "");
		}

		intent.putExtra("tradedate", "");
		intent.putExtra("tradetime", "");

		if ("1" != null) {
			intent.putExtra("result", "1");
		} else {
			intent.putExtra("result", "");
		}

		if (resultdesc != null) {
			intent.putExtra("resultdesc", resultdesc);
		} else {
			intent.putExtra("resultdesc", "");
		}

		intent.putExtra("systemnum", "");
		intent.putExtra("tradenum", "");
		intent.putExtra("authnum", "");

		if (AipGlobalParams.callInParameter.getArg() != null) {
			intent.putExtra("arg", AipGlobalParams.callInParameter.getArg());
		} else {
			intent.putExtra("arg", "");
		}

		intent.putExtra("sign", sign);
		// Clears the shared call-in state once the reply exists, so later screens fall back to
		// normal login behaviour; a further call needs callInParameter to be set again.
		AipGlobalParams.callInParameter = null;
		return intent;
	}

	/**
	 * In member call-in mode the reader layout has no dialog, so the message goes to
	 * readerStatusView; otherwise it is shown in the progress dialog.
	 */
	final void showProgressMessage(String message) {
		if (AipGlobalParams.callInParameter == null
				|| AipGlobalParams.callInParameter.getMemberID() == null) {
			if (progressDialog != null) {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		} else {
			if (readerStatusView != null) {
				readerStatusView.setText(message);
			}
		}
	}

	/**
	 * Runs during construction, before onCreate, and uses whatever lastDeviceInfo an earlier
	 * instance left. onCreate and onActivityResult replace it once the real device is known.
	 */
	AIPReaderInterface readerInterface = createReaderInterface();

	/**
	 * Asks AIPReaderFactoryManager for the factory named after the last device, and uses "M35"
	 * when no device has been recorded.
	 */
	public static AIPReaderInterface createReaderInterface() {
		String name = "M35";
		if (lastDeviceInfo != null) {
			name = lastDeviceInfo.getName();
		}
		return AIPReaderFactoryManager.getFactory(name).getAIPReaderInstance();
	}

	/**
	 * Reads the launch URI. file_path is copied to the globals for any URI, even when it is absent
	 * (null). Only webcall=true creates a fresh webCallBundle and dispatches it; the method
	 * returns true even when transtype was rejected, and onCreate then fails validation on the
	 * empty bundle.
	 */
	private boolean handleWebCallIntent() {
		Uri param = this.getIntent().getData();
		if (param != null) {
			String isWebCall = param.getQueryParameter("webcall");
			AipGlobalParams.file_path = param.getQueryParameter("file_path");
			if ("true".equals(isWebCall)) {
				webCallBundle = new Bundle();
				String transString = param.getQueryParameter("transtype");
				Log.i("SmartPosIC", "tradeType" + transString);
				dispatchWebCall(transString, param);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks in order: no network shows a toast; no reader opens reader selection with request
	 * code 4 so login continues after a choice; otherwise it shows the connecting message and
	 * opens the reader.
	 */
	private void attemptLogin() {
		Log.e("LoginActivity", "true");
		if (!isNetworkAvailable()) {
			Toast.makeText(this, "无法联网！", Toast.LENGTH_SHORT).show();
		} else if (deviceInfo == null) {
			openReaderSetActivity(4);
		} else {
			showProgressMessage("连接设备中...");
			openReader();
		}
	}

	/**
	 * Hides the dialog but keeps it for the next message; in member call-in mode there is no
	 * dialog to hide.
	 */
	final void dismissProgressDialog() {
		if (AipGlobalParams.callInParameter == null
				|| AipGlobalParams.callInParameter.getMemberID() == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Used from onDestroy: dismisses the dialog only if it is showing, then drops the reference.
	 */
	private void releaseProgressDialog() {
		if (AipGlobalParams.callInParameter == null
				|| AipGlobalParams.callInParameter.getMemberID() == null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Routes the server result. The progress dialog is hidden first on every path. A successful
	 * request with success=true goes to the update dialogs or to ReaderStateActivity;
	 * success=false maps codes 0001 to 0005 and 1002/1004 to messages or dialogs; a failed request
	 * closes the reader and reports back.
	 */
	@Override
	public void onLoginResult(ResultStatus status, LoginResponse response) {

		Log.d("LoginActivity", "onRequestLogin");
		dismissProgressDialog();
		if (status == ResultStatus.REQUEST_SUCCESS) {
			if (response.getSuccess() == true) {
				// Credentials are stored only outside member call-in mode, so a caller's member
				// credentials never overwrite the user's saved login.
				if (AipGlobalParams.callInParameter == null
						|| AipGlobalParams.callInParameter.getMemberID() == null) {
					AipSharedPreferences.getInstance(this).setUserName(
							username);
					AipSharedPreferences.getInstance(this).setUserPassword(
							password);
				}
				// Quota data is parsed for every successful response, before the response code is
				// examined.
				QuotaParser.parseQuota(response.getObj().getQuota());
				if (response.getCode().equalsIgnoreCase("1001")) {
					// 手机app版本过期
					new AlertDialog.Builder(this).setTitle("手机版本已更新，请更新程序")
							.setCancelable(false)
							.setPositiveButton("是",
									new LoginConfirmListener(this, response))
							.setNegativeButton("否",
									new CallInLaunchListener(this)).show();
				} else if (response.getCode().equalsIgnoreCase("1003")) {
					// 固件版本过期
					new AlertDialog.Builder(this)
							.setTitle("固件版本已更新，请更新固件")
							.setMessage("执行更新操作时，确保设备端电量充足")
							.setCancelable(false)
							.setPositiveButton("是",
									new UpdateUrlDownloadListener(this, response))
							.setNegativeButton("否",
									new CallInLaunchListener(this)).show();
				} else if (response.getCode().equals("0000")) {
					AipGlobalParams.TERMLOGINFLAG = 0;
					TransactionData action = new TransactionData();
					// Call-in mode: the caller's fields are passed on in the transaction map. Only
					// for appid "0000000001" is tradetype parsed as the transaction type;
					// onCreate's digit check guarantees that it parses. 902 and 903 add the
					// original trace and reference numbers. This branch does not finish, so the
					// login screen remains to hand a result back.
					if (AipGlobalParams.callInParameter != null) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						if ("0000000001".equals(AipGlobalParams.callInParameter
								.getAppid())) {
							int transtype = Integer
									.valueOf(AipGlobalParams.callInParameter
											.getTradeType());
							action.setTransactionType(transtype);
							switch (transtype) {
							case 902:
							case 903:
								params.put(
										"OldTraceNumber",
										AipGlobalParams.callInParameter
												.getTradenum());
								params.put(
										"RetriRefNum",
										AipGlobalParams.callInParameter
												.getSystemnum());
								break;
							default:
								break;
							}
						}

						String money_amount = AipGlobalParams.callInParameter
								.getAmount();
						params.put("appid",
								AipGlobalParams.callInParameter.getAppid());
						params.put("orderid",
								AipGlobalParams.callInParameter.getOrderid());
						params.put("Amount", money_amount);
						params.put("currenttime",
								AipGlobalParams.callInParameter
										.getCurrenttime());
						params.put("endtime",
								AipGlobalParams.callInParameter.getEndtime());
						params.put("arg",
								AipGlobalParams.callInParameter.getArg());
						action.setTransactionData(params);
						Intent intent = new Intent(this,
								ReaderStateActivity.class);
						intent.putExtra("action", action);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);

					} else {
						// Normal mode uses transaction type 900 and closes the login screen,
						// because NO_HISTORY plus finish leaves neither screen on the back stack.
						action.setTransactionType(900);
						Intent intent = new Intent(this,
								ReaderStateActivity.class);
						intent.putExtra("action", action);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
						finish();
					}

				} else {
					// A success response with an unrecognised code closes the reader and shows a
					// generic error.
					readerInterface.closeDevice(new CloseDeviceListenerAu(
							this));
					Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
				}
			} else {
				// Failure codes 0001 to 0005 follow the same pattern: close the reader, prefer the
				// server's non-empty message over the local default, and in call-in mode return it
				// through buildResultIntent and finish.
				if (response.getCode().equalsIgnoreCase("0001")) {
					readerInterface.closeDevice(new CloseDeviceListenerAv(
							this));
					String msg = "发送数据格式错误";
					if (response.getMsg() != null
							&& !response.getMsg().equalsIgnoreCase("")) {
						msg = response.getMsg();
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (AipGlobalParams.callInParameter != null) {
						this.setResult(RESULT_OK, this.buildResultIntent(msg));
						finish();
					}
				} else if (response.getCode().equalsIgnoreCase("0002")) {
					readerInterface.closeDevice(new CloseDeviceListenerAw(
							this));
					String msg = "不存在该应用";
					if (response.getMsg() != null
							&& !response.getMsg().equalsIgnoreCase("")) {
						msg = response.getMsg();
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (AipGlobalParams.callInParameter != null) {
						this.setResult(RESULT_OK, this.buildResultIntent(msg));
						finish();
					}
				} else if (response.getCode().equalsIgnoreCase("0003")) {
					readerInterface.closeDevice(new CloseDeviceListenerAx(
							this));
					String msg = "校验签名错";
					if (response.getMsg() != null
							&& !response.getMsg().equalsIgnoreCase("")) {
						msg = response.getMsg();
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (AipGlobalParams.callInParameter != null) {
						this.setResult(RESULT_OK, this.buildResultIntent(msg));
						finish();
					}
				} else if (response.getCode().equalsIgnoreCase("0004")) {
					readerInterface.closeDevice(new CloseDeviceListenerAy(
							this));
					// For codes 0004 and 0005 the stored user name and password are wiped, but
					// only when the login used the screen's own credentials.
					if (AipGlobalParams.callInParameter == null
							|| AipGlobalParams.callInParameter.getMemberID() == null) {
						AipSharedPreferences.getInstance(this)
								.setUserName("");
						AipSharedPreferences.getInstance(this).setUserPassword(
								"");
					}
					String msg = "密码错误";
					if (response.getMsg() != null
							&& !response.getMsg().equalsIgnoreCase("")) {
						msg = response.getMsg();
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (AipGlobalParams.callInParameter != null) {
						this.setResult(RESULT_OK, this.buildResultIntent(msg));
						finish();
					}
				} else if (response.getCode().equalsIgnoreCase("0005")) {
					readerInterface
							.closeDevice(new CloseDeviceListenerBe(this));
					if (AipGlobalParams.callInParameter == null
							|| AipGlobalParams.callInParameter.getMemberID() == null) {
						AipSharedPreferences.getInstance(this)
								.setUserName("");
						AipSharedPreferences.getInstance(this).setUserPassword(
								"");
					}
					String msg = "用户不存在";
					if (response.getMsg() != null
							&& !response.getMsg().equalsIgnoreCase("")) {
						msg = response.getMsg();
					}
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					if (AipGlobalParams.callInParameter != null) {
						this.setResult(RESULT_OK, this.buildResultIntent(msg));
						finish();
					}
				} else if (response.getCode().equalsIgnoreCase("1002")) {
					// 手机app版本过期
					readerInterface
							.closeDevice(new CloseDeviceListenerBf(this));
					// Code 1002 closes the reader before asking about the app update; code 1004
					// asks about firmware without closing it.
					new AlertDialog.Builder(this).setTitle("手机版本已更新，请更新程序")
							.setCancelable(false)
							.setPositiveButton("是",
									new UpdateUrlDialogListener(this, response))
							.setNegativeButton("否",
									new AppUpdateDialogListener(this)).show();
				} else if (response.getCode().equalsIgnoreCase("1004")) {
					// 固件版本过期
					new AlertDialog.Builder(this)
							.setTitle("固件版本已更新，请更新程序")
							.setMessage("执行更新操作时，确保设备端电量充足")
							.setCancelable(false)
							.setPositiveButton("是",
									new FirmwareUrlDialogListener(this, response))
							.setNegativeButton("否",
									new FirmwareUpdateDialogListener(this))
							.show();
				} else {
					readerInterface.closeDevice(new CloseDeviceListenerBg(
							this));
					Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Any status other than REQUEST_SUCCESS is treated as a failed membership login.
			readerInterface.closeDevice(new CloseDeviceListenerBg(this));
			Toast.makeText(this, "会员系统登录失败", Toast.LENGTH_LONG).show();
			if (AipGlobalParams.callInParameter != null) {
				this.setResult(RESULT_OK, this.buildResultIntent("会员系统登录失败"));
				finish();
			}
		}
	}

	/**
	 * 打开读卡器
	 */
	public void openReader() {
		// Needs deviceInfo to be set. DeviceOpenListener holds this activity so the open result
		// can continue the login.
		readerInterface.openDevice(getApplicationContext(), deviceInfo,
				new DeviceOpenListener(this));
	}

	/**
	 * getActiveNetworkInfo is null when no network is active, and that counts as unavailable.
	 */
	boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) this
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	/**
	 * Handles the reader picker's reply, and only RESULT_OK. A device with a non-empty name is
	 * stored in preferences and in the static field, and the reader interface is rebuilt for it.
	 * Request code 4, from attemptLogin, then connects at once; code 0, from the device row, only
	 * records the choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			this.deviceInfo = (AIPDeviceInfo) data
					.getParcelableExtra("DeviceInfo");
			if (this.deviceInfo != null
					&& !this.deviceInfo.getName().equals("")) {
				if (AipGlobalParams.callInParameter == null
						|| AipGlobalParams.callInParameter.getMemberID() == null) {
					// In member mode the reader layout is shown and initView never ran, so
					// deviceField is null and must not be touched.
					deviceField.setText(this.deviceInfo.getName());
				}
				AipSharedPreferences.getInstance(this).setDeviceInfo(
						this.deviceInfo);
				LoginActivity.lastDeviceInfo = this.deviceInfo;
				readerInterface = createReaderInterface();
			}
			if (requestCode != 0) {
				if (requestCode == 4) {
					showProgressMessage("连接设备中...");
					openReader();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: {
			// Pulls focus onto the button and releases it before the fields are read.
			v.requestFocusFromTouch();
			v.clearFocus();
			username = usernameField.getText().toString();
			password = passwordField.getText().toString();
			// Checks the user name before the password, so only one toast shows even when both are
			// empty.
			if (username.equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				attemptLogin();
			}
			break;
		}
		case R.id.login_help: {
			Intent i = new Intent(this, HelpActivity.class);
			startActivity(i);
			break;
		}
		case R.id.ll_device: {
			// The saved device is cleared before the picker opens, so preferences hold a device
			// again only after a new one is chosen.
			AipSharedPreferences.getInstance(this).setDeviceInfo(null);
			openReaderSetActivity(0);
			break;
		}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle instance) {

		// Keeps the screen on while the reader connects and logs in.
		super.onCreate(instance);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		autoLogin = false;

		// Resets shared flags so that state left by earlier screens does not leak into this
		// launch.
		AipGlobalParams.isOther = false;

		deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo();
		// The static field is set before createReaderInterface so the factory matches the saved
		// device.
		LoginActivity.lastDeviceInfo = deviceInfo;
		readerInterface = createReaderInterface();
		// Holds whichever bundle supplies call-in data: the one built from the URI or the
		// TransMessage extra.
		Bundle webCallBundle = null;

		// 联动处理
		if (this.handleWebCallIntent()) {
			AipGlobalParams.isWebCall = true;
			webCallBundle = this.webCallBundle;
		} else {
			AipGlobalParams.isWebCall = false;
			Intent intent = this.getIntent();
			webCallBundle = intent.getBundleExtra("TransMessage");
		}

		if (webCallBundle != null) {
			// The call-in object is created before validation so that buildResultIntent can build
			// a reply from its still-null fields, which all become empty strings.
			AipGlobalParams.callInParameter = new CallInParameter();
			String appid = webCallBundle.getString("appid");
			String tradetype = webCallBundle.getString("tradetype");
			String orderid = webCallBundle.getString("orderid");
			String amount = webCallBundle.getString("amount");
			String tradeOrin = webCallBundle.getString("tradeOrin");
			String tradeOrinKey = webCallBundle.getString("tradeOrinKey");
			String currenttime = webCallBundle.getString("currenttime");
			String endtime = webCallBundle.getString("endtime");
			String arg = webCallBundle.getString("arg");
			String memberid = webCallBundle.getString("memberid");
			String memberpwd = webCallBundle.getString("memberpwd");
			String iscipher = webCallBundle.getString("iscipher");
			String sign = webCallBundle.getString("sign");

			// Rejects the call when any required field is missing or empty, or when tradetype is
			// not 1 to 9 digits.
			if (tradeOrin == null || tradeOrin.equals("") || tradeOrinKey == null
					|| tradeOrinKey.equals("") || appid == null
					|| appid.equals("") || tradetype == null
					|| !tradetype.matches("\\d{1,9}") || currenttime == null
					|| currenttime.equals("") || endtime == null
					|| endtime.equals("")) {
				this.setResult(RESULT_OK, this.buildResultIntent("非法调用"));
				finish();
				return;
			}

			// Every trade type except 905 must include an amount.
			if (!tradetype.equals("905") && (amount == null || amount.equals(""))) {
				this.setResult(RESULT_OK, this.buildResultIntent("非法调用"));
				finish();
				return;
			}

			// Rebuilds the caller's signature string. A missing orderid or arg becomes an empty
			// value, and member fields are added one by one if present. A null amount (allowed for
			// 905) is concatenated as the text "null", but a URI call stores "" and so gives
			// "&amount=".
			StringBuilder sb = new StringBuilder();
			sb.append("appid=" + appid);
			sb.append("&tradetype=" + tradetype);
			if (orderid != null) {
				sb.append("&orderid=" + orderid);
			} else {
				sb.append("&orderid=");
			}
			sb.append("&amount=" + amount);
			sb.append("&currenttime=" + currenttime);
			sb.append("&endtime=" + endtime);
			sb.append("&tradeOrin=" + tradeOrin);
			sb.append("&tradeOrinKey=" + tradeOrinKey);
			if (memberid != null) {
				sb.append("&memberid=" + memberid);
			}
			if (memberpwd != null) {
				sb.append("&memberpwd=" + memberpwd);
			}
			if (iscipher != null) {
				sb.append("&iscipher=" + iscipher);
			}
			if (arg != null) {
				sb.append("&arg=" + arg);
			} else {
				sb.append("&arg=");
			}
			sb.append("qpos");

			String str = Md5Util.md5(sb.toString());

			Log.e("LoginActivity", "validsign:" + sign);
			Log.e("LoginActivity", "comparesign:" + str);
			// The comparison ignores case, and a missing sign always fails.
			if (sign == null || !sign.equalsIgnoreCase(str)) {
				this.setResult(RESULT_OK, this.buildResultIntent("参数校验值错误"));
				finish();
				return;
			}

			// Copies the validated values into the shared call-in object. authnum, tradenum and
			// systemnum are not covered by the signature.
			AipGlobalParams.callInParameter.setAppid(webCallBundle
					.getString("appid"));
			AipGlobalParams.callInParameter.setTradeType(webCallBundle
					.getString("tradetype"));
			AipGlobalParams.callInParameter.setAuthnum(webCallBundle
					.getString("authnum"));
			AipGlobalParams.callInParameter.setTradenum(webCallBundle
					.getString("tradenum"));
			AipGlobalParams.callInParameter.setSystemnum(webCallBundle
					.getString("systemnum"));
			if (orderid != null) {
				AipGlobalParams.callInParameter.setOrderid(webCallBundle
						.getString("orderid"));
			}
			AipGlobalParams.callInParameter.setAmount(webCallBundle
					.getString("amount"));
			
			AipGlobalParams.callInParameter.setTradeOrin(webCallBundle
					.getString("tradeOrin"));
			AipGlobalParams.callInParameter.setTradeOrinKey(webCallBundle
					.getString("tradeOrinKey"));
			AipGlobalParams.callInParameter.setArg(webCallBundle
					.getString("arg"));
			AipGlobalParams.callInParameter.setCurrenttime(currenttime);
			AipGlobalParams.callInParameter.setEndtime(endtime);
			AipGlobalParams.callInParameter.setMemberID(webCallBundle
					.getString("memberid"));
			AipGlobalParams.callInParameter.setMemberPWD(webCallBundle
					.getString("memberpwd"));
			AipGlobalParams.callInParameter.setMemberIsCipher(webCallBundle
					.getString("iscipher"));
			// With all three member fields present, the member ID and password are used to log in
			// at once. iscipher "1" means the password is used as given; any other value
			// RSA-encrypts it with the public key of the app's signing certificate.
			if (memberid != null && memberpwd != null && iscipher != null) {
				autoLogin = true;
				String str_memberpwd = memberpwd;
				if (!iscipher.equals("1")) {
					str_memberpwd = RsaUtil.encrypt(memberpwd,
							ApkUtil.getSignaturePublicKey(this));
				}
				username = memberid;
				password = str_memberpwd;

				// The reader status layout replaces the login form, so readerStatusView is the
				// only view bound on this path.
				setContentView(R.layout.v2_reader_activity);
				readerStatusView = (TextView) this
						.findViewById(R.id.tv_reader_status);
				if (autoLogin) {
					attemptLogin();
				}
			} else {
				// A call-in without full member credentials shows the normal form; initView's
				// saved password decides whether the login starts on its own.
				setContentView(R.layout.login_activity);
				initView(instance);
				if (autoLogin) {
					attemptLogin();
				}
			}
		} else {
			// A plain launch clears any leftover call-in state so that every mode check treats
			// this as a normal login.
			setContentView(R.layout.login_activity);
			initView(instance);
			AipGlobalParams.callInParameter = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the dialog on destroy keeps a showing dialog from outliving its window.
		releaseProgressDialog();
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling, including the back key, is delegated to the application's exit logic.
		return AipApplication.ExitApp(keyCode, event, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("LoginActivity", "onNewIntent");
		// Any intent delivered to the running instance is handed back to the caller as the result,
		// and the screen closes.
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The password is saved in the state bundle as it stands, which in member mode may be the
		// encrypted form; initView reads both values back and turns on autoLogin.
		outState.putString("username", username);
		outState.putString("password", password);
	}

}
