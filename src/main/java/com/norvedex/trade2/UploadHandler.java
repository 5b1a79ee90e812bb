/*
 * Handler owned by QpbocOfflineUpload as uiHandler: message code 1 uploads the flow at the owner's
 * current uploadIndex from both lists, chaining uploads after each delete; other codes are
 * ignored.
 */
package com.norvedex.trade2;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
    final QpbocOfflineUpload owner;

    UploadHandler(QpbocOfflineUpload qpbocofflineupload) {
        owner = qpbocofflineupload;
    }

    @Override
    public void handleMessage(Message message1) {
        super.handleMessage(message1);
        switch (message1.what) {
            case 1:
                // upload the next stored flow
                owner.uploadFlow(owner.flowResults.get(owner.uploadIndex), owner.tradeDataList.get(owner.uploadIndex));
                break;
            default:
                break;
        }
    }
}
