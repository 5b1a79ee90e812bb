/*
 * Declares one parsing method whose checked exceptions are those thrown by Java reflection lookup
 * and invocation.
 */
package com.norvedex.core.model;

import java.lang.reflect.InvocationTargetException;

/**
 * Response 抽象
 *
 */
public interface Response {
    public abstract void parseFromResponseStr(String responseStr) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException;
}
