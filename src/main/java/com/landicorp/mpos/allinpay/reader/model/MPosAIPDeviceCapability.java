/*
 * Holds eight yes/no flags for what a reader supports, all false until set. toString renders them
 * as a multi-line report with Chinese labels.
 */
package com.landicorp.mpos.allinpay.reader.model;

/**
 * @ClassName: MPosAIPDeviceCapability
 * @Description: 设备能力类
 */
public class MPosAIPDeviceCapability {

	private boolean isSupportUSB = false; // 是否支持USB
	
	private boolean isSupportAudio = false; // 是否支持audio
	
	private boolean isSupportBlueTooth = false; // 是否支持蓝牙
	
	private boolean isSupportPrint = false; // 是否支持打印
	
	/**
	 * Reported by toString as contact IC card support.
	 */
	private boolean isSupportICCard = false;

	/**
	 * Reported by toString as magnetic stripe card support.
	 */
	private boolean isSupportMagCard = false;

	/**
	 * Reported by toString as contactless IC card support.
	 */
	private boolean isSupportRFCard = false;

	private boolean isSupportElecSign = false; // 是否支持电子签名
	

	public boolean isSupportAudio() {
		return isSupportAudio;
	}

	public boolean isSupportBlueTooth() {
		return isSupportBlueTooth;
	}

	public boolean isSupportElecSign() {
		return isSupportElecSign;
	}

	public boolean isSupportICCard() {
		return isSupportICCard;
	}

	public boolean isSupportMagCard() {
		return isSupportMagCard;
	}

	public boolean isSupportPrint() {
		return isSupportPrint;
	}

	public boolean isSupportRFCard() {
		return isSupportRFCard;
	}

	public boolean isSupportUSB() {
		return isSupportUSB;
	}

	public void setSupportAudio(boolean isSupportAudio) {
		this.isSupportAudio = isSupportAudio;
	}

	public void setSupportBlueTooth(boolean isSupportBlueTooth) {
		this.isSupportBlueTooth = isSupportBlueTooth;
	}

	public void setSupportElecSign(boolean isSupportElecSign) {
		this.isSupportElecSign = isSupportElecSign;
	}

	public void setSupportICCard(boolean isSupportICCard) {
		this.isSupportICCard = isSupportICCard;
	}

	public void setSupportMagCard(boolean isSupportMagCard) {
		this.isSupportMagCard = isSupportMagCard;
	}

	public void setSupportPrint(boolean isSupportPrint) {
		this.isSupportPrint = isSupportPrint;
	}

	public void setSupportRFCard(boolean isSupportRFCard) {
		this.isSupportRFCard = isSupportRFCard;
	}

	public void setSupportUSB(boolean isSupportUSB) {
		this.isSupportUSB = isSupportUSB;
	}

	@Override
	public String toString() {
		// Lines come out in a fixed order that differs from the field order: audio, Bluetooth,
		// USB, magnetic stripe, contact IC, contactless IC, print, then electronic signature.
		// Every line, including the last, ends with a newline.
		StringBuilder sb = new StringBuilder();
		sb.append("是否支持音频：");
		// Each flag prints as the Chinese word for yes when true and for no when false.
		sb.append(isSupportAudio ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持蓝牙：");
		sb.append(isSupportBlueTooth ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持USB：");
		sb.append(isSupportUSB ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持磁条卡：");
		sb.append(isSupportMagCard ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持接触式IC卡：");
		sb.append(isSupportICCard ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持非接触式IC卡：");
		sb.append(isSupportRFCard ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持打印：");
		sb.append(isSupportPrint ? "是" : "否");
		sb.append("\n");
		sb.append("是否支持电子签名：");
		sb.append(isSupportElecSign ? "是" : "否");
		sb.append("\n");
		return sb.toString();
	}
}
