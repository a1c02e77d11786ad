package com.fenvetix.triplink.activity.business.jiaoyijilu;

public class JiaoYiDetailBean {
}
