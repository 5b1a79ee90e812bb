/*
 * Second step of the reader login, run once the device has opened. On success it records the
 * reader's serial number and software version in AipGlobalParams, builds a signed LoginRequest and
 * sends it through MembershipClient, with the activity passed as the final argument. On error it
 * dismisses the progress dialog, shows a toast and closes the reader. All activity state is
 * reached through openListener.activity.
 */
package com.norvedex.core.activity.ui;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

import java.security.PublicKey;

class DeviceInfoListener implements AIPReaderListeners.GetDeviceInfoListener {
    final DeviceOpenListener openListener;

    DeviceInfoListener(DeviceOpenListener deviceopenlistener) {
        super();
        openListener = deviceopenlistener;
    }

    /**
     * Closing the reader here ends the login attempt; the close callback takes no further action.
     */
    public void onError(int i, String s) {
        openListener.activity.dismissProgressDialog();
        Toast.makeText(openListener.activity, "读取设备序列号失败", Toast.LENGTH_SHORT)
                .show();
        openListener.activity.readerInterface.closeDevice(
                new CloseDeviceAfterInfoErrorListener(this));
    }

    public void onGetDeviceInfoSucc(MPosAIPDeviceInfo mposaipdeviceinfo) {
        openListener.activity.showProgressMessage("登录中...");
        Log.e("LoginActivity", "GetDeviceInfo");
        // POSSN must be set before the signature text below is built, because that text includes
        // it.
        AipGlobalParams.POSSN = mposaipdeviceinfo.getDeviceSN();
        AipGlobalParams.delVersionName = mposaipdeviceinfo
                .getDeviceSoftVer();
        // The software version is logged as the hardware version and stored as
        // AipGlobalParams.hardware, which then becomes the request's hwver.
        String softVersion = mposaipdeviceinfo.getDeviceSoftVer();
        Log.e("LoginActivity", (new StringBuilder("HardwareVersion:")).append(softVersion)
                .toString());
        AipGlobalParams.hardware = softVersion;
        LoginRequest loginrequest = new LoginRequest();
        loginrequest.setAppcd("10000");
        String appVersionName = AipGlobalParams.appVersionName;
        Log.e("LoginActivity", (new StringBuilder("version:")).append(appVersionName)
                .toString());
        loginrequest.setAppver(appVersionName);
        loginrequest.setDevicecd(AipGlobalParams.POSSN);
        loginrequest.setUsername(openListener.activity.username);
        loginrequest.setHwver(AipGlobalParams.hardware);
        PublicKey publickey = ApkUtil.getSignaturePublicKey(openListener.activity);
        // The fields are joined by '|', e.g. "10000|<app version>|<serial>|<username>", and then
        // encrypted by RsaUtil with the key from ApkUtil.getSignaturePublicKey.
        String signPlain = (new StringBuilder("10000"))
                .append("|").append(appVersionName).append("|").append(AipGlobalParams.POSSN)
                .append("|").append(openListener.activity.username).toString();
        String sign = RsaUtil.encrypt(signPlain, publickey);
        // The password is sent as the activity holds it; the sign covers only the app code,
        // version, serial and username.
        loginrequest.setPassword(openListener.activity.password);
        loginrequest.setSign(sign);
        (new MembershipClient(openListener.activity)).doLogin(
                "http://203.0.113.10:8092/smart/smartLogin.service",
                loginrequest, openListener.activity);
    }
}
