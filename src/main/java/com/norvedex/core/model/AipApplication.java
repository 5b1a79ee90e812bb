/*
 * Holds the process-wide Application object and a card-reader handle, and offers two ways to shut
 * the app down. onCreate stores the instance for getInstance and then initialises the reader
 * singleton. Both exit paths close the reader if it is connected, cancel notification id 0, finish
 * the given activity, end the package through ActivityManager and stop the upload service held in
 * AipGlobalParams. ExipApp runs these steps at once, while ExitApp runs them only after the user
 * confirms a dialog raised by the back key.
 */
package com.norvedex.core.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvedex.utils.ApkUtil;
import com.landicorp.mpos.allinpay.reader.AIPReader;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

public class AipApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance and both exit paths, which call getPackageName on
	 * it, need the Application to have been created first.
	 */
	private static AipApplication m_appInstance = null;
	
	/**
	 * Obtained once when the class is loaded, from the factory registered under the fixed key
	 * "M35"; both exit paths test and close this handle rather than going through
	 * AIPReader.getInstance().
	 */
	static AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	
	/**
	 * 获取全局操作对象的引用.
	 * 
	 * @return 全局操作对象
	 */
	public static AipApplication getInstance() {
		return m_appInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published before init, so code reached from init can already use
		// getInstance.
		m_appInstance = this;
		init();
	}
	
	public void init() {
		AIPReader.getInstance().init(this);
	}

	/**
	 * 退出程序.
	 */
	public static void ExipApp(final Activity activity) {
		if(aipReader.isConnected()){
			// The close callback is empty, so none of the following steps depend on whether or
			// when the close succeeds.
			aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
				@Override
				public void closeSucc() {
				}
			});
		}

		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		String packagename = AipApplication.getInstance().getPackageName();
		ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		activity.finish();
		// The value from ApkUtil.getVersionCode picks the call that ends the package: below 8
		// restartPackage is used, and 8 or above killBackgroundProcesses; both target this app's
		// own package name.
		int ver = ApkUtil.getVersionCode(activity);
		if(ver < 8){
			am.restartPackage(activity.getPackageName());
		}else{
			am.killBackgroundProcesses(packagename);
		}

		// Stopping the service and clearing the shared reference means a second exit call skips
		// this step instead of stopping it again.
		if (AipGlobalParams.tcUploadService != null) {
			AipGlobalParams.tcUploadService.stopSelf();
			AipGlobalParams.tcUploadService = null;
		}
	}

    public static boolean ExitApp(int keyCode,KeyEvent event,final Activity activity)
    {
        // Only the first back-key event opens the dialog; key repeats (getRepeatCount above 0) and
        // other keys fall through, and the method returns false on every path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0))
        {
            AlertDialog exitDialog = new AlertDialog.Builder(activity)
                    .create();
            exitDialog.setTitle("系统提示");
            exitDialog.setMessage("确定要退出吗?");
            DialogInterface.OnClickListener dialoglis = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // One listener serves both buttons and tells them apart by the which argument:
                    // negative just cancels the dialog, positive performs the same shutdown steps
                    // as ExipApp.
                    switch (which)
                    {
                        case AlertDialog.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                        case AlertDialog.BUTTON_POSITIVE:
                            if(aipReader.isConnected()){
                                aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                                    @Override
                                    public void closeSucc() {
                                    }
                                });
                            }

                            NotificationManager m_notifyManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
                            m_notifyManager.cancel(0);
                            String packagename = AipApplication.getInstance().getPackageName();
                            ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                            activity.finish();
                            int ver = ApkUtil.getVersionCode(activity);
                            if(ver < 8){
                                am.restartPackage(activity.getPackageName());
                            }else{
                                am.killBackgroundProcesses(packagename);
                            }
                            if (AipGlobalParams.tcUploadService != null) {
                                AipGlobalParams.tcUploadService.stopSelf();
                                AipGlobalParams.tcUploadService = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // setButton binds the positive button and setButton2 the negative one, matching the
            // two cases dialoglis handles.
            exitDialog.setButton("确定", dialoglis);
            exitDialog.setButton2("取消", dialoglis);
            exitDialog.show();
            return false;
        }
        return false;
    }
}
