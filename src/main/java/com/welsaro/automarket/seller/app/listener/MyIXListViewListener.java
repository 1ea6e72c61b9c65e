/*
 * Drives paged loading for an XListView: pull-to-refresh resets pageIndex to 1, load-more asks for
 * the page after the last one received, and both go through post, which calls the Load callback
 * only when no request is in flight. The callback must end with doAfterSuccess or
 * doAfterPostInAnytime, because only those clear isLoading; until then every later refresh or load
 * is ignored.
 */
package com.welsaro.automarket.seller.app.listener;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

public class MyIXListViewListener<T> implements XListView.IXListViewListener {
	public XListView listView;
	public Load load;
	public PageModel<T> page = new PageModel<T>();
	public int pageIndex = 1;
	public boolean isLoading = false;

	public void reload() {
		pageIndex = 1;
		listView.refreshWithAnimation(this);
	}

	public MyIXListViewListener(XListView listView, Load load) {
		this.listView = listView;
		this.load = load;
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		pageIndex = 1;
		// The first page is requested from inside the constructor, so load must be ready to run
		// before construction.
		post();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			pageIndex = 1;
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			post();
		}
	}

	public void post() {
		if (!isLoading) {
			isLoading = true;
			load.post(this);
		}
	}

	@Override
	public void onLoadMore() {
		// Based on the last page received: if page 2 arrived, this asks for 3.
		pageIndex = page.pageIndex + 1;
		post();
	}

	public void doAfterSuccess(PageModel page) {
		isLoading = false;
		if (ValidateUtil.isValidate(page)) {
			this.page = page;
			if (page.pageIndex < page.totalPage) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		listView.setRefreshTime();
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	public void doAfterPostInAnytime() {
		isLoading = false;
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	public static interface Load {
		public void post(MyIXListViewListener myIXListViewListener);
	}
}
