/*
 * Shows the store's paged validation history, each row with a code, a name, a price, a time, a car
 * number and a payment channel label. initView binds a MyIXListViewListener carrying a MyLoad to
 * the list view and attaches an adapter over an empty list. MyLoad.post sends a POST with the page
 * index, the token and the store id, with no page size. On success, page 1 clears the shared
 * adapter list and scrolls back to the top, then each page's rows are appended and the page data
 * goes to listener.doAfterSuccess. The progress dialog opened in initView is closed in
 * doInAnySituation.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.home.ValidateHistoryModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ValidateHistoryFragment extends BaseFragment {
	private ValidateHistoryModel model;
	private ValidateHistoryAdapter adapter;
	private XListView listView;
	private MyIXListViewListener<ValidateHistoryModel.ValidateItem> listener;

	@Override
	protected void initView() {
		initCommonBar("验证历史");
		listView = (XListView) root.findViewById(R.id.listview);
		showProgressDialog();
		listener = new MyIXListViewListener<ValidateHistoryModel.ValidateItem>(listView, new MyLoad());
		listView.setXListViewListener(listener);
		// The load callback clears and refills this list through adapter.list.
		final List<ValidateHistoryModel.ValidateItem> list = new ArrayList<ValidateHistoryModel.ValidateItem>();
		adapter = new ValidateHistoryAdapter(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.common_fragment_listview, container, false);
		// The host activity is stored as context while the root view is inflated.
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
	}

	private class ValidateHistoryAdapter extends MyBaseAdapter<ValidateHistoryModel.ValidateItem> {
		/**
		 * These are the only channel codes getView recognises; each one selects one fixed label.
		 */
		private static final String channal_QIANBAO = "qianbao";
		private static final String channal_ZFB = "zfb";
		private static final String channal_WX = "wx";
		private static final String channal_XJ = "xj";

		public ValidateHistoryAdapter(List<ValidateHistoryModel.ValidateItem> list) {
			super(list);
		}

		/**
		 * Reuses convertView and its tagged holder when present; otherwise it inflates
		 * item_validate_history once and caches its six text views, so findViewById is not
		 * repeated on each scroll.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			ViewHolder viewHolder = null;
			if (convertView != null) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				view = ValidateHistoryFragment.this.inflater.inflate(R.layout.item_validate_history, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_code = (TextView) view.findViewById(R.id.item_code);
				viewHolder.tv_channle = (TextView) view.findViewById(R.id.chanle);
				viewHolder.tv_cp = (TextView) view.findViewById(R.id.cp);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.item_name);
				viewHolder.tv_price = (TextView) view.findViewById(R.id.item_price);
				viewHolder.tv_time = (TextView) view.findViewById(R.id.item_time);
				view.setTag(viewHolder);
			}

			ValidateHistoryModel.ValidateItem item = list.get(position);
			// Each text field is set on every bind, which overwrites whatever a recycled row last
			// showed.
			viewHolder.tv_code.setText(item.yzm);
			viewHolder.tv_name.setText(item.name);
			viewHolder.tv_price.setText(item.price);
			viewHolder.tv_time.setText(item.validateTime);
			viewHolder.tv_cp.setText(item.carNum);

			// Every path sets tv_channle and clears it for a null, empty or unknown channel, so a
			// recycled row never keeps the previous item's label. Matching is exact and
			// case-sensitive, so for example "ZFB" gets empty text.
			if (!TextUtils.isEmpty(item.channal)) {
				if (item.channal.equals(channal_QIANBAO)) {
					viewHolder.tv_channle.setText("钱包支付");
				} else if (item.channal.equals(channal_ZFB)) {
					viewHolder.tv_channle.setText("支付宝支付");
				}else if (item.channal.equals(channal_WX)) {
					viewHolder.tv_channle.setText("微信支付");
				}else if (item.channal.equals(channal_XJ)) {
					viewHolder.tv_channle.setText("现金支付");
				}else{
					viewHolder.tv_channle.setText("");
				}
			}else{
				viewHolder.tv_channle.setText("");
			}

			return view;
		}

		class ViewHolder {
			public TextView tv_code;
			public TextView tv_name;
			public TextView tv_price;
			public TextView tv_time;
			public TextView tv_channle;
			public TextView tv_cp;
		}
	}

	public class MyLoad implements MyIXListViewListener.Load {
		/**
		 * Requests the page in listener.pageIndex. Unlike the page number, no pageSize parameter
		 * is added here.
		 */
		@Override
		public void post(final MyIXListViewListener listener) {
			final RequestParams params = new RequestParams();
			params.addBodyParameter("pageIndex", listener.pageIndex + "");
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
			BaseApi.send(HttpRequest.HttpMethod.POST, Config.HOME_VALIDATE_HISTORY, params, new BaseCallBack<ValidateHistoryModel>() {
				@Override
				public void onsuccess(Object obj) {
					
					// A first-page response is treated as a refresh: the list is emptied and the
					// view is scrolled back to the first item below the header, so new rows do not
					// appear at an old scroll position.
					if (listener.pageIndex==1) {
						adapter.list.clear();
						adapter.notifyDataSetChanged();
						listView.setSelectionAfterHeaderView();
					}
					
					model = (ValidateHistoryModel) obj;
					if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)
							&& ValidateUtil.isValidate(model.page.list)) {
						adapter.list.addAll(model.page.list);
						adapter.notifyDataSetChanged();
					}
					// Runs even when the list check above fails, so the listener always receives
					// the latest page object from a successful response.
					listener.doAfterSuccess(ValidateHistoryFragment.this.model.page);
				}

				// Runs after success and after failure, closing the dialog and letting the
				// listener finish its work for this post.
				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					dismissProgressDialog();
					listener.doAfterPostInAnytime();
				}

				@Override
				public void onfailure(BaseModel model) {
					// Only a non-empty server message is shown as a toast.
					super.onfailure(model);
					if (ValidateUtil.isValidate(model.message)) {
						showToast(model.message);
					}
				}
			});
		}
	}
}
