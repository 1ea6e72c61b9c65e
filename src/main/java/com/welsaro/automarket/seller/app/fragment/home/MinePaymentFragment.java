/*
 * Shows the store's payment totals and a paged list of payment records, with pull-to-refresh and
 * load-more. load posts the token, page index, a page size of 10 and the store id. On success it
 * writes the three amounts, clears the list when page 1 was fetched, appends the records, and
 * advances pageIndex while more pages remain. isLoading blocks overlapping requests, and a refresh
 * resets to page 1. onResume shows or hides the apply-cash button from the saved login model, and
 * that button opens ApplyCashFragment.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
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
import com.welsaro.automarket.seller.app.http.api.model.MinePaymentModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MinePaymentFragment extends BaseFragment implements XListView.IXListViewListener {
	private TextView tv_waitWithdrawDeposit, tv_totalBusiness, tv_withdrawals;

	private XListView listView;
	private MinePaymentModel model;
	private MinePaymentAdapter adapter;
	/**
	 * This is the next page to request, counted from 1. It advances only after a page arrives and
	 * more pages remain.
	 */
	private int pageIndex = 1;
	/**
	 * Set when a request starts and cleared in both onsuccess and doInAnySituation; while it is
	 * true, load and onRefresh do nothing.
	 */
	private boolean isLoading = false;

	@Override
	protected void initView() {
		ignoreBarBackground();
		initCommonBar("我的结款");
		listView = (XListView) root.findViewById(R.id.minepayment_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		List<MinePaymentModel.Payment> list = new ArrayList<>();
		adapter = new MinePaymentAdapter(list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		root.findViewById(R.id.mine_pay_applycash).setOnClickListener(this);
		tv_waitWithdrawDeposit = (TextView) root.findViewById(R.id.tv_waitWithdrawDeposit);
		tv_totalBusiness = (TextView) root.findViewById(R.id.tv_totalBusiness);
		tv_withdrawals = (TextView) root.findViewById(R.id.tv_withdrawals);

	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_minepayment, container, false);
		this.context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgressDialog();
		// Every initData call restarts from page 1, so the list is replaced rather than extended.
		pageIndex = 1;
		load();
	}

	@Override
	public void onResume() {
		super.onResume();
		LoginModel model = PreferenceUtils.getLoginModel();
		if (ValidateUtil.isValidate(model)) {
			if (ValidateUtil.isValidate(model.amout_type)) {
				// An amout_type of 1 hides the apply-cash button and any other value shows it. If
				// the model or the field fails isValidate, the visibility stays as it was.
				if (model.amout_type == 1) {
					root.findViewById(R.id.mine_pay_applycash).setVisibility(View.GONE);
				} else {
					root.findViewById(R.id.mine_pay_applycash).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each visibility change, whether hiding or showing, runs initData, which shows the dialog
		// and reloads page 1.
		initData(null);
	}

	public void load() {
		if (!isLoading) {
			isLoading = true;
			RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("pageIndex", pageIndex + "");
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
			BaseApi.send(HttpRequest.HttpMethod.POST, Config.minePayment, params, new BaseCallBack<MinePaymentModel>() {

				@Override
				public void onsuccess(Object obj) {
					// Old rows are cleared only for page 1, so a refresh replaces the list while
					// later pages append to it.
					if (pageIndex == 1) {
						adapter.list.clear();
						adapter.notifyDataSetChanged();
					}
					isLoading = false;
					dismissProgressDialog();
					model = (MinePaymentModel) obj;
					if (model != null) {
						tv_waitWithdrawDeposit.setText("￥" + model.waitWithdrawDeposit + "元");
						tv_totalBusiness.setText("总营业额：￥" + model.totalBusiness + "元");
						tv_withdrawals.setText("已提金额：￥" + model.withdrawals + "元");
					}
					if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)) {
						adapter.list.addAll(model.page.list);
						adapter.notifyDataSetChanged();
						// With totalPage 3, fetching page 1 sets pageIndex to 2 and keeps
						// load-more on, while fetching page 3 leaves pageIndex at 3 and turns
						// load-more off. If the list fails the checks, neither pageIndex nor
						// load-more changes.
						if (pageIndex < model.page.totalPage) {
							pageIndex++;
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
					}
					listView.setRefreshTime();
					listView.stopLoadMore();
					listView.stopRefresh();
				}

				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					isLoading = false;
					dismissProgressDialog();
					listView.stopLoadMore();
					listView.stopRefresh();
				}

				@Override
				public void onfailure(BaseModel model) {
					super.onfailure(model);
					if (ValidateUtil.isValidate(model.message)) {
						showToast(model.message);
					}
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Load-more is turned back on here because reaching the last page may have disabled
			// it.
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			pageIndex = 1;
			load();
		}
	}

	@Override
	public void onLoadMore() {
		// pageIndex already points at the next page, and load drops this call if a request is
		// still running.
		load();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.mine_pay_applycash:
			mainActivity.switchOtherFragment(new ApplyCashFragment());
			break;
		}
	}

	private class MinePaymentAdapter extends MyBaseAdapter<MinePaymentModel.Payment> {

		public MinePaymentAdapter(List<MinePaymentModel.Payment> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag. A new row is inflated from
			// item_mine_payment and its holder is saved in the tag.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_mine_payment, null);
				holder = new ViewHolder();
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_amount = (TextView) view.findViewById(R.id.tv_type);
				holder.tv_service = (TextView) view.findViewById(R.id.tv_amount);
				view.setTag(holder);
			}
			MinePaymentModel.Payment item = list.get(position);
			holder.tv_date.setText(item.time);
			// A type of "1" is shown with a minus sign and any other type, including null, with a
			// plus; a type of "1" with an amount of 50 shows "-50".
			holder.tv_amount.setText("1".equals(item.type) ? "-" + item.amount : "+" + item.amount);
			holder.tv_service.setText("" + item.serviceAmount);

			return view;
		}

		class ViewHolder {
			public TextView tv_date, tv_amount, tv_service;
		}

	}

}
