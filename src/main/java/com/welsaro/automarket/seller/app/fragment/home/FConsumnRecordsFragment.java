/*
 * Shows a read-only list of consumed service items, numbered from one, with name, price and
 * shelf-life text on each row. The constructor that takes a list stores it and also writes it as
 * JSON into the fragment arguments under "list". When Android recreates the fragment through the
 * empty constructor, list stays null, and initView rebuilds it from that JSON before binding
 * SaleAdapter to the ListView.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.api.model.home.FSaleModel;
import com.welsaro.automarket.seller.app.utils.GsonUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FConsumnRecordsFragment extends BaseFragment {

	private ListView listView;

	private List<FSaleModel.ServiceItem> list;

	private SaleAdapter adapter;

	public FConsumnRecordsFragment() {
	}

	/**
	 * A null list is replaced by an empty one before it is serialised, so the arguments always get
	 * a list rather than null.
	 */
	public FConsumnRecordsFragment(List<FSaleModel.ServiceItem> list) {
		super();
		if (list == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = list;
		}
		Bundle bundle = new Bundle();
		bundle.putString("list", GsonUtils.toString(this.list));
		setArguments(bundle);
	}

	@Override
	protected void initView() {
		initCommonBar("消费清单");
		// List is null only when the empty constructor was used. The parsed array is copied into
		// an ArrayList because Arrays.asList returns a fixed-size list.
		if (list == null) {
			list = new ArrayList<>(Arrays.asList(GsonUtils.parse(getArguments().getString("list"), FSaleModel.ServiceItem[].class)));
		}
		listView = (ListView) root.findViewById(R.id.consumn_records_lv);
		adapter = new SaleAdapter(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_consumn_records2,
				container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * Adapter that reuses recycled rows through a ViewHolder stored in the row's tag, so
	 * findViewById runs only when a row is first inflated.
	 */
	private class SaleAdapter extends MyBaseAdapter<FSaleModel.ServiceItem> {

		public SaleAdapter(List<FSaleModel.ServiceItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = null;
			ViewHolder holder = null;
			FSaleModel.ServiceItem item = list.get(position);
			if (convertView != null) {
				root = convertView;
				holder = (ViewHolder) root.getTag();
			} else {
				root = inflater.inflate(R.layout.item_3_tv2, null);
				holder = new ViewHolder();
				holder.tv_1 = (TextView) root
						.findViewById(R.id.item_value1);
				holder.tv_2 = (TextView) root
						.findViewById(R.id.item_value2);
				holder.tv_3 = (TextView) root
						.findViewById(R.id.item_value3);
				holder.tv_4 = (TextView) root
						.findViewById(R.id.item_value4);
				root.setTag(holder);
			}
			// Rows are numbered from one: position 0 shows "1 ".
			holder.tv_1.setText((position + 1) +" ");
			holder.tv_2.setText(item.name);
			// Price is shown with a yuan sign, e.g. a price of 25 shows as ￥25.
			holder.tv_3.setText("￥" + item.price);
			holder.tv_4.setText(item.ShelfLife);
			return root;
		}

		class ViewHolder {
			public TextView tv_1, tv_2, tv_3, tv_4;
		}
	}
}
