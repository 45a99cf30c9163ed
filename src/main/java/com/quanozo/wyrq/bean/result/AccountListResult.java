package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.ListResult;

/**
 * 已绑定的买号列表（bindmaihao）
 */
public class AccountListResult extends ListResult<AccountDetailResult.AccountInfo> {
}
