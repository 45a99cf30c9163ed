package com.quanozo.wyrq.bean.result;

/**
 * 视频链接列表的一项（getAllVedioBys），没有调用者
 */
public class SubjectResulte {
}
