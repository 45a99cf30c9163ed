/*
 * List of notices, each with an id, a title, a time, a details link and a read flag.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 消息列表（getnotice）
 */
public class MessageListResult extends ListResult<MessageListResult.Message> {
	public static class Message {
		private String  id;
		private String  title;
		private String  create_time;
		private String  details_url;
		/**
		 * A primitive, so a message with no value for it reads as unread (false).
		 */
		private boolean is_read;

		public String getId () {
			return id;
		}

		public String getTitle () {
			return title;
		}

		public String getCreate_time () {
			return create_time;
		}

		public String getDetails_url () {
			return details_url;
		}

		public boolean is_read () {
			return is_read;
		}
	}
}
