/*
 * Hosts the main screen's four bottom tabs, each backed by a fragment placed in
 * R.id.activity_container. showTab hides every existing fragment, then shows or lazily creates the
 * chosen one in a single transaction and updates the tab highlights through setTabSelected. The
 * trade, merchant and app fragments are kept once created and reused. The trade-management
 * fragment is rebuilt each time its tab is opened and removed when any other tab is chosen. When
 * the device reports contactless card support, onCreate binds TCUploadService, and onDestroy
 * cancels its upload task and unbinds.
 */
package com.norvedex.core.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipApplication;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.service.TCUploadService;
import com.norvedex.utils.ToastUtils;

/**
 * 主页界面，有交易Fragment和交易管理Fragment，以及商户账户的Fragment
 */
public class MainGroup extends BaseActivity implements View.OnClickListener {

	private AmountInputFragment tradeFragment = null;
	private TraceFragment tradeManFragment = null;
	private MerchantAccountFragment merchantFragment = null;
	private MainGridFragment appFragment = null;

	private FragmentManager fragmentManager;

	/**
	 * A new transaction is begun on every showTab call, because a committed transaction cannot be
	 * committed again.
	 */
	private FragmentTransaction transaction;

	/**
	 * 上传脱机流水的Service
	 */
	TCUploadService uploadService = null;
	/**
	 * 绑定服务的ServiceConnection
	 */
	private ServiceConnection serviceConnection = null;
	/**
	 * Set as soon as bindService is called, not when the connection is established; onCreate
	 * checks it before binding.
	 */
	private boolean serviceBound = false;

	/**
	 * 显示对应的Tab的Fragment
	 * 
	 * @param resId
	 *            ：R.id.layout_title_trade或R.id.layout_title_tradeMan
	 *            或R.id.layout_title_marchant或R.id.layout_title_app
	 */
	private void showTab(int resId) {
		transaction = fragmentManager.beginTransaction();
		// Hiding all fragments first means only the one shown or added below stays visible.
		hideFragments(transaction);
		switch (resId) {
		case R.id.layout_title_trade:
			if (tradeManFragment != null) {
				// Dropping the trade-management fragment when leaving its tab forces a new
				// instance on the next visit.
				transaction.remove(tradeManFragment);
				tradeManFragment = null;
			}
			if (tradeFragment == null) {
				tradeFragment = new AmountInputFragment();
				transaction.add(R.id.activity_container, tradeFragment);
			} else {
				transaction.show(tradeFragment);
			}
			setTabSelected(R.id.layout_title_trade, R.id.layout_title_tradeMan,
					R.id.layout_title_marchant, R.id.layout_title_app);
			break;
		case R.id.layout_title_tradeMan:
			// While offline records upload, only a toast appears and no fragment is added, so
			// every fragment stays hidden from the step above while this tab is still highlighted.
			if (AipGlobalParams.isTcUploading) {
				ToastUtils.show(getApplicationContext(), "正在上传脱机流水数据，请稍后",
						Toast.LENGTH_SHORT);
			} else {
				// 每次点击都重新创建交易管理Fragment
				if (tradeManFragment != null) {
					transaction.remove(tradeManFragment);
				}
				tradeManFragment = new TraceFragment();
				transaction.add(R.id.activity_container, tradeManFragment);
			}

			setTabSelected(R.id.layout_title_tradeMan,
					R.id.layout_title_trade,R.id.layout_title_marchant,
					R.id.layout_title_app);

			break;
		case R.id.layout_title_marchant:
			if (tradeManFragment != null) {
				transaction.remove(tradeManFragment);
				tradeManFragment = null;
			}
			if (merchantFragment == null) {
				merchantFragment = new MerchantAccountFragment();
				transaction.add(R.id.activity_container, merchantFragment);
			} else {
				transaction.show(merchantFragment);
			}
			setTabSelected(R.id.layout_title_marchant,
					R.id.layout_title_tradeMan, R.id.layout_title_trade, R.id.layout_title_app);
			break;
		case R.id.layout_title_app:
			if (tradeManFragment != null) {
				transaction.remove(tradeManFragment);
				tradeManFragment = null;
			}
			if (appFragment == null) {
				appFragment = new MainGridFragment();
				transaction.add(R.id.activity_container, appFragment);
			} else {
				transaction.show(appFragment);
			}
			setTabSelected(R.id.layout_title_app, R.id.layout_title_tradeMan,
					R.id.layout_title_trade, R.id.layout_title_marchant);
			break;
		default:
			break;
		}
		// All the hide, remove, add and show steps take effect together at this commit.
		transaction.commit();
	}

	/**
	 * 设置底栏图标的选中状态
	 * 
	 * @param resId
	 *            ：被选中的Tab的id
	 * @param resId1
	 *            ：第一个未选中的id
	 * @param resId2
	 *            ：第二个未选中的id
	 * @param resId3
	 *            ：第三个未选中的id
	 */
	private void setTabSelected(int resId, int resId1, int resId2, int resId3) {
		// Exactly one tab ends up selected, provided the four ids passed are distinct.
		findViewById(resId).setSelected(true);
		findViewById(resId1).setSelected(false);
		findViewById(resId2).setSelected(false);
		findViewById(resId3).setSelected(false);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (tradeFragment != null)
			transaction.hide(tradeFragment);
		if (tradeManFragment != null)
			transaction.hide(tradeManFragment);
		if (merchantFragment != null)
			transaction.hide(merchantFragment);
		if (appFragment != null)
			transaction.hide(appFragment);
	}

	/**
	 * 绑定上传脱机流水的服务
	 */
	private void bindUploadService() {
		Log.i("MainGroup", "binderService");
		// 创建连接服务的Connection对象
		serviceConnection = new TcServiceConnection(MainGroup.this);

		Intent uploadIntent = new Intent(MainGroup.this,
				com.norvedex.core.service.TCUploadService.class);
		uploadIntent.putExtra("delaytime", 120000);// 定义延迟开启上传任务的时间
		bindService(uploadIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		serviceBound = true;// 服务是否已经开启
	}

	public void onClick(View v) {
		int id = v.getId();
		// Only the four tab views are registered with this listener, so the clicked id is always a
		// tab id for showTab.
		showTab(id);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_group);
		findViewById(R.id.layout_title_trade).setSelected(true);
		findViewById(R.id.layout_title_trade).setOnClickListener(this);
		findViewById(R.id.layout_title_tradeMan).setOnClickListener(this);
		findViewById(R.id.layout_title_marchant).setOnClickListener(this);
		findViewById(R.id.layout_title_app).setOnClickListener(this);

		// Must be set before showTab is first called below.
		fragmentManager = getSupportFragmentManager();

		// 设备支持非接卡时绑定上传服务
		if (!serviceBound) {
			// Binding happens only when the stored device capability reports contactless card
			// support.
			if (AipSharedPreferences.getInstance(getApplicationContext())
					.getMPosDeviceInfo().getCapability().isSupportRFCard()) {
				bindUploadService();
			}
		}

		setTabSelected(R.id.layout_title_trade, R.id.layout_title_tradeMan,
				R.id.layout_title_marchant, R.id.layout_title_app);
		showTab(R.id.layout_title_trade);
	}

	protected void onDestroy() {
		stopService(getIntent());
		// Cancels the service's upload task, if one is held, before the connection is released.
		if (uploadService != null && uploadService.uploadTask != null) {
			uploadService.uploadTask.cancel();
		}

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		serviceBound = false;
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are delegated to AipApplication.ExitApp, whose result decides whether the
		// event is consumed.
		return AipApplication.ExitApp(keyCode, event, this);
	}
}
