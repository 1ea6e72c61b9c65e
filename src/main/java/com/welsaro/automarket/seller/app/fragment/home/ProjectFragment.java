/*
 * Shows a seller's projects split across three pull-to-refresh lists in a swipeable pager, with a
 * radio group of tabs kept in step with the pager. Each list has its own MyIXListViewListener,
 * which posts the token, store id, page number, page size 10 and a fixed state code to the
 * project-manager endpoint and fills its MyAdapter page by page. Depending on each project's state
 * string, the adapter offers to take it offline through a confirm dialog or to open the publish
 * screen to edit it. Taking a project offline, showing the fragment again and reloadWhenOnLine all
 * refresh the three lists together, while the publish button opens an empty
 * PublishProjectFragment.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.welsaro.automarket.seller.app.http.api.model.ProjectManagerModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.LazyViewPager;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主页项目
 */
public class ProjectFragment extends BaseFragment {

	private RadioGroup mainRg;
	private RadioButton rb_0, rb_1, rb_2;
	/** 当前页id */
	private int curIndex;
	private CustomViewPager viewPager;
	private MyOnCheckedChangeListener mineOnCheckedChangeListener;
	private MyPagerAdapter mineOrderPagerAdapter;
	private MyPageChangeListener pageChangeListener;
	private MyIXListViewListener ixListViewListener1;
    private MyIXListViewListener ixListViewListener2;
    private MyIXListViewListener ixListViewListener3;
	/**
	 * Radio button checked when initView runs. The default picks the first tab, while the storeId
	 * constructor and reloadWhenOnLine pick rb_1, and the radio listener records every later
	 * change here.
	 */
	private int curCheckId = R.id.rb_0;
	/**
	 * Shared by all three list listeners: each finished request adds one until the count reaches
	 * 3, after which every further finished request also dismisses the progress dialog in
	 * doInAnySituation.
	 */
	public int loadCount = 0;

	/**
	 * Store whose projects are listed; when it is empty or invalid, load and reloadWhenOnLine read
	 * the stored id from PreferenceUtils instead.
	 */
	private String storeId;

	public ProjectFragment() {

	}

	/**
	 * Opens on the rb_1 tab, which is pager page 1, the list queried with state 0.
	 */
	public ProjectFragment(String storeId) {
		this.storeId = storeId;
		curCheckId = R.id.rb_1;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_project_manager, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		initCommonBar("项目管理");

		// Three identical list views, one per pager page; their order in the list built below is
		// the page order.
		XListView listview1 = (XListView) inflater.inflate(R.layout.common_listview, null);
		XListView listview2 = (XListView) inflater.inflate(R.layout.common_listview, null);
		XListView listview3 = (XListView) inflater.inflate(R.layout.common_listview, null);
		MyAdapter adapter1 = new MyAdapter(new ArrayList<ProjectManagerModel.Project>());
		MyAdapter adapter2 = new MyAdapter(new ArrayList<ProjectManagerModel.Project>());
		MyAdapter adapter3 = new MyAdapter(new ArrayList<ProjectManagerModel.Project>());
		showProgressDialog();
		// Each listener sends its first request from its constructor, so the progress dialog shown
		// just above covers these three loads. Page 0 queries state 2, page 1 state 0 and page 2
		// state 1.
		ixListViewListener1 = new MyIXListViewListener(2, adapter1, listview1);
		ixListViewListener2 = new MyIXListViewListener(0, adapter2, listview2);
		ixListViewListener3 = new MyIXListViewListener(1, adapter3, listview3);
		listview1.setXListViewListener(ixListViewListener1);
		listview2.setXListViewListener(ixListViewListener2);
		listview3.setXListViewListener(ixListViewListener3);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview3.setAdapter(adapter3);
		// 把所有的listview添加到list集合中
		List<ListView> list = new ArrayList<ListView>();
		list.add(listview1);
		list.add(listview2);
		list.add(listview3);
		// The pager adapter hands out these list views themselves as pages, so page i is listview
		// i+1.
		mineOrderPagerAdapter = new MyPagerAdapter(context, list);
		viewPager = (CustomViewPager) root.findViewById(R.id.viewpager);
		viewPager.setAdapter(mineOrderPagerAdapter);
		viewPager.setScrollable(true);
		viewPager.setOffscreenPageLimit(0);
		pageChangeListener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);
		mainRg = (RadioGroup) root.findViewById(R.id.main_radio);
		mineOnCheckedChangeListener = new MyOnCheckedChangeListener();
		mainRg.setOnCheckedChangeListener(mineOnCheckedChangeListener);
		// Checking curCheckId fires MyOnCheckedChangeListener, which moves the pager to the
		// matching page without animation, so a tab chosen by the constructor wins over the
		// setCurrentItem(0) above.
		mainRg.check(curCheckId);
		rb_0 = (RadioButton) root.findViewById(R.id.rb_0);
		rb_1 = (RadioButton) root.findViewById(R.id.rb_1);
		rb_2 = (RadioButton) root.findViewById(R.id.rb_2);

		root.findViewById(R.id.project_publish).setOnClickListener(this);
	}

	// 切换到该页面刷新请求网络
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The listeners exist only after initView, hence the null checks; each onRefresh is
		// dropped by its listener if that listener's request is still running.
		if (!hidden) {
		    if(ixListViewListener1!=null){
                ixListViewListener1.onRefresh();
            }
            if(ixListViewListener2!=null){
                ixListViewListener2.onRefresh();
            }
            if(ixListViewListener3!=null){
                ixListViewListener3.onRefresh();
            }
		}
	}

	// 商品上下线发生变化重新加载界面
	public void reloadWhenOnLine(String storeId) {
		// Falls back to the stored store id when none is given, then returns to the rb_1 tab. It
		// drops each listener's cached model before reloading, so onLoadMore cannot treat the
		// previous result's last page as final.
		if (TextUtils.isEmpty(storeId)) {
			storeId = PreferenceUtils.getStoreId();
		}
		curCheckId = R.id.rb_1;
		mainRg.check(curCheckId);
		this.storeId = storeId;
		showProgressDialog();
		if(ixListViewListener1!=null){
		    ixListViewListener1.reload();
        }
        if(ixListViewListener2!=null){
            ixListViewListener2.reload();
        }
        if(ixListViewListener3!=null){
            ixListViewListener3.reload();
        }
	}

    @Override
    protected void processClick(View v) {
        switch (v.getId())
        {
            case R.id.project_publish:
                // A new project is published through the form opened with no product id.
                mainActivity.switchOtherFragment(new PublishProjectFragment());
                break;
            default:

                break;
        }
    }

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_state;
        public TextView tv_online_time;
        public TextView tv_offline_time;
        public TextView btn_update;
    }

    /**
     * Backs one list; its listener owns clearing and appending the list, and getItemId is simply
     * the position.
     */
    public class MyAdapter extends BaseAdapter {

        private List<ProjectManagerModel.Project> list;
        private LayoutInflater mInflater;

        public MyAdapter(List<ProjectManagerModel.Project> list) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Reuses a recycled row together with its holder; otherwise it inflates
            // item_project_manager and caches the child views in a new holder.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_project_manager, null);
                holder = new ViewHolder();
                holder.iv_image = (ImageView) view.findViewById(R.id.item_image);
                holder.tv_name = (TextView) view.findViewById(R.id.item_name);
                holder.tv_price = (TextView) view.findViewById(R.id.item_price);
                holder.btn_update = (TextView) view.findViewById(R.id.item_updatebtn);
                holder.tv_state = (TextView) view.findViewById(R.id.item_state);
                holder.tv_online_time = (TextView) view.findViewById(R.id.item_online_time);
                holder.tv_offline_time = (TextView) view.findViewById(R.id.item_offline_time);
                view.setTag(holder);
            }

            final ProjectManagerModel.Project project = list.get(position);

            bitmapUtils.display(holder.iv_image, project.productImgUrl);
            holder.tv_name.setText(project.productName);
            // Price is shown as the raw field after a yuan sign, so 120 becomes ￥120.
            holder.tv_price.setText("￥" + project.productPrice);
            // Each time is wrapped in a grey font tag and parsed by Html.fromHtml, then joined to
            // its plain label with TextUtils.concat, so only the value appears grey.
            String in = "<font color='#959595'>" + project.onLineTime + "</font>"; // 加入颜色
            String out = "<font color='#959595'>" + project.endTime + "</font>";// 格式化
            holder.tv_online_time.setText(TextUtils.concat("上线时间：", Html.fromHtml(in))); // 显示
            holder.tv_offline_time.setText(TextUtils.concat("有效时间：", Html.fromHtml(out))); // 显示


            // State 0 is online and gets a take-offline button, and state 1 is offline and gets an
            // edit button. State 2 awaits review; its button gets the btn_modify_off background
            // and no listener is set here. Any other value leaves the row's button and state text
            // untouched.
            switch ( project.state) {
                case "0":// 上线--下线
                    holder.btn_update.setText("下线");
                    holder.btn_update.setBackgroundResource(R.drawable.ic_common_btn_small);
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first: only the positive button sends the
                            // request, and the negative one just closes the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("确定要下线？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog();
                                            RequestParams params = new RequestParams();
                                            params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
                                            params.addBodyParameter("productId", project.productId);
                                            // Posts the token and product id to the downline
                                            // endpoint. On success and on failure all three lists
                                            // reload, since the product may now belong to another
                                            // state's list, and doInAnySituation closes the
                                            // progress dialog.
                                            BaseApi.send(HttpRequest.HttpMethod.POST, Config.downline, params, new BaseCallBack<BaseModel>() {
                                                @Override
                                                public void onsuccess(Object obj) {
                                                    ToastUtil.showToast(context, "成功下线");
                                                    ixListViewListener1.onRefresh();
                                                    ixListViewListener2.onRefresh();
                                                    ixListViewListener3.onRefresh();
                                                }

                                                @Override
                                                public void onfailure(BaseModel model) {
                                                    if(ValidateUtil.isValidate(model.message)){
                                                        showToast(model.message);}
                                                    ixListViewListener1.onRefresh();
                                                    ixListViewListener2.onRefresh();
                                                    ixListViewListener3.onRefresh();
                                                    super.onfailure(model);
                                                }

                                                @Override
                                                public void doInAnySituation() {
                                                    super.doInAnySituation();
                                                    dismissProgressDialog();
                                                }
                                            });

                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }
                    });
                    holder.tv_state.setText("上线");
                    break;
                case "1":// 下线--修改
                    holder.btn_update.setText("上线_修改");
                    holder.btn_update.setBackgroundResource(R.drawable.ic_common_btn_small);
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the publish form with this product id so the offline project
                            // can be edited.
                            startFragment(new PublishProjectFragment(project.productId));
                        }
                    });
                    holder.tv_state.setText("下线");
                    break;
                case "2":// 待审核
                    holder.btn_update.setText("审核中");
                    holder.btn_update.setBackgroundResource(R.drawable.btn_modify_off);
                    holder.tv_state.setText("待上线");
                    break;
                default:

                    break;
            }

            return view;
        }
    }


    /** radiogroup点击事件 */
    private class MyOnCheckedChangeListener implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each tab to its pager page without animation and records the index and the
            // checked id; an unknown id only updates curCheckId.
            switch (checkedId) {
                case R.id.rb_0:

                    curIndex = 0;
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

    /** viewpager页卡滑动事件监听 */
    private class MyPageChangeListener implements LazyViewPager.OnPageChangeListener {
        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // 当前页面被滑动时调用

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // Checks the tab for the page swiped to, so tab and page stay in step in both
            // directions.
            switch (position) {

                case 0:

                    mainRg.check(R.id.rb_0);

                    break;
                case 1:

                    mainRg.check(R.id.rb_1);

                    break;
                case 2:

                    mainRg.check(R.id.rb_2);

                    break;

            }

        }
    }

    /** 页卡适配器 */
    private class MyPagerAdapter extends PagerAdapter {
        private Context context;
        private List<ListView> listViews;

        public MyPagerAdapter(Context context, List<ListView> listViews) {
            this.context = context;
            this.listViews = listViews;
        }

        // 获取数量
        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ListView objects themselves, so an identity check is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((CustomViewPager) container).removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A view can have only one parent, so the list is detached from any previous container
            // before it is added at index 0. The same list object is then returned as the page
            // key.
            ListView listView = listViews.get(position);
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }

            ((CustomViewPager) container).addView(listViews.get(position), 0);
            return listViews.get(position);
        }

    }
    /**
     * Drives one list: it keeps the list's state code, the next page number to request, the last
     * response and a busy flag, so only one request runs at a time per list.
     */
    public class MyIXListViewListener implements XListView.IXListViewListener {
        private int state;
        private boolean isLoading = false;
        /**
         * Next page to fetch, starting at 1; it is raised after a successful page while pages
         * remain.
         */
        private int pageIndex = 1;
        private ProjectManagerModel model;
        private MyAdapter adapter;
        private XListView listView;

        public MyIXListViewListener(int state, MyAdapter adapter, XListView listView) {
            this.state = state;
            this.adapter = adapter;
            this.listView = listView;
            // Both pull gestures start enabled, and the first page is requested right away.
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(true);
            load();
        }

        @Override
        public void onLoadMore() {
            // Stops paging once the last response's page index has reached pageIndex, which
            // happens when pageIndex was not raised after the final page. Example: with totalPage
            // 3, after page 1 pageIndex is 2, so 1 < 2 loads again; after page 3 pageIndex stays
            // 3, and 3 >= 3 disables load-more.
            if(ValidateUtil.isValidate(model) && model.page.pageIndex>=pageIndex){
                listView.setPullLoadEnable(false);
                listView.stopLoadMore();
            }else {
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                load();
            }


        }

        @Override
        public void onRefresh() {
            // A refresh that arrives during a running request is dropped rather than queued;
            // otherwise the list restarts from page 1.
            if (isLoading) {
                return;
            }
            pageIndex = 1;
            load();
        }
        public void reload(){
            // Clearing the model makes onLoadMore fetch again instead of judging by the previous
            // store's result.
            model=null;
            onRefresh();
        }

        public void load() {
            // isLoading is set before sending and cleared in onsuccess and doInAnySituation, so
            // overlapping calls return at once.
            if (isLoading == true) {
                return;
            } else {
                isLoading = true;
            }
            if(!ValidateUtil.isValidate(storeId)){
                storeId = PreferenceUtils.getStoreId();
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
            params.addBodyParameter("pageIndex", pageIndex + "");
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("state", state + "");
            params.addBodyParameter("storeId", storeId);
            BaseApi.send(HttpRequest.HttpMethod.POST, Config.projectManager, params, new BaseCallBack<ProjectManagerModel>() {
                @Override
                public void onsuccess(Object obj) {
                    dismissProgressDialog();
                    // Page 1 means a fresh load, so existing rows are cleared before the new rows
                    // are appended.
                    if (pageIndex == 1) {
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    isLoading = false;
                    dismissProgressDialog();
                    model = (ProjectManagerModel) obj;
                    // Rows are appended only when the model, its page and the page's list all
                    // validate, and pageIndex then advances while it is below totalPage. Example:
                    // with totalPage 2, loading page 1 raises pageIndex to 2 and keeps load-more
                    // on; page 2 leaves pageIndex at 2 and turns load-more off.
                    if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)) {
                        adapter.list.addAll(model.page.list);
                        adapter.notifyDataSetChanged();
                        if (pageIndex < model.page.totalPage) {
                            pageIndex++;
                            listView.setPullLoadEnable(true);

                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    // Both pull animations stop whether or not any rows arrived.
                    listView.setRefreshTime();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    dismissProgressDialog();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void doInAnySituation() {
                    super.doInAnySituation();
                    isLoading = false;
                    // Across all lists, the first three finished requests only count up; from then
                    // on each finished request also dismisses the dialog.
                    if(loadCount >=3){
                        dismissProgressDialog();
                    }else {
                        loadCount++;
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();

                }

                @Override
                public void onfailure(BaseModel model) {
                    super.onfailure(model);
                    // The server message is shown only when it validates.
                    if(ValidateUtil.isValidate(model.message)){
                        showToast(model.message);
                    }
                }
            });
        }
    }

}
