// Stand-in for the Weibo share SDK's response (com.sina.weibo.sdk.api.share.BaseResponse):
// errCode 0 = sent, 1 = cancelled, 2 = failed, with errMsg saying why.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
