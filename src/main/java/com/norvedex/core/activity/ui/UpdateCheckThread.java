/*
 * Background check for a device update: it downloads the update XML, parses the entry for the
 * activity's manufacturer and model into devUpdate, dismisses the progress dialog, and posts 1
 * (update offered) or 2 (already current) to the activity's handler.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.HttpUtil;
import com.norvedex.utils.UpdateXmlParser;

import java.io.InputStream;

class UpdateCheckThread extends Thread {
    final BanBenInfoActivity activity;

    UpdateCheckThread(BanBenInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputStream xmlStream = null;

        try {
            xmlStream = HttpUtil.openStream("https://download.example/updateconfig.xml");
            if (xmlStream != null) {
                activity.devUpdate = UpdateXmlParser.parseDeviceUpdateData(xmlStream, activity.manufacturer, activity.deviceModel);
            }
            activity.checkDialog.dismiss();
            if (activity.devUpdate != null) {
                // Any difference from delVersionName counts as an update, not only a higher
                // version.
                if (!AipGlobalParams.delVersionName.equals(activity.devUpdate.getVersion())) {
                    activity.handler.sendEmptyMessage(1);
                } else {
                    activity.handler.sendEmptyMessage(2);
                }
            } else {
                activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // On any exception the dialog is still dismissed, but no message is sent.
            activity.checkDialog.dismiss();
            e.printStackTrace();
        }
    }
}
