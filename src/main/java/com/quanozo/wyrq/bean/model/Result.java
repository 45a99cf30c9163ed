/*
 * Root response type with status and info; subclasses override isEmpty, which returns false here.
 */
package com.quanozo.wyrq.bean.model;

/**
 * 返回数据的基类：status 200 成功，info 为提示信息
 */
public class Result {
	private int    status;
	private String info;

	public int getStatus () {
		return status;
	}

	public String getInfo () {
		return info;
	}

	/**
	 * 子类按自己的data判断是否为空
	 */
	public boolean isEmpty () {
		return false;
	}
}
