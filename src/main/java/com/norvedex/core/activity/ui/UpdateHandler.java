/*
 * Acts on the result codes posted by the update-check threads, on the handler's thread: 1 shows
 * the device update dialog for devUpdate, 2 reports the latest version, 3 shows the app update
 * dialog for appUpdate, and 4 reports a parse failure.
 */
package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvedex.R;

class UpdateHandler extends Handler {
    final BanBenInfoActivity activity;

    UpdateHandler(BanBenInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                String msg0 = activity.getResources().getString(R.string.is_apdate_dev_str);
                activity.showUpdateDialog(activity.devUpdate, msg0);
                break;
            case 2:
                Toast.makeText(activity, "亲，您已经是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                String msg2 = activity.getResources().getString(R.string.is_update_app_str);
                activity.showUpdateDialog(activity.appUpdate, msg2);
                break;
            case 4:
                Toast.makeText(activity, "文件解析失败", Toast.LENGTH_SHORT).show();
                break;
            // Codes other than 1 to 4 are ignored.
            default:
                break;
        }
    }
}
