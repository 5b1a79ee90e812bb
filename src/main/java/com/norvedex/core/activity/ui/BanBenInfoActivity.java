/*
 * Shows the app and device firmware versions and lets the user check for and install an update of
 * either. A tap on a check row records the kind in checkType, shows the spinner dialog and starts
 * a background check thread. showUpdateDialog builds a non-cancelable dialog whose update button
 * reads checkType. That button starts either a firmware download with a progress bar or an APK
 * download, so checkType must not change between the check and that tap. onCreate also takes the
 * device model from the stored device info.
 */
package com.norvedex.core.activity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.UpdateData;
import com.norvedex.firmware.ApkDownloadTask;
import com.norvedex.firmware.FirmwareDownloadTask;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class BanBenInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so all instances share it, and each onCreate replaces it.
	 */
	private static AIPDeviceInfo deviceInfo = null;
	ProgressDialog checkDialog;

	UpdateData appUpdate;
	UpdateData devUpdate;
	String manufacturer = "Landi";// 设备的厂商名称
	String deviceModel = "M35";// 设备的型号名称
	ProgressDialog downloadDialog = null;
	String productCode = "vAM01";
	private Dialog updateDialog = null;
	/**
	 * 0 means app and 1 means firmware. onClick sets it before starting each check and reads it
	 * when the update button is tapped.
	 */
	private int checkType = 0;// 获取升级源

	// 初始化dialog
	void showUpdateDialog(final UpdateData updateData,
			String titleStr) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.update_ui, null);
		// A new dialog is built on each call and kept in updateDialog. Both of its buttons dismiss
		// that instance.
		updateDialog = new Dialog(this, R.style.dialDialog);
		updateDialog.setCancelable(false);
		// Both buttons go to this activity's onClick, next to the version rows, and are told apart
		// by id.
		dialogView.findViewById(R.id.update_bt).setOnClickListener(this);
		dialogView.findViewById(R.id.no_update_bt).setOnClickListener(this);
		TextView cont = (TextView) dialogView.findViewById(R.id.update_content_tv);
		cont.setText(updateData.getScription());
		TextView title = (TextView) dialogView.findViewById(R.id.update_title_tv);
		title.setText(titleStr);
		updateDialog.setContentView(dialogView);
		updateDialog.show();
	}

	// 固件更新
	private void downloadUpdate(String url) {
		// Reuses the dialog made in onCreate, so this must not run before onCreate.
		downloadDialog.setTitle(getResources().getString(
				R.string.load_title_str));
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// 固件的下载和界面的更新
		FirmwareDownloadTask downloadTask = new FirmwareDownloadTask(this,
				new DownloadProgressListener(this));
		downloadTask.execute(url);
	}

	Handler handler = new UpdateHandler(this);

	// 展开ui
	private void initViews() {
		TextView appTextView = (TextView) findViewById(R.id.appVesion_tv);
		TextView devTextView = (TextView) findViewById(R.id.devVesion_tv);
		appTextView.setText(AipGlobalParams.appVersionName);
		devTextView.setText(AipGlobalParams.delVersionName);
		findViewById(R.id.up_appVesion_tv).setOnClickListener(this);
		findViewById(R.id.up_devVesion_tv).setOnClickListener(this);
		findViewById(R.id.setting_back_iv).setOnClickListener(this);
	}

	// 检查固件更新
	private void checkDevUpdate() {
		UpdateCheckThread cwThread = new UpdateCheckThread(this);
		cwThread.start();
	}

	// 检查app更新
	private void checkAppUpdate() {
		VersionCheckThread cwThread = new VersionCheckThread(this);
		cwThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_iv:
			this.finish();
			break;
		case R.id.up_appVesion_tv:
			checkDialog.setMessage("检查中...");
			checkType = 0;
			checkDialog.show();
			checkAppUpdate();
			break;
		case R.id.up_devVesion_tv:
			checkDialog.setMessage("检查中...");
			checkType = 1;
			checkDialog.show();
			checkDevUpdate();
			break;
		case R.id.update_bt:
			// These buttons exist only after showUpdateDialog, so the matching devUpdate or
			// appUpdate is read at tap time. A checkType other than 0 or 1 only dismisses the
			// dialog.
			if (checkType == 1) {
				this.downloadUpdate(devUpdate.getUrl());
			} else if (checkType == 0) {
				new ApkDownloadTask(this).execute(appUpdate.getUrl());
			}
			updateDialog.dismiss();
			break;
		case R.id.no_update_bt:
			updateDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appvesion_ui);
		checkDialog = new ProgressDialog(this);
		checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo();
		Log.i("BanBenInfoActivity", deviceInfo.getName());
		// The model is the part of the stored device name before the first dash. For example,
		// "M35-01" gives "M35", which replaces the default model.
		int firstIndex = deviceInfo.getName().indexOf("-");
		deviceModel = deviceInfo.getName().substring(0, firstIndex);
		downloadDialog = new ProgressDialog(this);
		initViews();
	}

}
