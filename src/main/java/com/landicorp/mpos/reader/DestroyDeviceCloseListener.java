/*
 * Links closeDevice to destroyDevice: when the close succeeds it reports destroySucc, then uninit
 * stops the reader's communication thread.
 */
package com.landicorp.mpos.reader;

class DestroyDeviceCloseListener implements CloseCallback {

	final AbstractReader reader;
	// 设备销毁后的回调接口
	private final DestroyDeviceListener callback;

	DestroyDeviceCloseListener(AbstractReader reader,
			DestroyDeviceListener callback) {
		this.reader = reader;
		this.callback = callback;
	}

	@Override
	public void closeSucc() {
		callback.destroySucc();
		reader.uninit();
	}

}
