/*
 * Holds an error message and a numeric code, both fixed at construction since no setters exist.
 */
package com.quanozo.wyrq.bean.api;

/**
 * 请求失败的信息
 */
public class ErrorInfo {
	private String error;
	private int    code;

	public ErrorInfo (String error, int code) {
		this.error = error;
		this.code = code;
	}

	public String getError () {
		return error;
	}

	public int getCode () {
		return code;
	}
}
