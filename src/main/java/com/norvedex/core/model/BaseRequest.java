/*
 * Turns a request bean into a JSON string by reflection. geneteToParamStr hands the object itself
 * to geneteToJSONObject, which walks the class and every superclass up to Object and reads each
 * declared field by name through BeanUtil. The seven common fields held here, such as the device
 * code and signature, are therefore sent together with whatever fields a subclass declares, with
 * no per-field code in the subclass. Setters must be called before geneteToParamStr, and fields
 * left null are omitted from the output.
 */
package com.norvedex.core.model;

import com.norvedex.utils.BeanUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * String geneteToParamStr()
 * 提供通过反射将请求对象自动转成JSON字符串的方法
 * 
 */
@SuppressWarnings({"deprecation","rawtypes"})
public class BaseRequest implements Request{

	private String appcd;
	private String appver;
	private String devicecd;
	private String hwver;
	private String password;
	private String sign;
	private String username;

	// Only non-null values of the six listed boxed or String types are copied as they are. A List
	// becomes a JSONArray whose elements are each converted by a recursive call. A value of any
	// other type, such as a nested bean or a Float, is left out of the JSON.
	private JSONObject geneteToJSONObject(Object obj) {
		try {
			Class clazz = obj.getClass();
			JSONObject json = new JSONObject();
			// 反射出所有字段
			while (clazz != Object.class) {
				Field[] fields = clazz.getDeclaredFields();
				if (fields != null) {
					for (Field f : fields) {
						Object value;
						String name = f.getName();
						value = BeanUtil.getProperty(obj, name);
						if (value != null) {
							if (value instanceof String || value instanceof Boolean
									|| value instanceof Integer
									|| value instanceof Double
									|| value instanceof Long
									|| value instanceof Short) {
									json.put(name, value);
							} else if (value instanceof List) {
								JSONArray jsonArray = new JSONArray();
								List<Object> values = (List<Object>) value;
								for (Object o : values) {
									jsonArray.add(geneteToJSONObject(o));
								}
								json.put(name, jsonArray);
							}
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
			return json;

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("转化为参数错误:" + e.getMessage());
		}
	}


	@Override
	public String geneteToParamStr() {
		JSONObject json = geneteToJSONObject(this);
		return json.toJSONString();
	}

	public String getAppcd() {
		return appcd;
	}

	public String getAppver() {
		return appver;
	}


	public String getDevicecd() {
		return devicecd;
	}

	public String getHwver() {
		return hwver;
	}

	public String getPassword() {
		return password;
	}

	public String getSign() {
		return sign;
	}

	public String getUsername() {
		return username;
	}

	public void setAppcd(String appcd) {
		this.appcd = appcd;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	/**
	 * device code 
	 * @param devicecd
	 */
	public void setDevicecd(String devicecd) {
		this.devicecd = devicecd;
	}

	/**
	 * hardware version 
	 * @param hwver
	 */
	public void setHwver(String hwver) {
		this.hwver = hwver;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * signature 
	 * @param sign
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUsername(String username) {
		this.username = username;
	}	

}
