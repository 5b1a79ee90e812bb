/*
 * Maps taps on the settings list in MerchantAccountFragment to actions by position. Position 0
 * opens the cancel-transaction dialog, and positions 1 to 4 start the password, parameter, version
 * and help screens.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SettingsMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MerchantAccountFragment host;

    SettingsMenuItemClickListener(MerchantAccountFragment host) {
        this.host = host;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions outside 0 to 4 fall through with no action, so a new list row needs a matching
        // case here.
        switch (position) {
            case 0: // 取消交易
                host.showCancelDialog();
                break;
            case 1: // 密码修改
                // Intents use host.activity as the context but are started through the fragment's
                // own startActivity.
                Intent registerActivity = new Intent(host.activity, PasswordModifyActivity.class);
                host.startActivity(registerActivity);
                break;
            case 2:// 参数设定
                Intent canShuIntent = new Intent(host.activity, CanshuSettingActivity.class);
                host.startActivity(canShuIntent);
                break;
            case 3:// 版本信息
                Intent banBenIntent = new Intent(host.activity, BanBenInfoActivity.class);
                host.startActivity(banBenIntent);
                break;
            case 4:// 帮助
                Intent helpIntent = new Intent(host.activity, HelpActivity.class);
                host.startActivity(helpIntent);
                break;
        }

    }
}
