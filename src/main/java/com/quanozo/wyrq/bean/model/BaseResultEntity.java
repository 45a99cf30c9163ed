/*
 * Generic response holder with status, info and a payload of type T; unlike Result it has no
 * isEmpty check.
 */
package com.quanozo.wyrq.bean.model;

/**
 * 带泛型data的返回数据
 */
public class BaseResultEntity<T> {
	private int    status;
	private String info;
	private T      data;

	public int getStatus () {
		return status;
	}

	public String getInfo () {
		return info;
	}

	public T getData () {
		return data;
	}
}
