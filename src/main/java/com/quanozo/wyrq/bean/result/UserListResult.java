/*
 * Earnings ranking list. number, sum_money and the other fields are strings, so the rank must be
 * parsed to sort: as text "10" comes before "9".
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 赚钱排行榜（make_money_list）
 */
public class UserListResult extends ListResult<UserListResult.User> {
	public static class User {
		private String number;
		private String username;
		private String pic;
		private String sum_money;

		public String getNumber () {
			return number;
		}

		public String getUsername () {
			return username;
		}

		public String getPic () {
			return pic;
		}

		public String getSum_money () {
			return sum_money;
		}
	}
}
