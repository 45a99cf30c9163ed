/*
 * The link is a plain string; isEmpty stays false, so check it for null.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 支付链接（pay_url），data为链接
 */
public class PayLinkResult extends Result {
	private String data;

	public String getData () {
		return data;
	}
}
