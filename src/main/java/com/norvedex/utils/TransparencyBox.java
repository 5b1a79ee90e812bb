/*
 * Shows either a horizontal progress dialog or a spinner dialog over an Activity with no content
 * view, driven through static methods. The static methods record the requested mode, message and
 * maximum in static fields and post a show or hide task to the front of the main looper's queue.
 * onCreate publishes the running Activity in instance and calls showCurrentDialog, which reads
 * those fields. setMax and updateProgress also reach through instance to change a dialog that is
 * already showing, and onDestroy clears instance and dismisses both dialogs.
 */
package com.norvedex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TransparencyBox extends Activity {	
	private ProgressDialog progressDialog;
	private ProgressDialog spinnerDialog;
	
	
	/**
	 * The running Activity, or null when there is none; set in onCreate and cleared in onDestroy.
	 */
	static TransparencyBox instance = null; 
	/**
	 * Applied to a newly created progress dialog only when nonzero; dismiss resets it to 0.
	 */
	static int maxProgress;
	
	
	/**
	 * mode为1,progress模式
	 * mode为2,spinner模式 
	 * mode为0,关闭窗口模式
	 */
	static int dialogMode = 0;
	static String message = "";
	
	
	public static void setMax(int max){
		maxProgress = max;
		// Calling setMax also switches to progress mode with the last message and posts a show
		// task.
		TransparencyBox.showProgress(message);
		if(TransparencyBox.instance != null && instance.progressDialog != null){
			TransparencyBox.instance.progressDialog.setMax(max);
		}
	}

	
	public static void updateProgress(int progress){
		TransparencyBox.showProgress(message);
		if(TransparencyBox.instance != null && TransparencyBox.instance.progressDialog != null){
			// The progress value is applied only while an Activity with a progress dialog exists;
			// otherwise only the show request is posted.
			TransparencyBox.instance.progressDialog.setProgress(progress);
		}
	}
	
	
	public static void showProgress(String msg) {
		message = msg;
		dialogMode = 1;
		postShow();
	}
	
	
	/**
	 * 判断是否是在外部
	 * @param context
	 * @param event
	 * @return
	 */
	private boolean isOutsideTouch(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
	}

	static void postShow(){
		// postAtFrontOfQueue runs the task ahead of any other pending messages on the main thread.
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new ShowTransparencyBoxTask());
	}
	
	public static void showSpinner(String msg) {
		message = msg;
		dialogMode = 2;
		postShow();
	}

	public static void dismiss() {
		dialogMode = 0;
		maxProgress = 0;
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new HideTransparencyBoxTask()); //需要放到UI线程中的队列的前面
	}
	
	
	void showCurrentDialog(){
		// Progress mode hides the spinner and reuses a single progress dialog, created lazily as a
		// horizontal bar that cannot be cancelled.
		if(dialogMode == 1) { //progress模式
			if (spinnerDialog != null) { 
				spinnerDialog.dismiss();
			}
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	
				if(maxProgress != 0){
					progressDialog.setMax(maxProgress);
				}
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(message);
			progressDialog.show();
		}else if(dialogMode == 2){ //spinner模式
			if (progressDialog != null) { 
				progressDialog.dismiss();
			}		
			if (spinnerDialog == null) {
				spinnerDialog = new ProgressDialog(this);
				spinnerDialog.setCancelable(false);
			}
			spinnerDialog.setMessage(message);
			spinnerDialog.show();
		}else{
			// Any other mode falls through to dismiss, which sets mode 0 and posts the hide task.
			dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        instance = this;
        showCurrentDialog();
        Log.e("TransparencyBox","onCreate");
	}		
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if(progressDialog!=null){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
        if(spinnerDialog!=null){
        	spinnerDialog.dismiss();
        	spinnerDialog = null;
        }
        Log.e("TransparencyBox","onDestroy");
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  //点击返回不取消
		  if(keyCode == KeyEvent.KEYCODE_BACK){
			  return true;
		  }
		  return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A down event beyond the window's decor bounds, widened by the touch slop, is
			// consumed so that it skips the default handling.
			if(isOutsideTouch(this, event)){
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
