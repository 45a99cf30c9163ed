package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

/**
 * 视频链接（AppFiftyToneGraph/videoLink），没有调用者
 */
public class RetrofitEntity extends Result {
}
