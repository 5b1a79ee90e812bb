/*
 * Barcode scanner screen: it opens the camera on a preview surface, lets CaptureHandler decode
 * frames, and on each decode beeps, vibrates and acts on the decoded text according to the "code"
 * extra. With mode 1 the text is returned as the activity result; with mode 2 it becomes the order
 * number of a new transaction opened in ReaderStateActivity. Every decode finishes the screen. The
 * camera is opened either in onResume, when a surface already exists, or in surfaceCreated;
 * onPause stops decoding and closes the driver. The hasSurface flag and the captureHandler field
 * carry that state between the lifecycle calls.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.norvedex.R;
import com.norvedex.core.model.AnHuiProData;
import com.norvedex.core.model.TransactionData;
import com.alibaba.fastjson.JSON;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * 条码扫描
 * 
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created only after the camera driver opens; set back to null in onPause, so getHandler
	 * returns null while the camera is closed.
	 */
	private com.zxing.decoding.CaptureHandler captureHandler = null;
	private ViewfinderView viewfinder = null;
	/**
	 * Records whether the preview surface exists, so onResume either opens the camera at once or
	 * waits for surfaceCreated.
	 */
	private boolean hasSurface = false;
	/**
	 * Both are reset to null on each resume and handed unchanged to CaptureHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats = null;
	private String characterSet = null;
	private com.zxing.decoding.InactivityTimer inactivityTimer = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * True only when the ringer mode is normal; checked again on each resume.
	 */
	private boolean playBeep = false;
	/**
	 * Beep volume for both the left and right channels, on a 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate = false;
	private Button cancelButton = null;
	/**
	 * Taken from the "code" extra, default 0. Value 1 returns the text, 2 starts a transaction,
	 * and any other value only finishes.
	 */
	private int callMode = 0;

	/**
	 * 初始化照相
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening fails, a toast is shown and no handler is created, so no frames are decoded
		// until a later resume succeeds.
		try {
			com.zxing.camera.CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}

		// A handler is built at most once per open camera; onPause nulls it, so the next open
		// builds a fresh one.
		if (captureHandler == null) {
			captureHandler = new com.zxing.decoding.CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * 初始化扫码声音
	 */
	private void initBeepSound() {
		// The player is built once and skipped entirely when the beep is off; volume keys then
		// control the music stream the beep plays on.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// A raw resource sits inside the APK, so its offset and length must be passed along
			// with the descriptor.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If preparation fails, the player is released and nulled, so playBeepAndVibrate
				// plays no sound but still vibrates.
				mediaPlayer.release();
				mediaPlayer = null;
			} finally {
				try {
					// The descriptor is closed whether or not preparation succeeded; an error from
					// close is ignored.
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 播放提示音并振动
	 */
	private void playBeepAndVibrate() {
		// Sound plays only if the player was prepared; the vibration depends only on the vibrate
		// flag.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * 返回预览
	 * @return
	 */
	public ViewfinderView getViewfinderView() {
		return viewfinder;
	}

	/**
	 * 返回解码处理Handler
	 * @return
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	/**
	 * 绘制预览
	 */
	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	/**
	 * 扫描结果处理
	 * @param result
	 * @param b1
	 */
	public void handleDecode(Result result, Bitmap b1) {
		// The inactivity timer is reset and feedback given before the text is read. Whatever the
		// mode or result, the method ends in finish, so the screen closes after each decode.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String res = result.getText();
		Log.i("CameraActivity", res);

		/**
		 * 若结果为空则返回Toast
		 */
		if (res.equals("")) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
		} else {
			/**
			 * 将扫描结果返回给调用方
			 */
			if (callMode == 1) {
				// Mode 1: the text goes back under "result" with RESULT_OK, and the caller
				// receives it once finish runs.
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("result", res);// 返回的扫描内容
				it.putExtras(b);
				setResult(Activity.RESULT_OK, it);
			}
			/**
			 * 以扫描结果作为订单号发起交易
			 */
			else if (callMode == 2) {
				if (res.equals("")) {
					Toast.makeText(this, "请输入订单号", Toast.LENGTH_SHORT).show();
					return;
				}
				// Mode 2: the text serves as the query number inside the JSON "add_data" and also
				// as "order_num". It is sent as transaction type 937 to ReaderStateActivity under
				// the "action" extra.
				AnHuiProData anHuiProData = new AnHuiProData();
				anHuiProData.setQuary_no(res);
				String szAnHuiProData = JSON.toJSONString(anHuiProData);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("businessCode", "0000000004");
				map.put("add_data", szAnHuiProData);
				map.put("order_num", res);
				TransactionData transactionData = new TransactionData();
				transactionData.setTransactionType(937);
				transactionData.setTransactionData(map);
				Intent intent = new Intent(this, ReaderStateActivity.class);
				intent.putExtra("action", transactionData);
				startActivity(intent);
			}
		}
		finish();
	}

	/**
	 * 初始化相机
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.camera);
		// CameraManager.init must run before any CameraManager.get() call in initCamera or
		// onPause.
		com.zxing.camera.CameraManager.init(getApplication());
		callMode = this.getIntent().getIntExtra("code", 0);
		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		cancelButton = (Button) findViewById(R.id.btn_cancel_scan);

		hasSurface = false;
		inactivityTimer = new com.zxing.decoding.InactivityTimer(this);

	}

	@Override
	protected void onDestroy() {
		// The timer is shut down and the player released here, since onPause does not release the
		// player.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 暂停时停止解码并关闭相机
	 */
	protected void onPause() {
		super.onPause();
		// Decoding is stopped synchronously before the driver is closed, so no decode is still
		// using the camera when it shuts.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		com.zxing.camera.CameraManager.get().closeDriver();
	}

	/**
	 * 声音判定
	 */
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view))
				.getHolder();
		// If the surface survived the pause, the camera is opened right away. Otherwise this
		// activity registers as callback, and surfaceCreated opens the camera.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type is what camera preview requires on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off for this session.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// The cancel listener is re-attached on every resume, replacing the earlier one.
		cancelButton.setOnClickListener(new CameraFinishListener(this));

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera once per surface, even if the callback fires more than once.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for a new surface instead of opening the camera
		// on a destroyed one.
		hasSurface = false;
	}

	/**
	 * 提示音播放完成监听
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new LoopPlaybackListener(
			this);
}
