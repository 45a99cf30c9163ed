/*
 * Task list response that adds the tj array beside the inherited data list, so one reply carries
 * both the page of tasks and the per-status totals. TaskInfo mixes int codes with string ids and
 * amounts. Tj keeps even its status and counts as strings.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务（mytasks），tj为各状态的统计
 */
public class MyTaskListResult extends ListResult<MyTaskListResult.TaskInfo> {
	private ArrayList<Tj> tj;

	public ArrayList<Tj> getTj () {
		return tj;
	}

	public static class TaskInfo {
		/**
		 * Ints default to 0, so a task without status or apply_status reads 0 rather than null;
		 * compare them with ==.
		 */
		private int          status;
		private int          apply_status;
		private String       id;
		private String       tid;
		private String       shop_name;
		private String       task_flow;
		private String       title;
		private String       bounty;
		private String       price;
		private String       apply_remarks;
		private String       apply_reason;
		private String       remarks;
		private String       reason;
		private String       p_id;
		private String       s_id;
		private List<String> thumb;

		public int getStatus () {
			return status;
		}

		public int getApply_status () {
			return apply_status;
		}

		public String getId () {
			return id;
		}

		public String getTid () {
			return tid;
		}

		public String getShop_name () {
			return shop_name;
		}

		public String getTask_flow () {
			return task_flow;
		}

		public String getTitle () {
			return title;
		}

		public String getBounty () {
			return bounty;
		}

		public String getPrice () {
			return price;
		}

		public String getApply_remarks () {
			return apply_remarks;
		}

		public String getApply_reason () {
			return apply_reason;
		}

		public String getRemarks () {
			return remarks;
		}

		public String getReason () {
			return reason;
		}

		public String getP_id () {
			return p_id;
		}

		public String getS_id () {
			return s_id;
		}

		public List<String> getThumb () {
			return thumb;
		}
	}

	public static class Tj {
		/**
		 * Unlike TaskInfo.status this is a String, so matching a task to its total needs
		 * String.valueOf(status) or a parse, for example 2 against "2".
		 */
		private String status;
		private String sum_money;
		private String number;

		public String getStatus () {
			return status;
		}

		public String getSum_money () {
			return sum_money;
		}

		public String getNumber () {
			return number;
		}
	}
}
