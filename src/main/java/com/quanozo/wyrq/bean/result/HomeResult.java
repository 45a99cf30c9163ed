/*
 * Home page response holding three independent lists: banners with picture, type, link and title,
 * notice pairs, and recent activity entries.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 首页轮播图、公告和动态（banner）
 * app_notice 每一项为 [文字, 链接]
 */
public class HomeResult extends Result {
	private ArrayList<BannerList>        benner_list;
	/**
	 * Each inner list is read by position, so an entry needs at least two elements before its link
	 * at index 1 can be read.
	 */
	private ArrayList<ArrayList<String>> app_notice;
	private ArrayList<NewDynamic>        new_dynamic;

	/**
	 * Covers only benner_list. isEmpty stays false from Result, so the notice and activity lists
	 * need their own null checks.
	 */
	public boolean isBannerEmpty () {
		return benner_list == null || benner_list.isEmpty ();
	}

	public ArrayList<BannerList> getBenner_list () {
		return benner_list;
	}

	public ArrayList<ArrayList<String>> getApp_notice () {
		return app_notice;
	}

	public ArrayList<NewDynamic> getNew_dynamic () {
		return new_dynamic;
	}

	public static class BannerList {
		private String pic_url;
		private String type;
		private String links;
		private String title;

		public String getPic_url () {
			return pic_url;
		}

		public String getType () {
			return type;
		}

		public String getLinks () {
			return links;
		}

		public String getTitle () {
			return title;
		}
	}

	public static class NewDynamic {
		private String create_time;
		private String pic;
		private String username;
		private String status;
		private String money;

		public String getCreate_time () {
			return create_time;
		}

		public String getPic () {
			return pic;
		}

		public String getUsername () {
			return username;
		}

		public String getStatus () {
			return status;
		}

		public String getMoney () {
			return money;
		}
	}
}
