/*
 * Version and server response: a domain list plus version parts, a message, a type and link
 * fields, all strings. isEmpty stays false even with no domains.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 版本和服务器地址（version / version_test）
 */
public class BaseUrlResult extends Result {
	private ArrayList<String> domain;
	private String            msg;
	/**
	 * Version parts are strings, so comparing them as text misorders numbers: "10".compareTo("9")
	 * is negative. Parse them to int before comparing.
	 */
	private String            major;
	private String            minor;
	private String            min_major;
	private String            min_minor;
	private String            type;
	private String            url;
	private String            downlink;

	public ArrayList<String> getDomain () {
		return domain;
	}

	public String getMsg () {
		return msg;
	}

	public String getMajor () {
		return major;
	}

	public String getMinor () {
		return minor;
	}

	public String getMin_major () {
		return min_major;
	}

	public String getMin_minor () {
		return min_minor;
	}

	public String getType () {
		return type;
	}

	public String getUrl () {
		return url;
	}

	public String getDownlink () {
		return downlink;
	}
}
