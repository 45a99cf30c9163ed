/*
 * List of fund entries whose fields are all strings. An entry that lacks create_time or money
 * reads null there, and emptiness comes from ListResult.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 资金明细（commision_detail）
 */
public class ChargeInfoResult extends ListResult<ChargeInfoResult.ChargeInfo> {
	public static class ChargeInfo {
		private String status;
		private String remarks;
		private String create_time;
		private String money;

		public String getStatus () {
			return status;
		}

		public String getRemarks () {
			return remarks;
		}

		public String getCreate_time () {
			return create_time;
		}

		public String getMoney () {
			return money;
		}
	}
}
