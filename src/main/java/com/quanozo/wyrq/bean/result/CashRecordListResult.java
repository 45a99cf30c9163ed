/*
 * List of cash-out records. Every field of Data is a String, money and status included, so amounts
 * need parsing and status checks need equals. Emptiness comes from ListResult.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 提现记录（cashlog）
 */
public class CashRecordListResult extends ListResult<CashRecordListResult.Data> {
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
