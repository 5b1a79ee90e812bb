/*
 * Performs blocking HTTP requests: a file download with progress callbacks, a GET and a
 * form-encoded POST that return the body as a string, and a GET through the Apache client that
 * returns the raw response stream. The HttpURLConnection methods use timeoutMillis, derived from
 * AipGlobalParams.SOCKETTIMEOUT in seconds, for both connect and read. They report any status
 * other than 200 by throwing NullPointerException carrying the code. readStream is the shared step
 * that drains a response into a String.
 */
package com.norvedex.utils;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http相关操作类
 */
public class HttpUtil  {
	/**
	 * 超时时间，毫秒，用于连接以及读取数据的超时
	 */
	private static final int timeoutMillis = (AipGlobalParams.SOCKETTIMEOUT * 1000);


	/**
	 * 下载文件
	 * @param pathUrl 网络地址
	 * @param dir 下载到本地的路径
	 * @param fileName 保存到本地的名字
	 * @param listener 下载文件的监听
	 * @return 下载到本地的文件
	 * @throws IOException
	 */
	public static File downloadFile(String pathUrl, String dir, String fileName, DownloadListener listener) throws IOException {

		Log.e("BasicHttpClient", "path:" + dir);

		// The target file is created first if it is missing; if creation fails, IOException is
		// thrown before any network call.
		File file = new File(dir, fileName);
		if (!file.exists()) {
			boolean b = file.createNewFile();
			if (!b)
				throw new IOException("文件不存在，创建失败!");
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(pathUrl).openConnection();
		conn.setDoInput(true);
		conn.setReadTimeout(timeoutMillis);
		conn.setConnectTimeout(timeoutMillis);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("accept","*/*");
		conn.connect();

		int res = conn.getResponseCode();
		// Any final status other than 200 ends the call here, with the code in the exception
		// message.
		if (res != HttpURLConnection.HTTP_OK) {
			throw new NullPointerException("请求失败:" + res);
		}
		if (listener != null) {
			// getContentLength returns -1 when the server sends no length, so listeners must allow
			// an unknown total.
			listener.onStart(conn.getContentLength());
		}
		InputStream in = conn.getInputStream();
		FileOutputStream fos = null;
		try {
			// Opening the FileOutputStream overwrites any existing content, so a download that
			// fails part way leaves a partial file.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			int total = 0;
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
				total += len;
				if (listener != null) {
					// onProgress receives the running total of bytes written, not the size of the
					// latest chunk.
					listener.onProgress(total);
				}
			}
			fos.flush();
		} finally {
			// The nested finally closes the file first, and still closes the input and disconnects
			// if that close throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				in.close();
				conn.disconnect();
			}
		}
		if (listener != null) {
			// Reached only when the copy completed; an exception skips onFinish and propagates to
			// the caller.
			listener.onFinish();
		}
		return file;
	}

	private static String readStream(InputStream in) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] data = bos.toByteArray();

		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The collected bytes are decoded with the platform default charset.
		return new String(data);
	}

	/**
	 * Get 请求
	 *
	 * @param pathUrl
	 * @return
	 * @throws IOException
	 */
	public static String httpGet(final String pathUrl) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) new URL(pathUrl).openConnection();
		conn.setDoInput(true);
		conn.setReadTimeout(timeoutMillis);
		conn.setConnectTimeout(timeoutMillis);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("accept","*/*");
		conn.connect();
		int res = conn.getResponseCode();
		// Same status rule as downloadFile: a non-200 response throws NullPointerException.
		if (res != HttpURLConnection.HTTP_OK) {
			throw new NullPointerException("请求失败:" + res);
		}
		InputStream in = conn.getInputStream();
		String data = readStream(in);
		in.close();
		conn.disconnect();
		return data;
	}

	public static String httpPost(final String pathUrl,final String body)
			throws IOException {

		// The body is encoded as UTF-8 once, so Content-Length can be set from its byte count.
		byte[] bodyData = body.getBytes("utf-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(pathUrl).openConnection();
		conn.setReadTimeout(timeoutMillis);
		conn.setConnectTimeout(timeoutMillis);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Length", String.valueOf(bodyData.length));
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.connect();

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		dos.write(bodyData);
		dos.flush();
		dos.close();
		// The body has been fully written before getResponseCode waits for the reply.
		int res = conn.getResponseCode();
		if (res != HttpURLConnection.HTTP_OK) {
			throw new NullPointerException("请求失败,responseCode:" + res);
		}
		InputStream in = conn.getInputStream();
		final String data = readStream(in);
		// 关闭连接
		conn.disconnect();
		return data;
	}

	public final static InputStream openStream(String url){
		InputStream mInputStream = null;
		try{
			// Uses the Apache HttpClient with its own fixed timeouts, 6 seconds to connect and 60
			// seconds per socket read, instead of timeoutMillis.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			//设置连接超时和 Socket 超时
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,6*1000);
			HttpConnectionParams.setSoTimeout(httpParams,60*1000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only a 200 response yields the open entity stream, which the caller must close;
			// other statuses and IOExceptions yield null.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity mHttpEntity = httpResponse.getEntity();
				mInputStream = mHttpEntity.getContent();
			}
		}
		catch (ClientProtocolException e){
		}
		catch (IOException e){
		}
		return mInputStream;
	}
}
