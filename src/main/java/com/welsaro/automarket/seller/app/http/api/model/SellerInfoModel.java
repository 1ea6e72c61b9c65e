package com.welsaro.automarket.seller.app.http.api.model;

/**
 * Field names bind to JSON keys. score_huangjing and rank_huanjing are spelled differently, so
 * renaming either changes which key is read.
 */
public class SellerInfoModel {

	public String storeId;//门店ID
	public String storeName;//门店Name
	public String logo;//logo
	public float score;//评分
	public float score_jiaotong;//评分
	public float score_fuwu;//评分
	public float score_sudu;//评分

	public float score_huangjing;//评分
	public String rank_jiaotong;
	public String rank_fuwu;
	public String rank_sudu;
	public String rank_huanjing;

	public String count1km;//周边
	public String rank;//覆盖
	public String exceed;//超过

	public String withdrawals;	//已提现资金
	public String waitWithdrawDeposit;	//待提现资金
	public String totalBusiness;	//累计营业额
}
