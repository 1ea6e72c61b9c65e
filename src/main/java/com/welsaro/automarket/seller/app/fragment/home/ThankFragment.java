/*
 * Shows a paged list of thank entries for the current store, each row with an avatar, a nickname
 * and a time. initView builds an adapter over an empty list and hands a MyLoad to a
 * MyIXListViewListener bound to the list view. MyLoad.post sends a POST with the token, the store
 * id, the listener's pageIndex and a page size of 10. On success, page 1 empties the adapter's
 * list before new rows are appended and later pages only append, so that list is the state every
 * response updates. Pull-to-load stays on only while pageIndex is below the returned totalPage.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.ThankListModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ThankFragment extends BaseFragment {

	private ThankListModel model;
	private MyAdapter adapter;
	private XListView listView;
	private MyIXListViewListener<ThankListModel.Thank> listener;

	@Override
	protected void initView() {
		initCommonBar("感谢列表");
		// The loading placeholder and the failure image are both the default head image, so a row
		// whose headImgUrl cannot be shown still has an avatar.
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.headimgdefault));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.headimgdefault));
		listView = (XListView) root.findViewById(R.id.listview);
		// The load callback later clears and refills this same list through adapter.list.
		final List<ThankListModel.Thank> list = new ArrayList<ThankListModel.Thank>();
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		// The dialog is closed in onsuccess and again in doInAnySituation.
		showProgressDialog();
		listener = new MyIXListViewListener<ThankListModel.Thank>(listView, new MyLoad());
		listView.setXListViewListener(listener);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.common_fragment_listview, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processClick(View v) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private class MyAdapter extends MyBaseAdapter<ThankListModel.Thank> {

		public MyAdapter(List<ThankListModel.Thank> list) {
			super(list);
		}

		/**
		 * Reuses convertView and its tagged ViewHolder when one is given; otherwise it inflates
		 * item_thank and caches its three child views in the tag. Every field is then rebound from
		 * the item at position, so a recycled row keeps no stale data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			if (convertView != null) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				view = ThankFragment.this.inflater.inflate(R.layout.item_thank, null);
				viewHolder = new ViewHolder();
				viewHolder.item_image = (ImageView) view.findViewById(R.id.item_image);
				viewHolder.item_username = (TextView) view.findViewById(R.id.item_username);
				viewHolder.item_day = (TextView) view.findViewById(R.id.item_day);
				view.setTag(viewHolder);
			}
			ThankListModel.Thank model = list.get(position);
			ThankFragment.this.bitmapUtils.display(viewHolder.item_image, model.headImgUrl);
			viewHolder.item_username.setText(model.nickname);
			viewHolder.item_day.setText(model.time);
			return view;
		}

		class ViewHolder {
			public ImageView item_image;
			public TextView item_username;
			public TextView item_day;
		}

	}
	
	public class MyLoad implements MyIXListViewListener.Load {

		/**
		 * Requests the page in listener.pageIndex; pageSize is always sent as 10, so totalPage in
		 * the reply is counted in pages of that size.
		 */
		@Override
		public void post(final MyIXListViewListener listener) {
			final RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("pageIndex", listener.pageIndex + "");
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
			BaseApi.send(HttpRequest.HttpMethod.POST, Config.thankList, params, new BaseCallBack<ThankListModel>() {

				@Override
				public void onsuccess(Object obj) {
					// Page 1 is a refresh, so the old rows are dropped and the new first page
					// replaces the list instead of extending it.
					if (listener.pageIndex == 1) {
						adapter.list.clear();
						adapter.notifyDataSetChanged();
					}
					listener.isLoading = false;
					model = (ThankListModel) obj;
					if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)
							&& ValidateUtil.isValidate(model.page.list)) {
						adapter.list.addAll(model.page.list);
						adapter.notifyDataSetChanged();
						// For example, pageIndex 2 with totalPage 3 keeps load-more enabled, while
						// pageIndex 3 disables it. If the model, its page or its list fails
						// validation, this is skipped and the previous setting stays.
						if (listener.pageIndex < model.page.totalPage) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						listener.page = model.page;
					}
					// Both the refresh and load-more indicators are stopped, whichever gesture
					// started the request.
					listView.setRefreshTime();
					listView.stopLoadMore();
					listView.stopRefresh();
					dismissProgressDialog();
				}

				// Runs after success and failure alike, closing the dialog and letting the
				// listener finish its work for this post.
				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					dismissProgressDialog();
					listener.doAfterPostInAnytime();
				}

				@Override
				public void onfailure(BaseModel model) {
					// A toast appears only when the server message is non-empty.
					super.onfailure(model);
					if (ValidateUtil.isValidate(model.message)) {
						showToast(model.message);
					}
				}

			});
		}
	}

}
