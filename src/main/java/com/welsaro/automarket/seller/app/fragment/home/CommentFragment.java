/*
 * Seller's comment overview: header totals plus a pull-to-refresh list of products with their
 * score and comment count, loaded ten at a time from the comment manager endpoint. initData,
 * onRefresh and onLoadMore all go through load, and its isLoading flag stops overlapping requests.
 * Tapping a product opens CommentDetailsFragment for that product's id.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.welsaro.automarket.seller.app.http.api.model.CommentManagerModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 评价首页
 *
 */
public class CommentFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

    private XListView listView;
    private CommentAdapter adapter;

    /**
     * pageIndex is the next page to request; isLoading is set while a request is pending.
     */
    private int pageIndex = 1;
    private boolean isLoading = false;
    private TextView tv_onLineProjectCount,tv_evaluationCount,tv_thankCount;
    private CommentManagerModel model;

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.homefragment_comment, container, false);
        context = getActivity();
        return root;
    }

    @Override
    protected void initView() {
        // The bar is made transparent before initCommonBar sets it up.
        bar.setBackgroundColor(Color.TRANSPARENT);
        initCommonBar("评价管理");
        listView = (XListView) root.findViewById(R.id.comment_lv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        List<CommentManagerModel.Project> list=new ArrayList<>();
        listView.setXListViewListener(this);
        // The adapter keeps this same list, and load changes it through adapter.list.
        adapter = new CommentAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        tv_onLineProjectCount=(TextView)root.findViewById(R.id.tv_onLineProjectCount);
        tv_evaluationCount=(TextView)root.findViewById(R.id.tv_evaluationCount);
        tv_thankCount=(TextView)root.findViewById(R.id.tv_thankCount);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgressDialog();
        pageIndex = 1;
        load();

    }

    @Override
    public void onRefresh() {
        // Dropped while a request is pending; otherwise it restarts from page one with both pull
        // gestures enabled.
        if (!isLoading) {
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(true);
            pageIndex = 1;
            load();
        }
    }

    @Override
    public void onLoadMore() {
        // Relies on the guard in load and on pageIndex having been advanced by the last success.
        load();
    }

    /**
     * Posts the token, page, size 10 and store id.
     */
    public void load(){
        if(!isLoading) {
            isLoading = true;
            RequestParams params = new RequestParams();
            params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
            params.addBodyParameter("pageIndex", "" + pageIndex);
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
            BaseApi.send(HttpRequest.HttpMethod.POST, Config.commentManager, params, new BaseCallBack<CommentManagerModel>() {
                @Override
                public void onsuccess(Object obj) {
                    // The title and thanks count are hidden until a response succeeds.
                    root.findViewById(R.id.title).setVisibility(View.VISIBLE);
                    tv_thankCount.setVisibility(View.VISIBLE);
                    // Page one replaces the rows, and later pages are appended.
                    if (pageIndex == 1) {
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                    }

                    isLoading = false;
                    dismissProgressDialog();
                    model = (CommentManagerModel) obj;
                    if (model != null) {
                        tv_onLineProjectCount.setText(model.onLineProjectCount + "个在线项目");
                        tv_evaluationCount.setText(model.evaluationCount + "条评价");
                        // Puts the count on one line and the label on the next.
                        tv_thankCount.setText(model.thankCount+"\n感谢");
                    }
                    // With totalPage 2: page 1 succeeds and pageIndex becomes 2; page 2 fails 2 <
                    // 2, so load-more turns off. When ValidateUtil rejects the model, page or
                    // list, nothing is added and the load-more state is left unchanged.
                    if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)
                            && ValidateUtil.isValidate(model.page.list)) {
                        adapter.list.addAll(model.page.list);
                        adapter.notifyDataSetChanged();
                        if (pageIndex < model.page.totalPage) {
                            ++pageIndex;
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    listView.setRefreshTime();
                    listView.stopLoadMore();
                    listView.stopRefresh();

                }

                // Clears the loading flag and stops both indicators, repeating the reset done in
                // onsuccess.
                @Override
                public void doInAnySituation() {
                    super.doInAnySituation();
                    isLoading = false;
                    dismissProgressDialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }

                // Shows the server's message only when ValidateUtil accepts it.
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
    protected void processClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CommentManagerModel.Project> list;

        public CommentAdapter( List<CommentManagerModel.Project> list) {
            this.list=list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.item_project, null);
                holder = new ViewHolder();
                holder.tv_pos=(TextView)view.findViewById(R.id.item_pos);
                holder.tv_name=(TextView)view.findViewById(R.id.item_name);
                holder.rb_comment_score=(RatingBar)view.findViewById(R.id.item_comment_score);
                holder.tv_comment_score=(TextView)view.findViewById(R.id.item_comment_score_num);
                holder.tv_comment_num=(TextView)view.findViewById(R.id.item_comment_num);
                view.setTag(holder);

            }
            // Ranking number from the 1-based position: position 0 shows "1.".
            holder.tv_pos.setText((position+1)+".");
            CommentManagerModel.Project project=list.get(position);

            holder.tv_name.setText(project.productName);
            holder.tv_comment_num.setText(project.commentCount);
            holder.tv_comment_score.setText(project.score);
            // A score that fails to parse as a float leaves the bar at its previous rating, which
            // on a recycled row belongs to another product.
            try{
                holder.rb_comment_score.setRating(Float.parseFloat(project.score));
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            return view;
        }
        class ViewHolder {
            public TextView tv_pos;
            public TextView tv_name;
            public RatingBar rb_comment_score;
            public TextView tv_comment_score;
            public TextView tv_comment_num;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition reads through the adapter the ListView holds, so position i resolves
        // to a Project row.
        CommentManagerModel.Project selectedObj=(CommentManagerModel.Project)((ListView)adapterView).getItemAtPosition(i);
        //查看评价详情
        mainActivity.switchOtherFragment(new CommentDetailsFragment(selectedObj.productId));
    }
}
