package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 我的徒弟（invite_list）
 */
public class InviteListResult extends Result {
	private ArrayList<InviteData> data;

	@Override
	public boolean isEmpty () {
		return data == null || data.isEmpty ();
	}

	public ArrayList<InviteData> getData () {
		return data;
	}

	public static class InviteData {
		private int    status;
		private String pic;
		private String username;
		private String uqq;
		private String sqq;
		private String money;
		private String create_time;

		public int getStatus () {
			return status;
		}

		public String getPic () {
			return pic;
		}

		public String getUsername () {
			return username;
		}

		public String getUqq () {
			return uqq;
		}

		public String getSqq () {
			return sqq;
		}

		public String getMoney () {
			return money;
		}

		public String getCreate_time () {
			return create_time;
		}
	}
}
