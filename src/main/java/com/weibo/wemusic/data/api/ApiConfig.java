package com.weibo.wemusic.data.api;

/**
 * 轮询服务的接口地址
 */
public final class ApiConfig {

	/**
	 * Filled with String.format; the %s receives NetUtil.getUrlParam, a query string without the
	 * leading '?'. Built on ApiUrls.baseUrl, so RequestTask adds the common parameters too.
	 */
	public static final String POLLING_URL = ApiUrls.baseUrl + "polling/msg?%s";
}
