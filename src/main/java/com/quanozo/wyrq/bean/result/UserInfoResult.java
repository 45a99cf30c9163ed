/*
 * User profile response. The top-level fields hold daily earnings and invite counts as strings,
 * and Data holds the account, payout, region and sharing fields.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 用户信息（userinfo）
 * 顶层和data里各有一个invite_content：顶层的是邀请规则（html），data里的是分享文字
 */
public class UserInfoResult extends Result {
	/**
	 * isEmpty is not overridden, so check data for null before reading any profile field.
	 */
	private Data   data;
	/**
	 * Amounts arrive as strings, so "12.50" must be parsed before any arithmetic; a missing value
	 * is null, not "0".
	 */
	private String today_money;
	private String yestoday_money;
	private String today_invite_num;
	private String invite_num;
	private String invite_content;

	public Data getData () {
		return data;
	}

	public String getToday_money () {
		return today_money;
	}

	public String getYestoday_money () {
		return yestoday_money;
	}

	public String getToday_invite_num () {
		return today_invite_num;
	}

	public String getInvite_num () {
		return invite_num;
	}

	public String getInvite_content () {
		return invite_content;
	}

	public static class Data {
		private String money;
		private String username;
		private String pic;
		private String mobile;
		private String qq;
		private String alipay;
		private String alipay_name;
		/**
		 * A string flag, so test it with equals rather than as a boolean.
		 */
		private String is_bond;
		/**
		 * Region ids are strings, like the ids in AddressResult, so matching a province uses
		 * equals on id.
		 */
		private String province_id;
		private String city_id;
		private String area_id;
		private String city;
		private String sum_money;
		private String yao_money;
		private String invite;
		private String invite_title;
		private String invite_content;
		private String invite_link;
		private String invite_link_and;
		private String logo_url;
		private String share_type;

		public String getMoney () {
			return money;
		}

		public String getUsername () {
			return username;
		}

		public String getPic () {
			return pic;
		}

		public String getMobile () {
			return mobile;
		}

		public String getQq () {
			return qq;
		}

		public String getAlipay () {
			return alipay;
		}

		public String getAlipay_name () {
			return alipay_name;
		}

		public String getIs_bond () {
			return is_bond;
		}

		public String getProvince_id () {
			return province_id;
		}

		public String getCity_id () {
			return city_id;
		}

		public String getArea_id () {
			return area_id;
		}

		public String getCity () {
			return city;
		}

		public String getSum_money () {
			return sum_money;
		}

		public String getYao_money () {
			return yao_money;
		}

		public String getInvite () {
			return invite;
		}

		public String getInvite_title () {
			return invite_title;
		}

		public String getInvite_content () {
			return invite_content;
		}

		public String getInvite_link () {
			return invite_link;
		}

		public String getInvite_link_and () {
			return invite_link_and;
		}

		public String getLogo_url () {
			return logo_url;
		}

		public String getShare_type () {
			return share_type;
		}
	}
}
