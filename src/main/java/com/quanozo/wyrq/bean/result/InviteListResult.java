/*
 * List of invitees. Unlike most entries elsewhere, status here is an int, so a record lacking it
 * reads 0. money and create_time stay strings, and emptiness comes from ListResult.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 我的徒弟（invite_list）
 */
public class InviteListResult extends ListResult<InviteListResult.InviteData> {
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
