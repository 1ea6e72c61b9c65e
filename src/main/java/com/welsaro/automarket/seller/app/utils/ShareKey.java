package com.welsaro.automarket.seller.app.utils;

/**
 * Key值常量表
 * 
 */

public class ShareKey {
	/**
	 * 登录成功令牌
	 */
	public static String am_token = "am_token";
	/**
	 * 登录信息
	 */
	public static String loginModel = "loginModel";

	/**
	 * 当前用户标识
	 */
	public static String uid = "uid";
	
	/**
	 * 选择的门店信息
	 */
	public static String storeId = "storeId";

	/**
	 * 门店信息
	 */
	public static String storeInfo = "storeInfo";


	/**
	 * 是否第一次使用
	 */
	public static String isFirst = "isFirst";

}
