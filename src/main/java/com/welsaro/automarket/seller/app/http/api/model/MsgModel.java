/*
 * Page of messages, each with a title, creation time, brief text and URL.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class MsgModel {

	public PageModel<Msg> page = new PageModel<Msg>();

	public static class Msg {
		public String title;
		public String creattime;
		public String brief;
		public String url;
	}
}
