/*
 * Shows the installed version name on a title-less splash screen, then runs SplashNavigator after
 * one second in the foreground. The delayed jump follows the visible lifecycle: onResume posts it
 * with a fresh one-second delay and onPause cancels it. Leaving before the second is up stops the
 * jump, and returning restarts the full wait.
 */
package com.norvedex.core.activity.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.norvedex.R;

public class SplashScreen extends BaseActivity {
    private Handler handler;
    private Runnable jumpRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.v2_splash_activity);

        // 获取本地版本号
        TextView tvVersionCode = (TextView) findViewById(R.id.splash_tv_version);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            tvVersionCode.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreen", "获取版本号失败");
            // If the version lookup fails, the line is left blank and the splash carries on.
            tvVersionCode.setText("");
        }

        handler = new Handler();
        jumpRunnable = new SplashNavigator(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps only one pending jump if onResume runs again without an onPause in
        // between.
        handler.removeCallbacks(jumpRunnable);
        handler.postDelayed(jumpRunnable, 1000);
    }
}
