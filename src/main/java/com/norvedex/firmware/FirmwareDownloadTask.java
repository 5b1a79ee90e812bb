/*
 * Downloads a firmware image from the URL given to execute into the app's files directory as
 * firmware.bin, then opens the reader and writes the image to it, reporting each stage through a
 * DownloadView. The path runs from doInBackground to handleResult on the UI thread, then to
 * FirmwareOpenListener.openSucc, then to reader.updateFirmware with a FirmwareUpdateListener,
 * whose callbacks feed onStart, onProgress and onDownloadComplete back into this task. Completion
 * and errors close the reader and post a runnable to the main looper that dismisses the view and
 * calls notifyResult.
 */
package com.norvedex.firmware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.utils.DownloadListener;
import com.norvedex.utils.HttpUtil;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;

import java.io.File;

@SuppressLint("NewApi")
public class FirmwareDownloadTask extends AsyncTask<String, Integer, File> implements DownloadListener,DownloadCallback {

	Context context;
	DownloadView view;
	/**
	 * One reader from the M35 factory is held statically, so all tasks of this class and their
	 * listeners share it; the listeners reach it through this field.
	 */
	static AIPReaderInterface reader=AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	public FirmwareDownloadTask(Context context,DownloadView view) {
		super();
		this.context = context;
		this.view = view;
		
	}

	

	
	@Override
	@SuppressWarnings("deprecation")
	protected void onPreExecute() {
		view.showMessage("正在下载固件...");
		super.onPreExecute();
	}

	protected File downloadFile(String... strings) {
		File file = null;

		try {
			
			Log.d("DownloadingAsynTask", context.getFilesDir().getAbsolutePath());
			file = HttpUtil.downloadFile(strings[0], context.getFilesDir().getAbsolutePath(), "firmware.bin", this);
			// After the HTTP download returns, the progress is set to 50 against whatever maximum
			// onStart last set.
			publishProgress(new Integer[]{50});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected File doInBackground(String... params) {
		return downloadFile(params);
	}

	
	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}




	protected void updateProgress(Integer... values) {
        Log.e("TransparencyBox", "values = "+values[0]);
		view.setProgress(values[0]);
		super.onProgressUpdate(values);
	}




	@Override
	protected void onCancelled() {
		view.onDismiss();
		super.onCancelled();
	}




	@Override
	protected void onCancelled( File result) {
		handleCancelled(result);
	}




	protected void handleCancelled(File result) {
		super.onCancelled(result);
		view.onDismiss();
	}




	@Override
	protected void onPostExecute(File result) {
		handleResult(result);
	}




	protected void handleResult(File result) {
		super.onPostExecute(result);
		if (result == null) {
			Log.e("DownloadingAsynTask", "下载固件失败");
            Toast.makeText(context,	"下载固件失败", Toast.LENGTH_SHORT).show();
            view.onDismiss();
		} else {
			Log.e("DownloadingAsynTask", "下载固件成功");
			view.showMessage("固件更新中，请勿断电");
			// The device info stored in AipSharedPreferences selects the reader to open, and the
			// downloaded file travels with the open listener so it can be written once the open
			// succeeds.
			reader.openDevice(context, AipSharedPreferences.getInstance(context).getDeviceInfo(), new FirmwareOpenListener(this,result));
		}
	}


	
	@Override
	public void onStart(int totalStep) {
		view.setMax(totalStep);
	}


	@Override
	public void onProgress(int currentStep) {
		
		publishProgress(new Integer[]{currentStep});
	}




	@Override
	public void onFinish() {
		
	}




	@Override
	public void onDownloadComplete() {
		reader.closeDevice(new DownloadCompleteCloseListener(this));
		// Posting to the main looper keeps the Toast and DownloadView calls on the UI thread,
		// whatever thread the reader calls back on; the close and the post start together rather
		// than one after the other.
		new Handler(Looper.getMainLooper()).post(new DownloadCompleteRunnable(this)); 
	}




	@Override
	public void onDownloadError(int arg0) {
		reader.closeDevice(new DownloadErrorCloseListener(this));
		new Handler(Looper.getMainLooper()).post(new DownloadErrorRunnable(this,arg0));
	}




	@Override
	public void onDownloadProgress(int arg0, int arg1) {
		Log.e("DownloadingAsynTask","onDownloadProgress");
	}
	
	
	
}
