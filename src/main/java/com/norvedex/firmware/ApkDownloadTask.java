/*
 * Downloads an APK from the URL given as the first execute argument into external storage as
 * temp.apk, shows a horizontal, non-cancelable progress dialog, and then hands the file to ApkUtil
 * for installation. HttpUtil.downloadFile drives the DownloadListener methods: onStart sets the
 * dialog's maximum, and onProgress forwards each step through publishProgress so that
 * updateProgress runs on the UI thread. A download exception is caught and logged and leaves the
 * result null, so installDownloadedApk only closes the dialog.
 */
package com.norvedex.firmware;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.DownloadListener;
import com.norvedex.utils.HttpUtil;

import java.io.File;

public class ApkDownloadTask extends AsyncTask<String, Integer, File> implements DownloadListener {

    private ProgressDialog progressDialog;
    private Context context;

    public ApkDownloadTask(Context context) {
        super();
        this.context = context;
        // The dialog is shown here, at construction and before execute, and onPreExecute calls
        // show again on the same dialog.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected File downloadFile(String... strings) {
        File file = null;

        try {
            String folder = Environment.getExternalStorageDirectory().toString();
            file = HttpUtil.downloadFile(strings[0], folder, "temp.apk", this);
            // Publishing the dialog's maximum fills the bar once the download returns; for
            // example, a maximum of 200 sets the progress to 200.
            publishProgress(new Integer[]{progressDialog.getMax()});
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
        progressDialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(File result) {
        installDownloadedApk(result);
    }

    protected void installDownloadedApk(File result) {
        progressDialog.dismiss();
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        Log.e("DownloadingAsynTask", "下载成功");
        ApkUtil.installApk(result, context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    public void onStart(int totalStep) {
        progressDialog.setMax(totalStep);
    }

    @Override
    public void onProgress(int currentStep) {
        publishProgress(new Integer[]{currentStep});

    }

    @Override
    public void onFinish() {

    }

}
