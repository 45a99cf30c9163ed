/*
 * Full detail of one task, with isEmpty true only when data is missing. TaskDetail mixes field
 * types: status is a String, while apply_status, type, subtype and reject_count are ints, bounty
 * is a float and expire_time a long. It nests the search filters in ScreenListResult and the
 * required screenshots in ScreenshotsResult, whose url pair has setters.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情（task_details）
 */
public class TaskDetailResult extends Result {
	private TaskDetail data;

	@Override
	public boolean isEmpty () {
		return data == null;
	}

	public TaskDetail getData () {
		return data;
	}

	/**
	 * 搜索条件
	 */
	public static class ScreenListResult {
		private String keywords;
		private String search_mode;
		private String order_type;
		private String send_address;
		/**
		 * Page bounds are ints while the price range stays in strings, so a missing page bound
		 * reads 0 and a missing price reads null.
		 */
		private int    page_start;
		private int    page_end;
		private String price_min;
		private String price_max;

		public String getKeywords () {
			return keywords;
		}

		public String getSearch_mode () {
			return search_mode;
		}

		public String getOrder_type () {
			return order_type;
		}

		public String getSend_address () {
			return send_address;
		}

		public int getPage_start () {
			return page_start;
		}

		public int getPage_end () {
			return page_end;
		}

		public String getPrice_min () {
			return price_min;
		}

		public String getPrice_max () {
			return price_max;
		}
	}

	public static class TaskDetail {
		/**
		 * Held as a String here, though MyTaskListResult.TaskInfo keeps status as an int. Code
		 * shared between both must convert, for example 3 versus "3".
		 */
		private String                  status;
		/**
		 * Primitive fields below default to 0 when absent, so a zero reject_count cannot be told
		 * apart from a missing one.
		 */
		private int                     apply_status;
		private int                     type;
		private int                     subtype;
		private int                     reject_count;
		private long                    expire_time;
		/**
		 * A float, unlike the String bounty in the list results. Binary rounding means 0.1f is not
		 * exactly one tenth, so sums drift: ten additions of 0.1f give about 1.0000001.
		 */
		private float                   bounty;
		private String                  id;
		private String                  tid;
		private String                  remarks;
		private String                  task_flow;
		private String                  goods_price;
		private String                  price;
		private String                  s_id;
		private String                  p_id;
		private String                  title;
		private String                  require;
		private String                  tao_link;
		private String                  account;
		private String                  shop_name;
		private String                  reason;
		private String                  apply_reason;
		private String                  apply_remarks;
		private String                  purchase_count_down;
		/**
		 * Small and big thumbnails are separate lists and nothing ties their lengths, so index i
		 * in thumb need not exist in thumb_big.
		 */
		private List<String>            thumb;
		private ArrayList<String>       thumb_big;
		private ScreenListResult        filters;
		private List<ScreenshotsResult> screenshots;
		private String                  every_single_number;
		private String                  specifications;
		private String                  is_chat;
		private String                  coupon_link;
		private List<String>            payment_requirements;

		public String getStatus () {
			return status;
		}

		public int getApply_status () {
			return apply_status;
		}

		public int getType () {
			return type;
		}

		public int getSubtype () {
			return subtype;
		}

		public int getReject_count () {
			return reject_count;
		}

		public long getExpire_time () {
			return expire_time;
		}

		public float getBounty () {
			return bounty;
		}

		public String getId () {
			return id;
		}

		public String getTid () {
			return tid;
		}

		public String getRemarks () {
			return remarks;
		}

		public String getTask_flow () {
			return task_flow;
		}

		public String getGoods_price () {
			return goods_price;
		}

		public String getPrice () {
			return price;
		}

		public String getS_id () {
			return s_id;
		}

		public String getP_id () {
			return p_id;
		}

		public String getTitle () {
			return title;
		}

		public String getRequire () {
			return require;
		}

		public String getTao_link () {
			return tao_link;
		}

		public String getAccount () {
			return account;
		}

		public String getShop_name () {
			return shop_name;
		}

		public String getReason () {
			return reason;
		}

		public String getApply_reason () {
			return apply_reason;
		}

		public String getApply_remarks () {
			return apply_remarks;
		}

		public String getPurchase_count_down () {
			return purchase_count_down;
		}

		public List<String> getThumb () {
			return thumb;
		}

		public ArrayList<String> getThumb_big () {
			return thumb_big;
		}

		public ScreenListResult getFilters () {
			return filters;
		}

		public List<ScreenshotsResult> getScreenshots () {
			return screenshots;
		}

		public String getEvery_single_number () {
			return every_single_number;
		}

		public String getSpecifications () {
			return specifications;
		}

		public String getIs_chat () {
			return is_chat;
		}

		public String getCoupon_link () {
			return coupon_link;
		}

		public List<String> getPayment_requirements () {
			return payment_requirements;
		}

		/**
		 * 截图，用Gson转成json提交（submittask 的 screenshots），字段名即服务端的名字
		 * type 1 为第一组，2 为第二组
		 */
		public static class ScreenshotsResult {
			/**
			 * name has no setter, so it keeps the value it arrived with, while url and url_big can
			 * be replaced in place.
			 */
			private String name;
			private String url;
			private String url_big;
			/**
			 * Defaults to 0 when absent, which falls in neither group 1 nor group 2.
			 */
			private int    type;

			public String getName () {
				return name;
			}

			public String getUrl () {
				return url;
			}

			/**
			 * Setting url leaves url_big unchanged; both setters are needed to replace the pair.
			 */
			public void setUrl (String url) {
				this.url = url;
			}

			public void setUrl_big (String url_big) {
				this.url_big = url_big;
			}

			public int getType () {
				return type;
			}
		}
	}
}
