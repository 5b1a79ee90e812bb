/*
 * Starts membership server requests without blocking the caller. Each public method stores its
 * request type and a weak reference to its callback on this client, builds the request, and starts
 * a RequestTask. The task copies the type when it is constructed and reads the callback slot only
 * when the reply arrives. The methods are synchronized so the type a task copies is the one its
 * own call set. Each request kind has one callback slot, so a newer call of the same kind replaces
 * the callback that an earlier, still-running task will report to.
 */
package com.norvedex.membership.request;

import android.content.Context;
import android.util.Log;

import com.norvedex.callback.TraceQueryCallback;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.BaseRequest;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.membership.model.ManagerVerifyRequest;
import com.norvedex.membership.model.ModifyPasswordRequest;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.model.QueryTraceRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class MembershipClient {

	/**
	 * Must be set before new RequestTask(this), whose constructor copies it; it is REQUEST_NONE
	 * until the first call.
	 */
	RequestType requestType = RequestType.REQUEST_NONE;
	/**
	 * One slot per request kind, read by RequestTask when its reply arrives; a weak reference does
	 * not keep the callback alive, and a collected callback receives no result.
	 */
	WeakReference<LoginCallback> loginCallbackRef;
	WeakReference<ModifyPasswordCallback> modifyPasswordCallbackRef;
	WeakReference<QueryTraceCallback> queryTraceCallbackRef;
	WeakReference<ManagerVerifyCallback> managerVerifyCallbackRef;
	WeakReference<PositionCallback> positionCallbackRef;
	WeakReference<MerchantInfoCallback> merchantInfoCallbackRef;
	WeakReference<SendIdeaCallback> sendIdeaCallbackRef;
	WeakReference<TraceQueryCallback> lastQueryTraceCallbackRef;

	public MembershipClient(Context _context) {}

	private <T> WeakReference<T> createWeakRef(T obj) {
		return (new WeakReference<T>(obj));
	}

	public synchronized void queryMerchantInfo(String url, BaseRequest request,
			MerchantInfoCallback callBack) {
		requestType = RequestType.REQUEST_MERCHANTINFO;
		merchantInfoCallbackRef = createWeakRef(callBack);
		// The parameter string is appended to the query under parms without URL-encoding; only
		// sendPosition and sendIdea encode their values.
		String urlWithParam = url + "?parms=" + request.geneteToParamStr();
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "queryMerchantInfo url:" + urlWithParam);}
		// With one argument and this type, RequestTask issues a GET for the whole URL.
		new RequestTask(this).execute(urlWithParam);
	}

	public synchronized void doLogin(String url, LoginRequest request,
			LoginCallback callBack) {
		requestType = RequestType.REQUEST_LOGIN;
		loginCallbackRef = createWeakRef(callBack);
		String urlWithParam = url + "?parms=" + request.geneteToParamStr();
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "doLogin url:" + urlWithParam);}
		new RequestTask(this).execute(urlWithParam);
	}

	public synchronized void managerVerify(String url, ManagerVerifyRequest request,
			ManagerVerifyCallback callBack) {
		requestType = RequestType.REQUEST_MANAGERVERIFY;
		managerVerifyCallbackRef = createWeakRef(callBack);
		String urlWithParam = url + "?parms=" + request.geneteToParamStr();
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "urlWithParam:" + urlWithParam);}
		new RequestTask(this).execute(urlWithParam);
	}

	public synchronized void modifyPassword(String url,
			ModifyPasswordRequest request, ModifyPasswordCallback callBack) {
		requestType = RequestType.REQUEST_MODIFYPASSWORD;
		modifyPasswordCallbackRef = createWeakRef(callBack);
		String urlWithParam = url + "?parms=" + request.geneteToParamStr();
		new RequestTask(this).execute(urlWithParam);
	}

	public synchronized void sendPosition(String url, PositionRequest request,
			PositionCallback callBack) {
		requestType = RequestType.REQUEST_POSITION;
		positionCallbackRef = createWeakRef(callBack);
		String str=request.geneteToParamStr();
		try {
			// Encoded because it is sent as a form body; UTF-8 is always supported, so the catch
			// is not expected to run.
			str=URLEncoder.encode(str, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = "parms=" + str;
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "sendPosition url:" + url);
		Log.d("MemberShip", "sendPosition param:" + params);}
		// Two arguments: RequestTask's position branch POSTs params[1] to the bare url.
		new RequestTask(this).execute(url, params);
	}
	
	public synchronized void queryLastTrace(String url, QueryTraceRequest request, TraceQueryCallback callback) {
		// RequestTask parses this reply with fastjson instead of a parseFromResponseStr method.
		requestType = RequestType.REQUEST_LASTQUESYTRACE;
		lastQueryTraceCallbackRef = createWeakRef(callback);
		String urlWithParam = url + "?parms=" + request.geneteToParamStr();
		if(AipGlobalParams.isLog){
		Log.d("MemberShip", "queryTraceInfo url:" + urlWithParam);}
		new RequestTask(this).execute(urlWithParam);
	}
	
	public synchronized void queryTrace(String url,QueryTraceRequest request,
			QueryTraceCallback callBacl){
		requestType = RequestType.REQUEST_QUERRYTRACE;
		queryTraceCallbackRef = createWeakRef(callBacl);
		String urlWithParam=url +"?parms="+request.geneteToParamStr();
		if(AipGlobalParams.isLog){
		Log.d("MemberShip",urlWithParam);}
		new RequestTask(this).execute(urlWithParam);
	}
	
	public synchronized void sendIdea(String url,String idea,SendIdeaCallback sendIdeaCallback) {
		requestType=RequestType.REQUEST_SENDIDEA;
		sendIdeaCallbackRef= createWeakRef(sendIdeaCallback);
		String str;
		try {
			str=URLEncoder.encode(idea,"UTF-8");
			// Joined with &, so url must already carry a query string.
			String urlWithParam=url+"&PAdvice="+str;
			// URLEncoder already turns spaces into +, e.g. "a b" into "a+b", so this only affects
			// spaces in url itself.
			urlWithParam=urlWithParam.replace(" ", "%20");
			new RequestTask(this).execute(urlWithParam);
		} catch (UnsupportedEncodingException e) {
			// On this path no task starts and the callback is never invoked.
			e.printStackTrace();
		}
	
	}

}
