package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 赚钱排行榜（make_money_list）
 */
public class UserListResult extends Result {
	private ArrayList<User> data;

	@Override
	public boolean isEmpty () {
		return data == null || data.isEmpty ();
	}

	public ArrayList<User> getData () {
		return data;
	}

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
