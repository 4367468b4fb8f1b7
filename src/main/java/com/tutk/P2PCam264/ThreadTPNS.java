/*
 * Makes one registration call off the calling thread. The UID and then the tag fill
 * Constant.TPNS_SERVER_URL's format slots.
 */
package com.tutk.P2PCam264;

import android.content.Context;

import com.talvelio.utils.Constant;
import com.talvelio.utils.HttpClientUtil;

/** 向推送服务器注册设备UID */
public class ThreadTPNS extends Thread {
	private String uid;
	private int tag;

	public ThreadTPNS(Context context, String uid, int tag) {
		this.uid = uid;
		this.tag = tag;
	}

	@Override
	public void run() {
		HttpClientUtil.regsigtTag(String.format(Constant.TPNS_SERVER_URL, uid, tag));
	}
}
