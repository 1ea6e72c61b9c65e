/*
 * Page of thank-card entries, each with an id, nickname, head image URL and time.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class ThankListModel {

	public PageModel<Thank> page = new PageModel<Thank>();

	public static class Thank{
		public String id;
		public String nickname;
		public String headImgUrl;
		public String time;
	}
}
