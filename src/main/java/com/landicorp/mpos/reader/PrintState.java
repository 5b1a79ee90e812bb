package com.landicorp.mpos.reader;

/**
 * 
 * 打印机状态
 */
public enum PrintState {

	/**
	 * 打印机正常
	 */
	PRINT_NORMAL,

	/**
	 * 未装打印纸
	 */
	OUT_OF_PAPER,
	/**
	 * 打印机正在使用
	 */
	PRINT_BUSY,

	/**
	 * 打印机未响应
	 */
	NOT_RESPONSE,
	/**
	 * 打印机错误
	 */
	PRINT_ERROR,
	/**
	 * 设备低电量
	 */
	LOW_BATTERY,
	
	/**
	 * 无电池
	 */
	NO_BATTERY,
	
}
