package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 已绑定的买号列表（bindmaihao）
 */
public class AccountListResult extends Result {
	private ArrayList<AccountDetailResult.AccountInfo> data;

	@Override
	public boolean isEmpty () {
		return data == null || data.isEmpty ();
	}

	public ArrayList<AccountDetailResult.AccountInfo> getData () {
		return data;
	}
}
