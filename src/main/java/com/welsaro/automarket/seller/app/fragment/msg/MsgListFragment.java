/*
 * Paged list of store messages of one type, where the type is an index into TITLES from 0 to 3
 * that also picks the bar title. Paging goes through a MyIXListViewListener given a MyLoad, whose
 * post sends the token, store id, type, page size 10 and the listener's pageIndex. The answer's
 * page list is appended to the adapter, or replaces its contents when the page is 1. Tapping a row
 * opens the message url in a WebViewFragment titled with the message title.
 */
package com.welsaro.automarket.seller.app.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.MsgModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：0 公告，1 调研，2 通知，3 新功能
 */
public class MsgListFragment extends BaseFragment {
	private static final String[] TITLES = { "公告", "调研", "通知", "新功能" };
	private int type;
	private MsgAdapter adapter;
	private XListView listView;
	private MyIXListViewListener<MsgModel.Msg> listener;

	public MsgListFragment(int type) {
		this.type = type;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.common_fragment_listview, container, false);
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		// A type outside 0..3 throws ArrayIndexOutOfBoundsException here.
		initCommonBar(TITLES[type]);
		listView = (XListView) root.findViewById(R.id.listview);
		adapter = new MsgAdapter(new ArrayList<MsgModel.Msg>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Asks the parent rather than the adapter's list, so any header row the ListView
				// adds is accounted for in the position.
				MsgModel.Msg msg = (MsgModel.Msg) parent.getItemAtPosition(position);
				startFragment(new WebViewFragment(msg.title, msg.url));
			}
		});
		// Shown before any request is made; each request's doInAnySituation dismisses it.
		showProgressDialog();
		listener = new MyIXListViewListener<MsgModel.Msg>(listView, new MyLoad());
		listView.setXListViewListener(listener);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
	}

	private class MsgAdapter extends MyBaseAdapter<MsgModel.Msg> {

		public MsgAdapter(List<MsgModel.Msg> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row when one is given; otherwise it inflates item_msg without a
			// parent.
			if (view == null) {
				view = inflater.inflate(R.layout.item_msg, null);
			}
			MsgModel.Msg msg = list.get(position);
			((TextView) view.findViewById(R.id.title)).setText(msg.title);
			((TextView) view.findViewById(R.id.time)).setText(msg.creattime);
			((TextView) view.findViewById(R.id.brief)).setText(msg.brief);
			return view;
		}
	}

	public class MyLoad implements MyIXListViewListener.Load {
		@Override
		public void post(final MyIXListViewListener listener) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			// The page number comes from the listener, so the listener decides which page is asked
			// for; page 1 resets the list in onsuccess.
			params.addBodyParameter("pageIndex", listener.pageIndex + "");
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("type", type + "");
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
			BaseApi.send(HttpRequest.HttpMethod.POST, Config.mineMsg, params, new BaseCallBack<MsgModel>() {
				@Override
				public void onsuccess(Object obj) {
					// Page 1 is a refresh: the old rows are dropped and the list scrolls back to
					// the first item after the header before the new rows are added.
					if (listener.pageIndex == 1) {
						adapter.list.clear();
						listView.setSelectionAfterHeaderView();
					}
					MsgModel model = (MsgModel) obj;
					// A missing model, page or list adds nothing, but notifyDataSetChanged still
					// runs, so a cleared page 1 shows as empty.
					if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)
							&& ValidateUtil.isValidate(model.page.list)) {
						adapter.list.addAll(model.page.list);
					}
					adapter.notifyDataSetChanged();
					listener.doAfterSuccess(model.page);
				}

				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					dismissProgressDialog();
					// Reports the end of the request to the listener after either outcome.
					listener.doAfterPostInAnytime();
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
}
