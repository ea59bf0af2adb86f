package com.umeng.fb.model;

import java.util.Date;

/**
 * Stand-in for the Umeng feedback SDK's developer reply. The stand-in has no developer side, so
 * none is ever received.
 */
public class DevReply extends Reply {
	public DevReply(String content, Date datetime) {
		super(content, datetime);
	}
}
