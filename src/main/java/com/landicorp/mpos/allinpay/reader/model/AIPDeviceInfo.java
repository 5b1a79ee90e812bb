/*
 * Holds a reader device's connection channel, name and identifier, and moves them across Android
 * component boundaries as a Parcelable. writeToParcel writes the channel as a serialized enum,
 * then the name, then the identifier. CREATOR's createFromParcel reads them back in that same
 * order, so both methods must change together.
 */
package com.landicorp.mpos.allinpay.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MPOS设备的信息
 * 
 */
public class AIPDeviceInfo implements Parcelable {

	/**
	 * MPOS设备的连接方式：蓝牙，音频线
	 * 
	 * 
	 */
	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	/**
	 * All three fields stay null until set, and a null channel or string is written to the parcel
	 * as null and read back as null.
	 */
	private DeviceCommunicationChannel mDevChannel = null;
	private String mName = null;
	private String mIdentifier = null;

	public DeviceCommunicationChannel getDevChannel() {

		return mDevChannel;
	}

	public String getIdentifier() {

		return mIdentifier;
	}

	public String getName() {
		return mName;
	}

	public void setDevChannel(DeviceCommunicationChannel devChannel) {
		mDevChannel = devChannel;
	}

	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}

	public void setName(String name) {
		mName = name;
	}

	// 实现Parcelable接口
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AIPDeviceInfo> CREATOR = new Creator<AIPDeviceInfo>() {

		@Override
		public AIPDeviceInfo createFromParcel(Parcel source) {
			AIPDeviceInfo devInfo = new AIPDeviceInfo();
			// The read order here must match the write order in writeToParcel: channel, name,
			// identifier.
			devInfo.setDevChannel((DeviceCommunicationChannel) source
					.readSerializable());
			devInfo.setName(source.readString());
			devInfo.setIdentifier(source.readString());
			return devInfo;
		}

		@Override
		public AIPDeviceInfo[] newArray(int size) {
			return new AIPDeviceInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(mDevChannel);
		dest.writeString(mName);
		dest.writeString(mIdentifier);
	}
}
