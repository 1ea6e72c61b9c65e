/*
 * Shows the industry ranking of stores as a paged XListView. Its header holds five category tabs
 * (overall, service, environment, speed, traffic) plus this store's name, rank and score. The
 * selected tab index, inWhich, is shared state: MyLoad sends it with every page request, MyAdapter
 * labels every row with it, and the header score title follows it. MyLoad posts to
 * Config.Home_RANK using the pageIndex held by MyIXListViewListener. Page one replaces the rows
 * and later pages append to them. Tapping another tab resets paging to page one and refreshes the
 * list.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.home.RankModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndustryRankFragment extends BaseFragment {

	/**
	 * Category index from 0 to 4. It matches both the order of list_gv and the value sent as the
	 * inWhich request parameter.
	 */
	private int inWhich = 0;// 0:总体 1：服务 2：环境 3：速度 4：交通

	private XListView listView;

	private MyAdapter adapter;

	private MyIXListViewListener<RankModel.RankItem> listener;

	private ArrayList<GridItem> list_gv;

	/**
	 * Last successful ranking response; it is replaced on every page.
	 */
	private RankModel model;

	private GridView gridView;

	private View headView;

	private TextView tv_name,tv_pos,tv_scroe,tv_more,tv_score_title;
	private RatingBar rb;
	
	@Override
	protected void initView() {
		initCommonBar("行业排行");
		listView = (XListView)root.findViewById(R.id.listview);
		List<RankModel.RankItem> list = new ArrayList<RankModel.RankItem>();
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		
		// This dialog is closed in doInAnySituation of the ranking request.
		showProgressDialog();
		listener = new MyIXListViewListener<RankModel.RankItem>(listView, new MyLoad());
		listView.setXListViewListener(listener);
		
		headView = inflater.inflate(R.layout.homefragment_industry_rank, null);
		// Header stays hidden until the first successful response in MyLoad makes it visible.
		headView.setVisibility(View.GONE);
		list_gv = new ArrayList<GridItem>();
		// Tab order must match the inWhich values, because a tapped grid position becomes inWhich.
		// Only the first tab starts checked, which matches the initial inWhich of 0.
		list_gv.add(new GridItem("总体",true));
		list_gv.add(new GridItem("服务",false));
		list_gv.add(new GridItem("环境",false));
		list_gv.add(new GridItem("速度",false));
        list_gv.add(new GridItem("交通",false));

        MyGridViewAdapter adapter_gv= new MyGridViewAdapter(list_gv);
        gridView = (GridView)headView.findViewById(R.id.rank_gridview);
        gridView.setAdapter(adapter_gv);
        listView.addHeaderView(headView);
        
        tv_name = (TextView)headView.findViewById(R.id.rank_store_name);
        tv_pos = (TextView)headView.findViewById(R.id.store_pos);
        tv_scroe = (TextView)headView.findViewById(R.id.item_comment_score_num);
        rb = (RatingBar)headView.findViewById(R.id.item_comment_score);
        tv_more = (TextView)headView.findViewById(R.id.rank_store_more);
        tv_score_title = (TextView)headView.findViewById(R.id.item_score_title);
        
        // Store name comes from saved preferences, not from the ranking response.
        StoreInfoModel model = PreferenceUtils.getStroeInfo();
        if(ValidateUtil.isValidate(model.storeName)){
        	tv_name.setText(model.storeName);
        }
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

	public class MyAdapter extends MyBaseAdapter<RankModel.RankItem> {

		public MyAdapter(List<RankModel.RankItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = null;
			ViewHolder holder = null;
			if (convertView != null) {
				root = convertView;
				holder = (ViewHolder) root.getTag();
			} else {
				root = inflater.inflate(R.layout.item_rank, null);
				holder = new ViewHolder();
				holder.tv_pos = (TextView) root.findViewById(R.id.item_rank_pos);
				holder.im_top3 = (ImageView) root.findViewById(R.id.item_rank_top3);
				holder.tv_inwhich = (TextView) root.findViewById(R.id.item_comment_allcount_title);
				holder.tv_name = (TextView) root.findViewById(R.id.item_rank_name);
				holder.rb_score = (RatingBar) root.findViewById(R.id.item_rank_score);
				holder.tv_eval = (TextView) root.findViewById(R.id.item_rank_count);
				holder.tv_score_num = (TextView) root.findViewById(R.id.item_rank_score_num);
				root.setTag(holder);
			}
			// The top three positions show a gold, silver or copper medal instead of a number.
			// Both views get their visibility set on every call because rows are recycled.
			// INVISIBLE keeps the hidden view's space in the row.
			if (position < 3) {
				holder.tv_pos.setVisibility(View.INVISIBLE);
				holder.im_top3.setVisibility(View.VISIBLE);
				switch (position) {
				case 0:
					holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.goldbrand));
					break;
				case 1:
					holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.silverbrand));
					break;
				case 2:
					holder.im_top3.setImageDrawable(getResources().getDrawable(R.drawable.copperbrand));
					break;
				}
			} else {
				holder.tv_pos.setVisibility(View.VISIBLE);
				holder.im_top3.setVisibility(View.INVISIBLE);
				// Ranks beyond 100 collapse to one label. Position 99 shows "100.", while position
				// 100 gives 101 and shows "100+".
				if((position + 1) > 100){
					holder.tv_pos.setText("100+");
				}else{
					holder.tv_pos.setText((position + 1) + ".");
				}
			}
			RankModel.RankItem item = list.get(position);
			holder.tv_name.setText(item.name);
			holder.rb_score.setRating(item.totalEvaluation);
			holder.tv_score_num.setText(item.totalEvaluation + "");
			holder.tv_eval.setText(item.evaluationCount);
			// Every row shows the same category label, taken from the currently selected tab.
			if (inWhich == 0) {
				holder.tv_inwhich.setText("总体");
			} else if (inWhich == 1) {
				holder.tv_inwhich.setText("服务");
			} else if (inWhich == 2) {
				holder.tv_inwhich.setText("环境");
			} else if (inWhich == 3) {
				holder.tv_inwhich.setText("速度");
			} else if (inWhich == 4) {
				holder.tv_inwhich.setText("交通");
			}
			return root;
		}

		class ViewHolder {
			public TextView tv_pos, tv_inwhich, tv_name, tv_score_num, tv_eval;
			public RatingBar rb_score;
			public ImageView im_top3;
		}
	}

	public class MyLoad implements MyIXListViewListener.Load {

		@Override
		public void post(final MyIXListViewListener listener) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("pageIndex", listener.pageIndex + "");
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("inWhich", inWhich + "");
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId() + "");
			BaseApi.send(HttpRequest.HttpMethod.POST, Config.Home_RANK, params, new BaseCallBack<RankModel>() {

				@Override
				public void onsuccess(Object obj) {
					headView.setVisibility(View.VISIBLE);
					model = (RankModel)obj;
					// Page one is a fresh load: old rows are dropped and the list scrolls back to
					// just below the header before the new rows are appended.
					if(listener.pageIndex == 1){
						adapter.list.clear();
						adapter.notifyDataSetChanged();
						listView.setSelectionAfterHeaderView();
					}
                    // Rows are appended only when the response carries a page list. doAfterSuccess
                    // still receives the page either way.
                    if(ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)){
                    	adapter.list.addAll(model.page.list);
                    	adapter.notifyDataSetChanged();
                    }
					listener.doAfterSuccess(model.page);
					if(ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.storeInfo)){
						if(ValidateUtil.isValidate(model.storeInfo.rank)){
							// The store's rank arrives as a string. "37" shows 本店排名 and 37 on two
							// lines, while "150" shows 100+, the same cap the list rows use.
							Integer pos = Integer.parseInt(model.storeInfo.rank);
							if(pos <= 100){
								tv_pos.setText("本店排名\n" + model.storeInfo.rank);
							}else{
								tv_pos.setText("本店排名\n" + "100+");
							}
						}
						// Score title follows the selected tab, with the same mapping as the row
						// labels.
						if(inWhich == 0){
							tv_score_title.setText("总体:");
						}else if(inWhich == 1){
							tv_score_title.setText("服务:");
						}else if(inWhich == 2){
							tv_score_title.setText("环境:");
						}else if(inWhich == 3){
							tv_score_title.setText("速度:");
						}else if(inWhich == 4){
							tv_score_title.setText("交通:");
						}
						// Score string is parsed once for the text and once for the rating bar,
						// e.g. "4" is shown as 4.0.
						if(ValidateUtil.isValidate(model.storeInfo.score)){
							tv_scroe.setText(Float.parseFloat(model.storeInfo.score) + "");
							rb.setRating(Float.parseFloat(model.storeInfo.score));
						}
						// Inserts the city's store count and the share of peers this store exceeds
						// as received, e.g. 本市有20家店铺…超过80%的同行.
						tv_more.setText("本市有"+ model.storeInfo.incity +"家店铺，您的店铺排名超过" + model.storeInfo.exceed + "的同行");
					}
					
				}

				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					listener.isLoading = false;
					dismissProgressDialog();
					listener.doAfterPostInAnytime();
				}
				
				@Override
				public void onfailure(BaseModel model) {
					super.onfailure(model);
					// Server message is shown as a toast only when it passes validation.
					if(ValidateUtil.isValidate(model.message)){
						showToast(model.message);
					}
				}
			});
		}

	}

	/**
	 * One category tab. The checked flag marks the selected tab and decides its colour and whether
	 * it responds to clicks.
	 */
	public class GridItem {
		public String name;
		public boolean checked;
		public GridItem(String name, boolean checked) {
			super();
			this.name = name;
			this.checked = checked;
		}
	}

	private class MyGridViewAdapter extends MyBaseAdapter<GridItem> {

		public MyGridViewAdapter(List<GridItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = null;
			if (convertView != null) {
				root = convertView;
			} else {
				// Tabs are plain TextViews built in code. Every property is set again on each call
				// because views are reused.
				root = new TextView(context);
			}
			TextView tv = (TextView) root;
			// Tag holds the current position, which onClickListener reads back to know which tab
			// was tapped.
			tv.setTag(position);
			tv.setText(list.get(position).name);
			tv.setTextSize(15);
			// The selected tab gets no click listener, so tapping it does nothing. Any other tab
			// reloads the list when tapped.
			if (list.get(position).checked) {
				tv.setTextColor(getResources().getColor(R.color.base_blue));
				tv.setOnClickListener(null);
			} else {
				tv.setTextColor(getResources().getColor(R.color.grey_959595));
				tv.setOnClickListener(onClickListener);
			}
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(getResources().getColor(R.color.white));
			tv.setPadding(15, 20, 15, 20);
			return root;
		}

		public OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches category: e.g. tapping 环境 sets inWhich to 2 and leaves only that tab
				// checked. It then clears page, sets pageIndex to 1 and calls onRefresh, so the
				// list reloads from page one for the new category.
				Integer pos = (Integer) v.getTag();
				if (pos != inWhich) {
					inWhich = pos.intValue();
					Iterator<GridItem> iterator = list.iterator();
					while (iterator.hasNext()) {
						iterator.next().checked = false;
					}
					list.get(inWhich).checked = true;
					MyGridViewAdapter.this.notifyDataSetChanged();
					listener.page = null;
					showProgressDialog();
					listener.pageIndex = 1;
					listener.onRefresh();
				}
			}
		};
	}
}
