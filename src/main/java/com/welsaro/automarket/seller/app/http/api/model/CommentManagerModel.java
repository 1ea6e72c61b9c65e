/*
 * Comment-management summary: totals for evaluations, online projects and thank cards, plus a page
 * of Project rows with per-product comment counts and scores.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class CommentManagerModel {

	public String evaluationCount;//累计评论数
	public String onLineProjectCount;//在线项目数
	public String thankCount;//累计谢卡总数

	public PageModel<Project> page = new PageModel<Project>();

	public static class Project{
		public String productId;
		public String commentCount;
		public String productName;
		public String score;
	}
}
