/*
 * Response for the apprentice skill page: a banner list of picture URLs and a list of article-like
 * items, each with a link.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 收徒技巧（shoutu_skill）
 */
public class ApprenticeSkillResult extends Result {
	private ArrayList<BannerList> banner_list;
	private ArrayList<Data>       data;

	/**
	 * Checks only the banners. isEmpty is inherited and stays false, so an empty data list must be
	 * checked separately.
	 */
	public boolean isBannerEmpty () {
		return banner_list == null || banner_list.isEmpty ();
	}

	public ArrayList<BannerList> getBanner_list () {
		return banner_list;
	}

	public ArrayList<Data> getData () {
		return data;
	}

	public static class BannerList {
		private String pic_url;

		public String getPic_url () {
			return pic_url;
		}
	}

	public static class Data {
		private String logo;
		private String title;
		private String content;
		private String url;

		public String getLogo () {
			return logo;
		}

		public String getTitle () {
			return title;
		}

		public String getContent () {
			return content;
		}

		public String getUrl () {
			return url;
		}
	}
}
