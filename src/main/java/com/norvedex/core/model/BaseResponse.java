/*
 * Fills a response bean from a JSON reply by reflection. parseFromResponseStr parses the text with
 * fastjson and passes the resulting object, together with this, to parseFromJSONObject. That
 * method matches each JSON key to a field of the same name anywhere in the class hierarchy and
 * stores the converted value through BeanUtil. Nested objects and lists of objects are handled by
 * recursing into a freshly created instance of the target type, so each such type needs a
 * no-argument constructor. Keys with no matching field are logged and skipped rather than failing
 * the parse.
 */
package com.norvedex.core.model;

import android.util.Log;

import com.norvedex.utils.BeanUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * void parseFromResponseStr(String responseStr)
 * 提供通过反射将答复数据自动解析到对象字段的方法
 *
 *
 */
@SuppressWarnings({ "rawtypes"})
public class BaseResponse implements Response{


	private static String DEBUG_TAG = "BaseResponse";

	private void parseFromJSONObject(JSONObject json, Object obj) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Set<String> keys = json.keySet();
		Object key[] = keys.toArray();
		// The map is filled from subclass up to superclass, so if both declare a field with the
		// same name, the superclass's Field is the one kept.
		Map<String, Field> map = new HashMap<String, Field>();
		Class clazz = obj.getClass();
		while(clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
			    map.put(field.getName(), field);
			}
			clazz = clazz.getSuperclass();
		}
		for (Object k:key) {
			String name = (String) k;
			Field f = map.get(k);
			if (f == null) {
				Log.e(DEBUG_TAG, "找不到合适的属性来对应");
				continue;
			}

			// String and Boolean values are cast directly, so a JSON number sent for a String
			// field throws ClassCastException. Integer and Double go through toString and parse,
			// so both 12 and "12" become 12.
			if (f.getType().equals(String.class) 
					|| f.getType().equals(Boolean.class)) {
				Object object = json.get(name);
				BeanUtil.setProperty(obj, name, f.getType().cast(object), f.getType());
			} else if (f.getType().equals(Integer.class)) {
				BeanUtil.setProperty(obj, name, Integer.parseInt(json.get(name).toString()), f.getType());
			} else if (f.getType().equals(Double.class)) {
				BeanUtil.setProperty(obj, name, Double.parseDouble(json.get(name).toString()), f.getType());
			} else if (f.getType().equals(List.class)) {
				Class classType = f.getType();
				List<Object> list = new ArrayList<Object>();
				String setMethodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
				// 从setter的泛型参数中取出列表元素类型（去掉"class "前缀）
				Class<?> c;
				// A Class prints as "class com.x.Item", and substring(6) drops the six-character
				// "class " prefix. The setter must take exactly List. This lookup runs before the
				// null check below, so the setter is needed even when the value is null.
				c = Class.forName(((ParameterizedType) obj.getClass()
						.getMethod(setMethodName, classType)
						.getGenericParameterTypes()[0]).getActualTypeArguments()[0]
						.toString().substring(6));
				
				JSONArray temp = json.getJSONArray(name);
				// A JSON null leaves the field as a missing key does.
				if (temp == null) {
					continue;
				}
				int size = temp.size();
				for (int i = 0; i < size; i++) {
					// Each array element must be a JSON object; it is parsed into a new instance
					// of the element class.
					JSONObject js = temp.getJSONObject(i);
					Object subObj = c.newInstance();
					parseFromJSONObject(js, subObj);
					list.add(subObj);
				}
				BeanUtil.setProperty(obj, name, list, f.getType());
			} else {
				// Any other field type is treated as a nested bean: an instance is made from the
				// field's type and filled from the matching sub-object.
				Class classType = Class.forName(f.getType().getName());
				Object subObj = classType.newInstance();
				parseFromJSONObject(json.getJSONObject(name), subObj);
				BeanUtil.setProperty(obj, name, subObj, f.getType());
			}
		}
	}

	@Override
	public void parseFromResponseStr(String responseStr) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (AipGlobalParams.isLog) {
			Log.d(DEBUG_TAG, "responseStr:" + responseStr);
		}
		JSONObject json = JSONObject.parseObject(responseStr);
		// fastjson yields null for empty input, which is reported here with the raw text instead
		// of failing later.
		if (json == null) {
			throw new RuntimeException("错误的答复数据:" + responseStr);
		}
		parseFromJSONObject(json , this);
	}
}
