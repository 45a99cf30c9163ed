/*
 * List-shaped response: isEmpty reports true for a missing or zero-length list.
 */
package com.quanozo.wyrq.bean.model;

import java.util.ArrayList;

/**
 * data 为列表的返回数据，列表为空时 isEmpty
 */
public class ListResult<T> extends Result {
	private ArrayList<T> data;

	@Override
	public boolean isEmpty () {
		return data == null || data.isEmpty ();
	}

	public ArrayList<T> getData () {
		return data;
	}
}
