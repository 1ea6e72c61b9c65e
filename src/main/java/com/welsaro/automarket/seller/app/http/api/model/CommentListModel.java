/*
 * Payload of one comment-list response: summary counters plus a page of Comment entries.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class CommentListModel {

	public String totalCount;
	public String evaluationCount;//累计评论数
	public String onLineProjectCount;//在线项目数
	public String notreplyedCount;//未回复的评论
	public String replyedCount;//已经回复的评论

	/**
	 * Starts as an empty PageModel, so reading page never yields null even though its list is
	 * still null.
	 */
	public PageModel<Comment> page = new PageModel<Comment>();

	public static class Comment{
		public String commentId;
		public String replyTime;
		public String replyContent;
		public String replyUser;
		public String score;
		public String commentDate;
		public String commentContent;
		public String commentUser;
		public String isReply;
	}
}
