/*
 * Performs one membership request on a background thread and reports the reply. doInBackground
 * calls runRequest, which POSTs position uploads and GETs every other type, turning any exception
 * into a null reply; onPostExecute then calls handleResponse on the main thread. handleResponse
 * picks its branch from the type copied at construction. It starts from a failed status that
 * becomes success only when parsing completes, and passes the result to whatever callback the
 * client's weak reference holds at that moment.
 */
package com.norvedex.membership.request;

import android.os.AsyncTask;
import android.util.Log;

import com.norvedex.callback.TraceQueryCallback;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.model.CommonResponse;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.QueryMerchantInfoResponse;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.utils.HttpUtil;
import com.alibaba.fastjson.JSON;

class RequestTask extends AsyncTask<String, Integer, String> {
	/**
	 * Callback slots are read from it only after the reply arrives, not at construction.
	 */
	final MembershipClient client;
	/**
	 * Copied so a later call that changes client.requestType does not change how this task's reply
	 * is parsed.
	 */
	private final RequestType requestType;

	RequestTask(MembershipClient client) {
		this.client = client;
		this.requestType = client.requestType;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected String runRequest(String... params) {
		String content = null;
		try {
			// params[0] is always the URL; params[1], the form body, is read only for position
			// uploads.
			String url = params[0];
			switch (requestType) {
			case REQUEST_POSITION: {
				String param = params[1];
				content = HttpUtil
						.httpPost(url, param);
			}
				break;
			default:
				content = HttpUtil.httpGet(url);
				if(AipGlobalParams.isLog){
				Log.e("responseStr", "responseStr" + content);}
				break;
			}
		} catch (Exception e) {
			Log.e("MemberShip", "连接会员服务器错误", e);
			// Connection failures reach handleResponse as null.
			content = null;
		}
		return content;
	}

	protected void handleResponse(String responseStr) {
		String responseStrTmp = responseStr;
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "onPostExecute [" + responseStr + "]");}
		// Default for every branch; each sets success only after its parse step returns without
		// throwing.
		ResultStatus resultStatus = ResultStatus.REQUEST_FAILED;
		switch (requestType) {
		case REQUEST_LOGIN:
			LoginResponse loginResponse = null;
			try {
				LoginResponse parsedLogin = new LoginResponse();
				parsedLogin.parseFromResponseStr(responseStrTmp);
				// On an exception the callback still runs, with failed and a null response.
				resultStatus = ResultStatus.REQUEST_SUCCESS;
				loginResponse = parsedLogin;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// get() returns null once the callback has been collected, and the result is then
			// dropped.
			LoginCallback loginCallback = client.loginCallbackRef.get();
			if (loginCallback != null) {
				loginCallback.onLoginResult(resultStatus, loginResponse);
			}
			break;
		case REQUEST_MODIFYPASSWORD:
			CommonResponse modifyPasswordResponse = null;
			try {
				CommonResponse parsedModify = new CommonResponse();
				parsedModify
						.parseFromResponseStr(responseStrTmp);
				resultStatus = ResultStatus.REQUEST_SUCCESS;
				modifyPasswordResponse = parsedModify;
			} catch (Exception e) {
				e.printStackTrace();
			}

			ModifyPasswordCallback modifyPasswordCallback = client.modifyPasswordCallbackRef
					.get();
			if (modifyPasswordCallback != null) {
				modifyPasswordCallback.onModifyPasswordResult(resultStatus,
						modifyPasswordResponse);
			}

			break;
		case REQUEST_QUERRYTRACE:
			QueryTraceResponse queryTraceResponse = null;
			try {
				QueryTraceResponse parsedTrace = new QueryTraceResponse();
				parsedTrace
						.parseFromResponseStr(responseStrTmp);
				resultStatus = ResultStatus.REQUEST_SUCCESS;
				queryTraceResponse = parsedTrace;
			} catch (Exception e) {
				e.printStackTrace();
			}

			QueryTraceCallback queryTraceCallback = client.queryTraceCallbackRef
					.get();
			if (queryTraceCallback != null) {
				queryTraceCallback.onQueryTraceResult(resultStatus,
						queryTraceResponse);
			}
			break;
		case REQUEST_MANAGERVERIFY:
			
			CommonResponse managerVerifyResponse = null;
			try {
				CommonResponse parsedVerify = new CommonResponse();
				parsedVerify
						.parseFromResponseStr(responseStrTmp);
				resultStatus = ResultStatus.REQUEST_SUCCESS;
				managerVerifyResponse = parsedVerify;
			} catch (Exception e) {
				e.printStackTrace();
			}

			ManagerVerifyCallback managerVerifyCallback = client.managerVerifyCallbackRef
					.get();
			if (managerVerifyCallback != null) {
				managerVerifyCallback.onManagerVerifyResult(resultStatus,
						managerVerifyResponse);
			}

			break;
		case REQUEST_POSITION:
			// an empty body means the position was accepted
			if (responseStr!=null &&responseStr.trim().length()==0) {
				resultStatus=ResultStatus.REQUEST_SUCCESS;
			}
			else  {
				Log.e("MemberShip", "error to send position"+responseStr);
				resultStatus=ResultStatus.REQUEST_FAILED;
			}
			PositionCallback positionCallback = client.positionCallbackRef
					.get();
			if (positionCallback != null) {
				positionCallback.onPositionResult(resultStatus);
			}
			break;
		case REQUEST_MERCHANTINFO:
			QueryMerchantInfoResponse merchantInfoResponse = null;
			try {
				QueryMerchantInfoResponse parsedMerchant = new QueryMerchantInfoResponse();
				parsedMerchant
						.parseFromResponseStr(responseStrTmp);
				resultStatus = ResultStatus.REQUEST_SUCCESS;
				merchantInfoResponse = parsedMerchant;
			} catch (Exception e) {
				e.printStackTrace();
			}

			MerchantInfoCallback merchantInfoCallback = client.merchantInfoCallbackRef
					.get();
			if (merchantInfoCallback != null) {
				merchantInfoCallback.onMerchantInfoResult(resultStatus,
						merchantInfoResponse);
			}
			break;
		case REQUEST_SENDIDEA:
			// The raw reply, null on connection failure, is passed on unparsed, and no status is
			// computed.
			SendIdeaCallback sendIdeaCallback=client.sendIdeaCallbackRef.get();
			if(sendIdeaCallback!=null){
                sendIdeaCallback.onIdeaSent(responseStr);				
			}
			break;
		case REQUEST_LASTQUESYTRACE:
			LastQuertTraceReponse lastTraceResponse=null;
			try{
				lastTraceResponse=JSON.parseObject(responseStr, LastQuertTraceReponse.class);
				// A null parse result keeps the status failed; the callback still receives null.
				if (lastTraceResponse != null) {
					resultStatus=ResultStatus.REQUEST_SUCCESS;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			TraceQueryCallback queryCallback=client.lastQueryTraceCallbackRef.get();
			if (queryCallback != null) {
				queryCallback.onQueryResult(resultStatus,lastTraceResponse);
			}
			break;
		// Types without a branch produce no callback.
		default:
			break;
		}
	}

	/**
	 * onProgressUpdate routes here; the base AsyncTask implementation does nothing, and
	 * publishProgress is never called in this class.
	 */
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		String content=runRequest(params);
		return content;
	}

	@Override
	protected void onPostExecute(String responseStr) {
		// AsyncTask runs this on the main thread, so every callback is invoked there.
		handleResponse(responseStr);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
