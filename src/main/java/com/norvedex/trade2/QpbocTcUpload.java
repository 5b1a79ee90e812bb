/*
 * Sends a qPBOC offline transaction's TC data to the server for QpbocTradeFlow, using the reader
 * and SSL socket handed to ReaderSocketBase. The constructor takes the filled trade data and the
 * TC bytes. setAmount and setMemberNo must come before start, which builds the request and calls
 * connectServer. The outcome returns through onVerified or showError; both clear the global
 * isTcUploading flag before calling the TcUploadCallback.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.OrmliteDBHelper;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.b.d;
import com.landicorp.mpos.network.SSLSocketOperator;

public class QpbocTcUpload extends ReaderSocketBase{
    private OrmliteDBHelper dbHelper;
    private  byte[]  tcData;
    private String memberNo;
    protected String amount;
    private TcUploadCallback tcCallback;
    public QpbocTcUpload(AIPReaderInterface reader,SSLSocketOperator socketOperator,JsonTradeData jsonData,String pan,byte[] tcData,TcUploadCallback callback) {
        super(reader,socketOperator);
        this.logTag="QpbocTcUpload";
        this.receivedData = jsonData;
        this.receivedData.setPan(pan);
        this.tcData = tcData;
        this.tcCallback = callback;
    }
    /**
     * requestData is assigned the same object as receivedData, so the fields set both before and
     * after that assignment end up in one request. It is sent with transaction type 920 and
     * terminal return code "00".
     */
    private void CreatePosTc(){
        receivedData.setOld_trace(AipGlobalParams.TRACE);
        receivedData.setEMVTCLen(tcData.length);

        receivedData.setEMVTC(d.a(tcData, tcData.length));

        receivedData.setEMVDataLen(0);
        receivedData.setEMVData(null);
        requestData = receivedData;
        requestData.setTrans_type(920);
        requestData.setOld_trace(0);
        requestData.setMember_no(memberNo);
        requestData.setTerm_ret_code("00");
        this.connectServer();

    }
    public void setDbHelper(OrmliteDBHelper helper) {
        this.dbHelper = helper;
    }

    @Override
    protected void showError(String text) {
        AipGlobalParams.isTcUploading=false;
        Log.e(logTag, "error: "+text);
        if (tcCallback != null) tcCallback.onTcFailure(text);

    }

    @Override
    protected boolean needsMac() {
        return true;
    }

    public void start() {
        Log.d(logTag,"start send qpboc TC");
        CreatePosTc();

    }

    /**
     * Writes straight into receivedData, which becomes the request object, so it must be called
     * before start.
     */
    public void setAmount(String amount) {
        this.amount=amount;
        receivedData.setAmount(amount);
    }
    public void setMemberNo(String memberNo){
        this.memberNo=memberNo;
    }


    public void setAddiAmount(String addiAmount) {
        requestData.setAddi_amount(addiAmount);
    }


    /**
     * Passes receivedData's return code to the callback; QpbocTradeFlow.onTcResult deletes the
     * reader's record only when the code is "00".
     */
    @Override
    protected void onVerified() {

        AipGlobalParams.isTcUploading=false;
        if (tcCallback != null) tcCallback.onTcResult(receivedData.getReturn_code());

    }
}
