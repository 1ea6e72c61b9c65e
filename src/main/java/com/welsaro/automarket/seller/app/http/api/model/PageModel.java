/*
 * Shared pagination wrapper: page counters plus the current page's items in list.
 */
package com.welsaro.automarket.seller.app.http.api.model;

import java.util.List;

public class PageModel<T> {

	public long totalCount;
	public int totalPage;
	public int maxresult;
	public int pageIndex;
	public int pageSize;

	public List<T> list;

}
