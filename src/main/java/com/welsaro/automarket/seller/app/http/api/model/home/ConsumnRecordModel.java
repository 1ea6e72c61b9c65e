/*
 * Holds one page of consumption records, each with a buy time, car number, buyer display fields
 * and a qr_code, all as strings.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;

/**
 * 消费记录
 * 
 */
public class ConsumnRecordModel {
	public PageModel<ConsumnItem> page = new PageModel<ConsumnItem>();

	public class ConsumnItem {
		public String buyTime;
		public String carNum;
		public String headImg;
		public String nickname;
		public String qr_code;
	}
}
