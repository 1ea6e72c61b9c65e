/*
 * Shows a store's operating summary: three totals plus three analysis pages in a pager that cannot
 * be swiped, switched by a radio group. initView wires an empty pager adapter, the pager and the
 * radio group. initData shows a progress dialog and posts the token and store id. On success the
 * response fills the totals and appends one AnalysisModel page each for the browse, sale and
 * consume data. The two listeners keep the checked button and the visible page in step, mapping
 * rb_0 to rb_2 onto indexes 0 to 2.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.ManagerEffectModel;
import com.welsaro.automarket.seller.app.ui.model.AnalysisModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ManageEffectFragment extends BaseFragment {
	private RadioGroup mainRg;
	private MyOnCheckedChangeListener mineOnCheckedChangeListener;
	private MyPageChangeListener pageChangeListener;
	private MyPagerAdapter mineOrderPagerAdapter;
	private CustomViewPager viewPager;

	/**
	 * curIndex and curCheckId hold the last chosen tab; curCheckId starts at rb_0, so the first
	 * check in initView selects page 0.
	 */
	private int curIndex;
	private int curCheckId = R.id.rb_0;
	private ManagerEffectModel model;
	private TextView tv_seeCount,tv_saleCount,tv_consumeCount;
	@Override
	protected void initView() {
		initCommonBar("经营效果");
		tv_seeCount = (TextView) root.findViewById(R.id.seecount);
		tv_saleCount = (TextView) root.findViewById(R.id.salecount);
		tv_consumeCount = (TextView) root.findViewById(R.id.consumecount);
		// The pager starts empty, so getCount is 0 until updateUI appends pages after the response
		// arrives.
		List<AnalysisModel> list = new ArrayList<>();
		mineOrderPagerAdapter = new MyPagerAdapter(context, list);
		viewPager = (CustomViewPager) root.findViewById(R.id.viewpager);
		// With scrolling off, pages change only through the radio group.
		viewPager.setScrollable(false);
		viewPager.setAdapter(mineOrderPagerAdapter);
		viewPager.setOffscreenPageLimit(0);
		// 页面变化事件监听
		pageChangeListener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);

		mainRg = (RadioGroup) root.findViewById(R.id.main_radio);
		mineOnCheckedChangeListener = new MyOnCheckedChangeListener();
		mainRg.setOnCheckedChangeListener(mineOnCheckedChangeListener);
		// The listener is set before check(), so this call runs onCheckedChanged and moves the
		// pager to the page for curCheckId.
		mainRg.check(curCheckId);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_manager, container, false);
		this.context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The dialog shown here is dismissed in the callback's doInAnySituation override.
		showProgressDialog();
		loadData();
	}
	private void loadData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
		BaseApi.send(HttpRequest.HttpMethod.POST,
				Config.HOME_MANAGE_EFFECT, params,
				new BaseCallBack<ManagerEffectModel>() {

					@Override
					public void onsuccess(Object obj) {
						// The response is kept in the field so updateUI can read it.
						model = (ManagerEffectModel) obj;
						updateUI();
					}

					@Override
					public void doInAnySituation() {
						super.doInAnySituation();
						dismissProgressDialog();
					}

					@Override
					public void onfailure(BaseModel model) {
						super.onfailure(model);
						// A toast appears only when the failure message passes isValidate;
						// otherwise the failure is silent apart from the base handling.
						if (ValidateUtil.isValidate(model.message)) {
							showToast(model.message);
						}
					}
				});
	}
	
	public void updateUI() {
		// Each total is written only when isValidate accepts it; otherwise its TextView keeps the
		// layout text. Appending "" turns the value into text.
		if(ValidateUtil.isValidate(model)){
			if(ValidateUtil.isValidate(model.totalBrowseCount)){
				tv_seeCount.setText(model.totalBrowseCount+"");
			}
			if(ValidateUtil.isValidate(model.totalSaleCount)){
				tv_saleCount.setText(model.totalSaleCount+"");
			}
			if(ValidateUtil.isValidate(model.totalConsumeCount)){
				tv_consumeCount.setText(model.totalConsumeCount+"");
			}
			
			// Pages are added in the order browse, sale, consume, giving indexes 0, 1 and 2 that
			// match rb_0, rb_1 and rb_2; checking rb_1 shows the sale page.
			AnalysisModel see = new AnalysisModel();
			see.init(inflater, context, model.browseAnalysis);
			AnalysisModel sale = new AnalysisModel();
			sale.init(inflater, context, model.saleAnalysis);
			AnalysisModel consume = new AnalysisModel();
			consume.init(inflater, context, model.consumeAnalysis);
			mineOrderPagerAdapter.listViews.add(see);
			mineOrderPagerAdapter.listViews.add(sale);
			mineOrderPagerAdapter.listViews.add(consume);
			viewPager.setCurrentItem(0);
			// The pager sees the three added pages only after this notification.
			mineOrderPagerAdapter.notifyDataSetChanged();
			
		}
	}
	

	@Override
	protected void processClick(View v) {

	}

	private class MyPagerAdapter extends PagerAdapter {
		public List<AnalysisModel> listViews;
		private Context context;

		public MyPagerAdapter(Context context, List<AnalysisModel> listViews) {
			this.context = context;
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself as the key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view removed is the container held by the AnalysisModel at this position, the
			// same view instantiateItem added.
			AnalysisModel model = listViews.get(position);
			View view = model.container;
			((CustomViewPager) container).removeView(view);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			AnalysisModel model = listViews.get(position);
			View view = model.container;
			((CustomViewPager) container).addView(view);
			return view;
		}
	}

	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id outside the three cases leaves curIndex and the page unchanged but is still
			// stored in curCheckId.
			switch (checkedId) {
			case R.id.rb_0:
				curIndex = 0;
				// Passing false switches pages without the smooth-scroll animation.
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.rb_1:
				curIndex = 1;
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.rb_2:
				curIndex = 2;
				viewPager.setCurrentItem(2, false);
				break;
			}
			curCheckId = checkedId;
		}
	}

	private class MyPageChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// RadioGroup.check on the button that is already checked returns early, so this does
			// not loop back through onCheckedChanged.
			switch (arg0) {
			case 0:
				mainRg.check(R.id.rb_0);
				break;
			case 1:
				mainRg.check(R.id.rb_1);
				break;
			case 2:
				mainRg.check(R.id.rb_2);
				break;
			default:
				break;
			}
		}
	}

}
