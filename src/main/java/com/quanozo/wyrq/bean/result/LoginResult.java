/*
 * Login response whose data holds token, username and mobile. isEmpty is not overridden, so check
 * getData for null before reading the token.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 登录（login）
 */
public class LoginResult extends Result {
	private Data data;

	public Data getData () {
		return data;
	}

	public static class Data {
		private String token;
		private String username;
		private String mobile;

		public String getToken () {
			return token;
		}

		public String getUsername () {
			return username;
		}

		public String getMobile () {
			return mobile;
		}
	}
}
