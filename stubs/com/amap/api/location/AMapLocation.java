/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * A fix with its address parts. The extras may hold "citycode" and "desc".
 */
public class AMapLocation extends Location {

	private AMapLocException exception = null;
	private String province;
	private String city;
	private String district;
	private String adCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
