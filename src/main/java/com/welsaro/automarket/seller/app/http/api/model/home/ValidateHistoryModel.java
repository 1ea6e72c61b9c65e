/*
 * Holds one page of redemption records; each carries a car number, channal, id, name, price,
 * validateTime and yzm, all as strings.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;

/**
 * 核销记录
 * 
 */
public class ValidateHistoryModel {
	public PageModel<ValidateItem> page = new PageModel<ValidateItem>();

	public class ValidateItem {
		public String carNum;
		public String channal;
		public String id;
		public String name;
		public String price;
		public String validateTime;
		public String yzm;
	}
}
