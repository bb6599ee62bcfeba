/*
 * Generic response envelope holding ret and msg strings and a payload typed by the caller.
 */
package com.dalrolor.bean;

/**
 * 返回结果
 */
public class GeneralResult<T> {
    public String ret;
    public String msg;
    public T data;
}
