/*
 * Holds fixed WeChat values: app credentials, OAuth endpoints, grant type and payment merchant
 * settings.
 */
package com.jalnefen.mengtu.wxapi;

public class WXHelper {

	// 微信
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 微信
	public static final String AppSecret = "YOUR_WX_APP_SECRET";
	
	/**
	 * getAccessToken sends the authorization code here to get the openid.
	 */
	public static final String WXURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	
	public static final String USERINOF = "https://api.weixin.qq.com/sns/userinfo";

	public static final String grant_type = "authorization_code";

	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// API密钥
	public static final String API_KEY = "YOUR_API_KEY";
}
