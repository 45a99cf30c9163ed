/*
 * Lists accounts under one top-level key, each an id and an account string. isEmpty is not
 * overridden, so it reads false even when that list is null.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

import java.util.ArrayList;

/**
 * 可接任务的买号（get_account），taobao在顶层
 */
public class BuyerAccountResult extends Result {
	private ArrayList<Account> taobao;

	public ArrayList<Account> getTaobao () {
		return taobao;
	}

	public static class Account {
		private String id;
		private String account;

		public String getId () {
			return id;
		}

		public String getAccount () {
			return account;
		}
	}
}
