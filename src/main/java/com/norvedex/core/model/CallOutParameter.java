package com.norvedex.core.model;

/**
 * 外部调用返回参数
 */
public class CallOutParameter {
}
