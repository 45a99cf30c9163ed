/*
 * Response for one buyer account, with isEmpty true only when the data object is missing.
 * AccountInfo keeps every field as a string, credit_lv and status included, and
 * BindingAccoutAdapter parses and compares those two. Its archives list holds screenshot entries
 * that can be copied and can have their url pair rewritten.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 买号详情（account_detail）
 */
public class AccountDetailResult extends Result {
	private AccountInfo data;

	@Override
	public boolean isEmpty () {
		return data == null;
	}

	public AccountInfo getData () {
		return data;
	}

	/**
	 * 买号信息，作为Serializable放进Intent
	 */
	public static class AccountInfo implements Serializable {
		private String              id;
		private String              account;
		private String              sex;
		private String              age;
		/**
		 * A string, yet the adapter feeds it to Integer.parseInt, so it must hold digits such as
		 * "2".
		 */
		private String              credit_lv;
		private String              tag_id;
		private String              status;
		private String              upgrade_status;
		private String              upgrade_reason;
		private String              remarks;
		private String              is_authentication;
		private ArrayList<Archives> archives;

		public String getId () {
			return id;
		}

		public String getAccount () {
			return account;
		}

		public String getSex () {
			return sex;
		}

		public String getAge () {
			return age;
		}

		public String getCredit_lv () {
			return credit_lv;
		}

		public String getTag_id () {
			return tag_id;
		}

		public String getStatus () {
			return status;
		}

		public String getUpgrade_status () {
			return upgrade_status;
		}

		public String getUpgrade_reason () {
			return upgrade_reason;
		}

		public String getRemarks () {
			return remarks;
		}

		public String getIs_authentication () {
			return is_authentication;
		}

		public ArrayList<Archives> getArchives () {
			return archives;
		}

		/**
		 * 买号截图，用Gson转成json提交（archives），字段名即服务端的名字
		 */
		public static class Archives implements Serializable {
			private String archives_name;
			private String url;
			private String url_big;

			public Archives () {
			}

			/**
			 * Copies the three references field by field. Strings are immutable, so calling setUrl
			 * on the copy leaves the source entry unchanged.
			 */
			public Archives (Archives archives) {
				this.archives_name = archives.archives_name;
				this.url = archives.url;
				this.url_big = archives.url_big;
			}

			public String getArchives_name () {
				return archives_name;
			}

			public String getUrl () {
				return url;
			}

			/**
			 * Only url and url_big can be rewritten; archives_name keeps the value it arrived with
			 * or took from the copy constructor.
			 */
			public void setUrl (String url) {
				this.url = url;
			}

			public void setUrl_big (String url_big) {
				this.url_big = url_big;
			}
		}
	}
}
