/*
 * Serializable store snapshot whose string fields all default to empty strings, so a field that is
 * never assigned reads as empty rather than null.
 */
package com.welsaro.automarket.seller.app.http.api.model;

import java.io.Serializable;

public class StoreInfoModel implements Serializable {

	public String storeId = "";
	public String storeName = "";
	public String score = "";
	public String count1km = "";
	public String rank = "";
	public String exceed = "";
	public String waitWithdrawDeposit = "";	//待提现资金
	public String totalBusiness = "";	//累计营业额
	public String withdrawals = "";	//已提现资金
	public String logo = "";
}
