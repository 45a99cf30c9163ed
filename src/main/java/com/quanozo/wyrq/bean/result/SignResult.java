/*
 * Check-in response; data carries money as a string, and isEmpty is not overridden.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 签到（sign）
 */
public class SignResult extends Result {
	private Data data;

	public Data getData () {
		return data;
	}

	public static class Data {
		private String money;

		public String getMoney () {
			return money;
		}
	}
}
