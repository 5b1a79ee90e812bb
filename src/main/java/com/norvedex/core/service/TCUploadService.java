/*
 * Runs a periodic upload task once a client binds. onBind creates the order store, a Handler on
 * the calling thread's looper and a daemon Timer that runs the task at once and then repeats.
 * onDestroy cancels that timer.
 */
package com.norvedex.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TC上送服务
 */
public class TCUploadService extends Service {
	public TimerTask uploadTask = null;
	public int sendCount = 0;
	public OrderDao orderDao = null;	//订单
	OrderInfo orderInfo = null;
	Handler handler;
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		orderDao = new OrderDao(this);
		// Without the extra the period is 120000 ms, so the task runs at 0 s, 120 s, 240 s and so
		// on.
		long delayTime = intent.getIntExtra("delaytime", 120000);
		this.handler = new Handler();
		timer = new Timer(true);
		uploadTask = new TCUploadTask(this);
		timer.schedule(uploadTask, 0, delayTime);//启动定时任务
		return new TCUploadBinder(this);
	}
	
	public String getBindMessage() {
		return "服务绑定成功";
	}

	@Override
	public void onDestroy() {
		// The null check covers a service destroyed without ever being bound, where no timer
		// exists.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
}
