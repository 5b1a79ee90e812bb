/*
 * Reads an update-description XML with a pull parser and copies version, url and scription into an
 * UpdateData object, but only for entries that match the caller's ids. Each method keeps the
 * current group, or the current vendor and device, in local variables that stay set until the next
 * such tag. A later matching entry therefore overwrites earlier values.
 */
package com.norvedex.utils;

import android.util.Xml;

import com.norvedex.core.model.UpdateData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateXmlParser {

	/**
	 * version, url and scription are taken only after a groupid whose name starts with appTypeNo.
	 * Any exception is caught, so the result may be null or only partly filled. The stream is
	 * always closed.
	 */
	public static UpdateData parseUpdateData(InputStream inputStream, String appTypeNo) {
		UpdateData updateData = null;
		String sGroupId = "";
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();// 得到首个事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The result object is created only on START_DOCUMENT, so if setInput or the
					// first event fails, null is returned.
					updateData = new UpdateData();
					break;
				case XmlPullParser.START_TAG: // Parser遇到开始标签时触发
					String tagName = parser.getName();
					if ("groupid".equals(tagName)) {
						String applicationId = parser.getAttributeValue(null, "name");
						// Only the first five characters of the name are kept, so after a groupid
						// tag only a five-character appTypeNo can match. A shorter or missing name
						// throws; the exception is caught, and parsing ends with the fields filled
						// so far.
						sGroupId = applicationId.substring(0, 5);
					} else if ("version".equals(tagName)) {
						if (sGroupId.equals(appTypeNo)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the following next() call continues after it.
							updateData.setVersion(parser.nextText());
						}
					} else if ("url".equals(tagName)) {
						if (sGroupId.equals(appTypeNo)) {
							updateData.setUrl(parser.nextText());
						}
					} else if ("scription".equals(tagName)) {
						if (sGroupId.equals(appTypeNo)) {
							updateData.setScription(parser.nextText());
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updateData;
	}

	public static UpdateData parseDeviceUpdateData(InputStream inputStream, String appTypeNo, String deviceType) {
		UpdateData updateData = null;
		String sVendorName = "";
		String sDeviceName = "";
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();// 得到首个事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					updateData = new UpdateData();
					break;
				case XmlPullParser.START_TAG: // Parser遇到开始标签时触发
					String tagName = parser.getName();
					if ("vendor".equals(tagName)) {
						// A vendor tag without a name attribute throws here, which ends the parse
						// with the fields set so far.
						sVendorName = parser.getAttributeValue(null, "name");
						if (sVendorName.equals(appTypeNo)) {
							updateData.setVendorName(sVendorName);
						}
					} else if ("device".equals(tagName)) {
						if (sVendorName.equals(appTypeNo)) {
							// sDeviceName changes only inside the requested vendor, so device tags
							// under other vendors leave it as it was. The version, url and
							// scription branches still require both ids to match.
							sDeviceName = parser.getAttributeValue(null, "name");
							if (sDeviceName.equals(deviceType)) {
								updateData.setDeviceName(sDeviceName);
							}
						}
					} else if ("version".equals(tagName)) {
						if (sVendorName.equals(appTypeNo) && sDeviceName.equals(deviceType)) {
							updateData.setVersion(parser.nextText());
						}
					} else if ("url".equals(tagName)) {
						if (sVendorName.equals(appTypeNo) && sDeviceName.equals(deviceType)) {
							updateData.setUrl(parser.nextText());
						}
					} else if ("scription".equals(tagName)) {
						if (sVendorName.equals(appTypeNo) && sDeviceName.equals(deviceType)) {
							updateData.setScription(parser.nextText());
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updateData;
	}
}
