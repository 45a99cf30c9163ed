/*
 * Task hall list; each Data entry keeps its ids, title, flow, money fields and thumbnails as
 * strings.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

import java.util.List;

/**
 * 任务大厅列表（taobao_task）
 */
public class TaskListResult extends ListResult<TaskListResult.Data> {
	public static class Data {
		private String       id;
		private String       utid;
		/**
		 * Named sid here but s_id in the detail and task types, so mapping between them has to
		 * name each field.
		 */
		private String       sid;
		private String       p_id;
		private String       title;
		private String       task_flow;
		/**
		 * bounty is a String here but a float in TaskDetail, so "1.50" shown from here prints as
		 * 1.5 from there.
		 */
		private String       bounty;
		private String       price;
		private String       goods_advance;
		private List<String> thumb;

		public String getId () {
			return id;
		}

		public String getUtid () {
			return utid;
		}

		public String getSid () {
			return sid;
		}

		public String getP_id () {
			return p_id;
		}

		public String getTitle () {
			return title;
		}

		public String getTask_flow () {
			return task_flow;
		}

		public String getBounty () {
			return bounty;
		}

		public String getPrice () {
			return price;
		}

		public String getGoods_advance () {
			return goods_advance;
		}

		public List<String> getThumb () {
			return thumb;
		}
	}
}
