package com.landicorp.mpos.reader;

/**
 * 
 * 设备电量等级对应的标志
 */
public enum BatteryLevel {

	/** 电池坏掉 */
	BAD_BATTERY,
	/** 需要充电 */
	NEED_CHARGE,
	/** 低电量 */
	LOW_BATTERY,
	/** 普通电量 */
	NORMAL_BATTERY,
	/** 高电量 */
	HIGH_BATTERY,
	/** 满电量 */
	FULL_BATTERY
}
