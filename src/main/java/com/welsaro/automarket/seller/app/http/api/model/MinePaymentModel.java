/*
 * Funds summary with turnover, withdrawn and pending-withdrawal figures as strings, plus a page of
 * Payment entries carrying an amount and a service fee.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class MinePaymentModel {

	public String totalBusiness;//累计营业额
	public String withdrawals;//已提现资金
	public String waitWithdrawDeposit;	//待提现资金

	public PageModel<Payment> page = new PageModel<Payment>();

	public static class Payment{
		public String type;
		public String amount;//金额
		public String serviceAmount;//手续费
		public String id;
		public String time;
	}

}
