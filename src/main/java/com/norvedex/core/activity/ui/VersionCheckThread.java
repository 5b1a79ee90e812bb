/*
 * Background check for an app update: it downloads the update XML, parses the entry for the
 * activity's productCode into appUpdate, dismisses the progress dialog, and posts 2, 3 or 4 to the
 * activity's handler, matching the cases UpdateHandler handles.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.HttpUtil;
import com.norvedex.utils.UpdateXmlParser;

import java.io.InputStream;

class VersionCheckThread extends Thread {
    final BanBenInfoActivity activity;

    VersionCheckThread(BanBenInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputStream xmlStream = null;
        try {
            xmlStream = HttpUtil.openStream("https://download.example/updateconfig.xml");
            if (xmlStream != null) {
                activity.appUpdate = UpdateXmlParser.parseUpdateData(xmlStream, activity.productCode);
            }
            activity.checkDialog.dismiss();
            Integer versionCode;
            Integer currentVersionCode;
            if (activity.appUpdate != null) {
                // the last two characters of the installed version name are its version number
                currentVersionCode = Integer.valueOf(AipGlobalParams.appVersionName.substring(AipGlobalParams.appVersionName.length() - 2, AipGlobalParams.appVersionName.length()));
                // Both sides are compared as integers, so appVersionName "1.0.12" against server
                // version "13" gives 12 < 13; the thread then sends 3 when a URL is present or 4
                // when it is missing, while an equal or higher local number sends 2.
                versionCode = Integer.valueOf(activity.appUpdate.getVersion());
                if (currentVersionCode >= versionCode) {
                    activity.handler.sendEmptyMessage(2);
                } else if (activity.appUpdate.getUrl() != null) {
                    activity.handler.sendEmptyMessage(3);
                } else {
                    activity.handler.sendEmptyMessage(4);
                }
            } else {
                activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // A version string that fails to parse throws NumberFormatException and lands here:
            // the dialog closes and no message is sent.
            activity.checkDialog.dismiss();
            e.printStackTrace();
        }
    }
}
