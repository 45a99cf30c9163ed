/*
 * Token response; the token is data itself, a plain string, and isEmpty stays false.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 未登录时的token（auth），data为token
 */
public class TokenResult extends Result {
	private String data;

	public String getData () {
		return data;
	}
}
