/*
 * Reads the card reader's stored offline qPBOC flows and uploads each one to the server, deleting
 * it from the reader once the server accepts it. startUpload resets state, opens the reader if
 * needed and queries the flow count; flows are then read one by one into the parallel lists
 * flowResults and tradeDataList, while totalAmount sums their amounts. startSendTc uploads entry
 * 0; each accepted upload deletes a reader flow and posts to uiHandler, which uploads the next
 * entry. The caller's handler gets code 0 with a message text, 1 when a stage finishes, or 2 when
 * there is nothing to read.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class QpbocOfflineUpload extends ReaderSocketBase {
    private AIPReaderInterface readerInterface = null;
    protected Context context;
    private Handler handler = null;
    private Message message = null;
    /**
     * Flow count reported by the reader; reading stops once flowIndex reaches it.
     */
    private int offlineCount = 0;
    /**
     * 0-based list position of the next flow to upload, read by UploadHandler; zero also makes
     * uploadFlow open a new server connection.
     */
    int uploadIndex = 0;
    /**
     * The caller's list is filled and cleared in place; while reading and uploading, entry i pairs
     * with flowResults entry i.
     */
    public List<JsonTradeData> tradeDataList = null;
    List<MPosAIPQpbocReadFlowResult> flowResults;
    /**
     * 1-based reader index of the flow being read, unlike the 0-based list positions.
     */
    private int flowIndex = 1;
    private Double totalAmount = 0.0d;
    private AipSharedPreferences preferences = null;

    protected AIPDeviceInfo deviceInfo;
    private String memberNo;

    public QpbocOfflineUpload(Handler hand, SSLSocketOperator operator, Context cont, List<JsonTradeData> tradeDataList,
                              String loginNo) {
        super(operator);
        readerInterface = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
        this.context = cont;
        this.handler = hand;
        this.memberNo = loginNo;
        this.tradeDataList = tradeDataList;
        this.flowResults = new ArrayList<MPosAIPQpbocReadFlowResult>();
        deviceInfo =  AipSharedPreferences.getInstance(context).getDeviceInfo();
        operator.setSocketOperatorListener(this);
        preferences = AipSharedPreferences.getInstance(context);
    }

    /**
     * Adds the flow's amount to totalAmount and returns a clone of requestData with this flow's
     * card data, amount, date and time, plus the hardware serial from the device info in
     * preferences. A null or empty date or time leaves the template's value.
     */
    public JsonTradeData buildTradeData(MPosAIPQpbocReadFlowResult res) {
        BigDecimal b1 = new BigDecimal(FormatUtil.recoverAmount(res.getAmount()));
        // The sum is formed in BigDecimal from the total's decimal string rather than by adding
        // doubles.
        totalAmount = new BigDecimal(Double.toString(totalAmount)).add(b1).doubleValue();
        MPosAIPDeviceInfo deviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
        JsonTradeData jsonTradeData = (JsonTradeData) requestData.clone();
        jsonTradeData.setTrans_name("qpboc TC/SC上送");
        jsonTradeData.setBusiness_code("0000000001");
        jsonTradeData.setEMVCardNo(res.getPanSerial());
        jsonTradeData.setPan(res.getPan());
        jsonTradeData.setAmount(res.getAmount());
        if (res.getDate() != null && !res.getDate().equals(""))
            jsonTradeData.setPos_date(FormatUtil.toFullDate(res.getDate()));
        if (res.getTime() != null && !res.getTime().equals(""))
            jsonTradeData.setPos_time(res.getTime());
        jsonTradeData.setPsam_no(deviceInfo.getHardwareSN());
        return jsonTradeData;
    }

    public void checkOfflineFlows() {
        Log.e(logTag, "isConnected=true");
        readerInterface.getOfflineFlowNum(new OfflineFlowNumRetryListener(this));
    }

    /**
     * Stores the count as text. With no flows it zeroes the stored amount and sends code 2;
     * otherwise it reads flow flowIndex, and the chain continues in onFlowRead.
     */
    public void onOfflineFlowCount(int count) {
        Log.e(logTag, "count=" + count);
        preferences.setCount(count + "");
        if (count == 0) {
            Log.e(logTag,"暂无数据");
            preferences.setAmount("0");
            handler.sendEmptyMessage(2);
        } else {
            Log.e(logTag,"readAOfflineFlow");
            offlineCount = count;
            readerInterface.readAOfflineFlow(flowIndex, new ReadOfflineFlowListener(this));
        }
    }

    /**
     * Ends a read, count or delete step after a reader error: drops the server connection, clears
     * both lists, resets totalAmount, uploadIndex and flowIndex, zeroes the stored count and
     * amount, and sends code 0.
     */
    public void onReaderError(int errCode, String errMsg) {
        Log.d(logTag, errCode + errMsg);
        if (socketOperator != null) {
            socketOperator.disconnect();
        }
        tradeDataList.clear();
        flowResults.clear();
        totalAmount = 0.0d;
        uploadIndex = 0;
        flowIndex = 1;
        preferences.setCount("0");
        preferences.setAmount("0");
        message = new Message();
        message.what = 0;
        message.obj = "读卡器出错：" + errMsg + ",请稍候重试";
        handler.sendMessage(message);
    }

    /**
     * With a count of 3, flows 1, 2 and 3 are read; after the third, flowIndex 3 is not below 3,
     * so the total is stored and code 1 sent, leaving three entries in each list.
     */
    public void onFlowRead(MPosAIPQpbocReadFlowResult result) {
        flowResults.add(result);
        JsonTradeData jsonTradeData = buildTradeData(result);
        tradeDataList.add(jsonTradeData);
        if (flowIndex < offlineCount) {
            flowIndex++;
            readerInterface.readAOfflineFlow(flowIndex, new ReadOfflineFlowNextListener(this));
        } else {
            preferences.setAmount(totalAmount + "");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Resets the same state as onReaderError without its explicit disconnect, then re-queries the
     * reader's count, so flows still on the reader are read again into the emptied lists.
     */
    @Override
    protected void showError(String errorMsg) {
        log(errorMsg);
        tradeDataList.clear();
        flowResults.clear();
        totalAmount = 0.0d;
        uploadIndex = 0;
        flowIndex = 1;
        preferences.setCount("0");
        preferences.setAmount("0");
        readerInterface.getOfflineFlowNum(new OfflineFlowNumCheckListener(this));
        Message message = new Message();
        message.what = 0;
        message.obj = "上送失败：" + errorMsg;
        handler.sendMessage(message);
    }

    /**
     * requestData becomes the list entry itself, so every setter after that assignment also
     * changes tradeDataList. The flow bytes fill the TC field, with their raw length as EMVTCLen,
     * and the EMV data fields are emptied.
     */
    void uploadFlow(MPosAIPQpbocReadFlowResult res, JsonTradeData jsonTradeData) {
        requestData = new JsonTradeData();
        jsonTradeData.setOld_trace(AipGlobalParams.TRACE);
        jsonTradeData.setEMVTCLen(res.getFlowData().length);
        socketOperator.setSocketOperatorListener(this);
        jsonTradeData.setEMVTC(com.landicorp.mpos.b.d.a(res.getFlowData(), res.getFlowData().length));
        jsonTradeData.setEMVDataLen(0);
        jsonTradeData.setEMVData(null);
        requestData = jsonTradeData;
        requestData.setTrans_type(920);
        requestData.setOld_trace(0);
        requestData.setMember_no(memberNo);
        requestData.setTerm_ret_code("00");
        // the first upload opens the connection, later ones reuse it
        if (uploadIndex == 0) {
            connectServer();
        } else {
            super.onConnected();
        }
    }

    @Override
    protected void onVerified() {
        onUploadResult(receivedData.getReturn_code());
    }

    /**
     * On "00" counts the upload and asks the reader to delete the flow at index 0, continuing in
     * onDeleteSuccess; any other code sends code 0 with the server's description and starts no
     * further upload.
     */
    protected void onUploadResult(String returnCode) {
        if (returnCode.equals("00")) {
            uploadIndex++;
            readerInterface.deleteAOfflineFlow(0, new OfflineFlowDeleteListener2(this));
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = "上送失败：" + receivedData.getReturn_describe();
            handler.sendMessage(message);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so each
     * next upload runs there as a new message, not inside the reader's delete callback.
     */
    Handler uiHandler = new UploadHandler(this);

    public void startUpload() {
        offlineCount = 0;
        uploadIndex = 0;
        totalAmount = 0.0d;
        flowIndex = 1;
        tradeDataList.clear();
        flowResults.clear();
        if (!readerInterface.isConnected()) {
            Log.e(logTag, "isConnected=false");
            readerInterface.openDevice(context, deviceInfo, new OpenDeviceRetryListener(this));
        } else {
            Log.e(logTag, "isConnected=true");
            readerInterface.getOfflineFlowNum(new OfflineFlowNumListener2(this));
        }
    }

    @Override
    protected boolean needsMac() {
        return true;
    }

    /**
     * Needs at least one read flow: on empty lists get(0) throws IndexOutOfBoundsException.
     */
    public void startSendTc() {
        Log.d(logTag, "start send qpboc TC");
        uploadIndex = 0;
        AipGlobalParams.isTradeProcess = true;
        uploadFlow(flowResults.get(uploadIndex), tradeDataList.get(uploadIndex));
    }

    /**
     * uploadIndex was already raised for the accepted upload, so with 3 entries the third
     * acceptance makes it 3, equal to the size, and the upload ends by disconnecting, zeroing the
     * stored values and sending code 1.
     */
    public void onDeleteSuccess() {
        if (uploadIndex == tradeDataList.size()) {
            socketOperator.disconnect();
            preferences.setAmount("0");
            preferences.setCount("0");
            tradeDataList.clear();
            Toast.makeText(context, "上送成功", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(1);
        } else {
            uiHandler.sendEmptyMessage(1);
        }
    }

    public void closeDevice() {
        log("finishTrade");
        readerInterface.closeDevice(new CloseDeviceListener(this));
    }

    public void release() {
        disconnectServer();
    }

    public void onConnectFailed() {
        message = new Message();
        message.what = 0;
        message.obj = "连接设备失败，请检查设备是否开机";
        handler.sendMessage(message);
    }

    /**
     * Opens the reader without resetting state; success leads to the same count query and read
     * chain.
     */
    public void openDevice() {
        readerInterface.openDevice(context, deviceInfo, new OpenDeviceListener(this));
    }

}
