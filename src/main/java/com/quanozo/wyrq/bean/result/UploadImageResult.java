/*
 * Upload response giving uri and uri_big, the same pair that Archives and ScreenshotsResult accept
 * through setUrl and setUrl_big.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 上传图片（uploadfile）
 */
public class UploadImageResult extends Result {
	private Data data;

	public Data getData () {
		return data;
	}

	public static class Data {
		private String uri;
		private String uri_big;

		public String getUri () {
			return uri;
		}

		public String getUri_big () {
			return uri_big;
		}
	}
}
