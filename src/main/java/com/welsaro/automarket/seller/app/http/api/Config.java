/*
 * Holds the server endpoint URLs, each built by appending a script path, often with an op query
 * parameter, to one base host. All are static final strings fixed when the class first loads, so
 * the host must be chosen before Config is first touched.
 */
package com.welsaro.automarket.seller.app.http.api;

/**
 * 调用接口地址管理
 *
 */
public class Config {
	/**
	 * The base host comes from the seller.api system property and falls back to a built-in
	 * default. It is read once during class initialisation, so setting the property afterwards has
	 * no effect.
	 */
	public static final String DomainName = System.getProperty("seller.api", "http://api.seller.example"); //域名
	/**
	 * Alias of DomainName. Every other constant is built from this name, so it is the single place
	 * where the prefix is composed.
	 */
	public static final String BASEHOST = DomainName;
	/**
	 * Shares the user index.php script with several later endpoints, which differ only in their op
	 * value.
	 */
	public static final String LOGIN = BASEHOST + "/shop_app/user/index.php?op=Login";//登陆
	public static final String HOME_MANAGE_EFFECT = BASEHOST + "/shop_app/user/index.php?op=managementEffect";
	public static final String HOME_VALIDATE_CODE = BASEHOST + "/shop_app/user/index.php?op=qr_coedToKnow";//扫描二维码
	public static final String HOME_SURE_QRCODE = BASEHOST + "/shop_app/user/index.php?op=sureValidate";//确认二维码
	public static final String HOME_VALIDATE_HISTORY = BASEHOST + "/shop_app/deal/history.php";//核销记录
	/**
	 * Unlike the others, this adds a path segment rather than a script, so callers append their
	 * own path after it.
	 */
	public static final String BASEHOST_details = BASEHOST + "/ruiqi";
	/** 我的--消息 */
	public static final String mineMsg = BASEHOST + "/shop_app/user/message.php";
	/** 我的-- 赞助资金 */
	public static final String minePayment = BASEHOST+ "/shop_app/user/finance.php";
	/** 我的-- 提现 */
	public static final String withdrawals = BASEHOST + "/shop_app/user/index.php?op=withdrawals";
	/** 客户列表 */
	public static final String getCustomerService = BASEHOST + "/shop_app/user/kefu.php";

	/** 选择商铺列表 */
	public static final String selectStore = BASEHOST + "/shop_app/base/shop.php";

	/** 商户信息  */
	public static final String getStroeInfo = BASEHOST + "/shop_app/user/index.php?op=get_sellerInfo";

	/** 今日数据 */
	public static final String sale_0 = BASEHOST  + "/shop_app/deal/stat.php";

	/** 本月消耗 */
	public static final String sale_0_concume = BASEHOST  + "/shop_app/deal/consume.php";

	/** 商户统计完成数据*/
	public static final String sale_1 = BASEHOST  + "/shop_app/deal/customized.php";

	/** 兑换项目详情 */
	public static final String projectDetail = BASEHOST + "/shop_app/deal/main.php?op=projectDetail";

	/** 确认预定项目 */
	public static final String sureOrder = BASEHOST + "/shop_app/order/main.php?op=Confirm";
	/** 评论管理 */
	public static final String commentManager = BASEHOST + "/shop_app/deal/index.php";

	/** 标签列表 */
	public static final String tagist = BASEHOST + "/shop_app/deal/main.php?op=getTag";

	/** 保存项目 */
	public static final String saveProject = BASEHOST + "/shop_app/deal/main.php?op=saveProject";

	/** 项目管理*/
	public static final String projectManager = BASEHOST + "/shop_app/deal/list.php";

	/** 谢卡列表 */
	public static final String thankList = BASEHOST + "/shop_app/base/think.php";

	/** 评论管理 评论列表 */
	public static final String commentList = BASEHOST + "/shop_app/deal/comment.php";

	/** 回复评论 */
	public static final String replyComment = BASEHOST + "/shop_app/deal/main.php?op=replyComment";

	/** 下线管理*/
	public static final String downline = BASEHOST +"/shop_app/deal/main.php?op=withdrawals";

	/** 品牌排行 */
	public static final String Home_RANK = BASEHOST +"/shop_app/base/rank.php";
}
