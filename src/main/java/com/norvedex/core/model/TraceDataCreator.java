/*
 * Rebuilds TraceData from a Parcel through its package-private constructor, and allocates typed
 * arrays for Android unmarshalling.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

class TraceDataCreator implements Parcelable.Creator<TraceData> {

	@Override
	public TraceData createFromParcel(Parcel source) {
		return new TraceData(source);
	}

	@Override
	public TraceData[] newArray(int size) {
		return new TraceData[size];
	}
}
