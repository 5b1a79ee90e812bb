package com.norvedex.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * 实体Bean的操作属性工具类
 */
public class BeanUtil {
    
	/**
	 * 获取对象中的属性值，需要有对应的get方法
	 * @param obj
	 * @param propertyName 使用此字段的get方法获取
	 * @return
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object getProperty(Object obj, String propertyName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {  
		// propertyName must be non-empty, because charAt(0) throws on "". For example, "name"
		// becomes "getName". getMethod finds only public methods, including inherited ones.
		String getMetodName = "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1); //拼凑出来如getPropertyName
		return obj.getClass().getMethod(getMetodName).invoke(obj);
	}
	
	/**
	 * 设置对象中的属性值，需要有对应的set方法
	 * @param obj
	 * @param propertyName 使用此字段的set方法设置
	 * @param param 字段赋值
	 * @param paramType 字段类型
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static  void setProperty(Object obj, String propertyName, Object param, Class<?> paramType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {  
		String setMetodName = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		// getMethod matches paramType exactly, so a setter taking int needs int.class, not
		// Integer.class.
		obj.getClass().getMethod(setMetodName, paramType).invoke(obj, param);  
	}  
	
}
