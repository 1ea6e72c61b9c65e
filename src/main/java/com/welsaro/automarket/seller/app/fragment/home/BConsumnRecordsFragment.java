/*
 * Shows a paged list of consumption records for one product, with a header line that gives the
 * total count. The product id and name come from the two-argument constructor or, when the
 * fragment is rebuilt, from its argument Bundle. initView sets up the header, an adapter over an
 * empty list, and a MyIXListViewListener that drives paging through MyLoad. MyLoad.post sends one
 * page request per call. Its callback appends rows to the adapter's list, replacing them on page
 * 1, updates the header total, and hands the page back to the listener. The progress dialog shown
 * in initView is dismissed from the callback's doInAnySituation.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.text.Html;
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
import com.welsaro.automarket.seller.app.http.api.model.home.ConsumnRecordModel;
import com.welsaro.automarket.seller.app.http.api.model.home.ConsumnRecordModel.ConsumnItem;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * B商家店铺 消耗记录
 */
public class BConsumnRecordsFragment extends BaseFragment {

	private XListView listView;
	private SaleAdapter adapter;
	private TextView tv_title;
	/**
	 * Last parsed response from MyLoad; the header total is taken from its page.maxresult.
	 */
	private ConsumnRecordModel model;
	/**
	 * Sent as the productId body parameter with every page request.
	 */
	private String productId;
	private String productName;

	public BConsumnRecordsFragment() {
	}

	/**
	 * The values are stored both in fields and in the argument Bundle, so a fragment later rebuilt
	 * through the no-argument constructor can still recover them in initView.
	 */
	public BConsumnRecordsFragment(String productId, String productName) {
		this.productId = productId;
		this.productName = productName;
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("productName", productName);
		setArguments(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_consumn_records,
				container, false);
		return root;
	}

	@Override
	protected void initView() {
		// A null productId means the no-argument constructor was used, so both values are read
		// back from the arguments set by the other constructor.
		if (productId == null) {
			productId = getArguments().getString("productId");
			productName = getArguments().getString("productName");
		}
		initCommonBar(productName);
		// The same default drawable is used while an avatar loads and when it fails to load.
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
				R.drawable.headimgdefault));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
				R.drawable.headimgdefault));
		tv_title = (TextView) root.findViewById(R.id.tv_title);
		// The header starts at zero and is rewritten with the server's total once a page with
		// items arrives.
		tv_title.setText(Html.fromHtml("共计" + "<font color='#49ADD8'>" + 0
				+ "</font>" + "人次"));
		listView = (XListView) root.findViewById(R.id.consumn_records_lv);
		// The adapter keeps this list object, and MyLoad later clears and fills it through
		// adapter.list.
		List<ConsumnItem> list = new ArrayList<ConsumnItem>();
		adapter = new SaleAdapter(list);
		listView.setAdapter(adapter);
		// Dismissed in MyLoad's callback when a request finishes.
		showProgressDialog();
		// The listener supplies the page index to MyLoad and is told the outcome of each request.
		listView.setXListViewListener(new MyIXListViewListener<ConsumnItem>(
				listView, new MyLoad()));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
	}

	private class SaleAdapter extends MyBaseAdapter<ConsumnItem> {
		public SaleAdapter(List<ConsumnItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, and a new row inflates
			// item_3_tv and caches its view lookups once.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_3_tv, null);
				holder = new ViewHolder();
				holder.im_headImg = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.tv_cp = (TextView) convertView.findViewById(R.id.cp);
				holder.tv_qrcode = (TextView) convertView
						.findViewById(R.id.title_3_1);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.item_xiaoshou_count);
				convertView.setTag(holder);
			}
			// Every field sets a value on both branches (default avatar, a placeholder name, or
			// empty text), so a recycled row never keeps the previous item's data.
			ConsumnItem item = list.get(position);
			if (ValidateUtil.isValidate(item.headImg)) {
				bitmapUtils.display(holder.im_headImg, item.headImg);
			} else {
				holder.im_headImg.setImageResource(R.drawable.headimgdefault);
			}
			if (ValidateUtil.isValidate(item.nickname)) {
				holder.tv_name.setText(item.nickname);
			} else {
				holder.tv_name.setText("匿名用户");
			}
			if (ValidateUtil.isValidate(item.carNum)) {
				holder.tv_cp.setText(item.carNum);
			} else {
				holder.tv_cp.setText("");
			}
			if (ValidateUtil.isValidate(item.qr_code)) {
				// The order number follows a fixed prefix, and only the prefix is shown when the
				// number is missing.
				holder.tv_qrcode.setText("\u5355\u53f7\uFF1A" + item.qr_code);
			} else {
				holder.tv_qrcode.setText("\u5355\u53f7\uFF1A");
			}
			if (ValidateUtil.isValidate(item.buyTime)) {
				holder.tv_time.setText(item.buyTime);
			} else {
				holder.tv_time.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView im_headImg;
			public TextView tv_name;
			public TextView tv_cp;
			public TextView tv_qrcode;
			public TextView tv_time;
		}
	}

	/**
	 * Builds and sends the request for the page the listener currently asks for.
	 */
	public class MyLoad implements MyIXListViewListener.Load {
		@Override
		public void post(final MyIXListViewListener listener) {
			RequestParams params = new RequestParams();
			// Body parameters: the stored token, the listener's current page index, a fixed page
			// size of 10, and the product id.
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("pageIndex",
					"" + listener.pageIndex);
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("productId",
					productId);
			BaseApi.send(HttpRequest.HttpMethod.POST,
					Config.sale_0_concume, params,
					new BaseCallBack<ConsumnRecordModel>() {

						@Override
						public void onsuccess(Object obj) {
							// Page 1 means a fresh load, so old rows are cleared and the list is
							// scrolled back to the top before appending. For example, page 1 with
							// 10 items leaves 10 rows, and page 2 then adds to make 20.
							if (listener.pageIndex == 1) {
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								listView.setSelectionAfterHeaderView();
							}
							model = (ConsumnRecordModel) obj;
							if (ValidateUtil.isValidate(model)
									&& ValidateUtil.isValidate(model.page)
									&& ValidateUtil.isValidate(model.page.list)) {
								adapter.list.addAll(model.page.list);
								adapter.notifyDataSetChanged();
								// The header shows page.maxresult, the server's total, not the
								// number of rows loaded so far.
								tv_title.setText(Html.fromHtml("共计"
										+ "<font color='#49ADD8'>"
										+ model.page.maxresult + "</font>"
										+ "人次"));
							}

							// Hands the page back to the listener so it can continue its paging.
							listener.doAfterSuccess(model.page);
						}

						@Override
						public void doInAnySituation() {
							// Runs the cleanup for every completed request: it hides the dialog
							// and lets the listener finish its post-request handling.
							super.doInAnySituation();
							dismissProgressDialog();
							listener.doAfterPostInAnytime();
						}

						@Override
						public void onfailure(BaseModel model) {
							super.onfailure(model);
							// The server message is shown as a toast only when ValidateUtil
							// accepts it.
							if (ValidateUtil.isValidate(model.message)) {
								showToast(model.message);
							}
						}
					});

		}

	}

}
