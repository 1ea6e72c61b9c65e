/*
 * Page of managed projects, each with name, id, online and end times, price, state and image URL,
 * all as strings.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class ProjectManagerModel {

	public PageModel<Project> page = new PageModel<Project>();

	public static class Project {
		public String productName;
		public String productId;
		public String onLineTime;
		public String endTime;

		public String productPrice;
		public String state;
		public String productImgUrl;
	}
}
