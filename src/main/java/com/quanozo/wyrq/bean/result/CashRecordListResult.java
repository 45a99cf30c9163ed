package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 提现记录（cashlog）
 */
public class CashRecordListResult extends Result {
	private ArrayList<Data> data;

	@Override
	public boolean isEmpty () {
		return data == null || data.isEmpty ();
	}

	public ArrayList<Data> getData () {
		return data;
	}

	public static class Data {
		private String status;
		private String beizhu;
		private String content;
		private String update_time;
		private String money;

		public String getStatus () {
			return status;
		}

		public String getBeizhu () {
			return beizhu;
		}

		public String getContent () {
			return content;
		}

		public String getUpdate_time () {
			return update_time;
		}

		public String getMoney () {
			return money;
		}
	}
}
