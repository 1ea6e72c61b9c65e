/*
 * Shows the comments on one product in three tabs (all, replied, unreplied), each a
 * pull-to-refresh list loaded ten rows at a time from the comment list endpoint. The radio group
 * and the view pager are kept in step: checking a tab moves the pager, and swiping the pager
 * checks the matching tab. Each list has its own MyAdapter and its own MyIXListViewListener, which
 * holds that list's page index and loading flag. Building a listener starts its first request at
 * once. Every successful response rewrites all three tab labels with the server's counts.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.welsaro.automarket.seller.app.http.api.model.CommentListModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.LazyViewPager;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价详情界面
 */
public class CommentDetailsFragment extends BaseFragment {

    /**
     * Set by the id constructor and also saved in the arguments, so initView can recover it when
     * the fragment was built through the no-argument constructor.
     */
    private String productId;

    private int curIndex;
    private CustomViewPager viewPager;
    private RadioGroup mainRg;
    private MyOnCheckedChangeListener mineOnCheckedChangeListener;
    /**
     * Starts at the first tab; initView checks this id, so the first tab and first page are shown
     * on first display.
     */
    private int curCheckId = R.id.rb_0;
    private MyPageChangeListener pageChangeListener;
    private MyPagerAdapter mineOrderPagerAdapter;
    private RadioButton rb_0;
    private RadioButton rb_1;
    private RadioButton rb_2;
    /**
     * Listeners for the all, replied and unreplied lists; their type values 0, 1 and 2 are sent as
     * the isReply parameter.
     */
    public MyIXListViewListener listener1;
    public MyIXListViewListener listener2;
    public MyIXListViewListener listener3;

    public CommentDetailsFragment() {
    }

    /**
     * The id goes into the argument Bundle under "productId" because Android re-creates fragments
     * through the no-argument constructor, which leaves the field null.
     */
    public CommentDetailsFragment(String productId){
        this.productId=productId;
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        setArguments(bundle);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.homefragment_comment_details, container, false);
        context = getActivity();
        return root;
    }

    @Override
    protected void initView() {
        initCommonBar("评价详情");
        if (productId == null) {
            productId = getArguments().getString("productId");
        }



        bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.headimgdefault));
        bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.headimgdefault));

        // Three separate lists from the same layout, one per tab; none has a parent yet, and the
        // pager adapter attaches them.
        XListView listViewOfAll = (XListView) inflater.inflate(R.layout.common_listview, null);
        XListView listViewOfReply = (XListView) inflater.inflate(R.layout.common_listview, null);
        XListView listViewOfUnReply = (XListView) inflater.inflate(R.layout.common_listview, null);

        MyAdapter adapter1=new MyAdapter(new ArrayList<CommentListModel.Comment>());
        MyAdapter adapter2=new MyAdapter(new ArrayList<CommentListModel.Comment>());
        MyAdapter adapter3=new MyAdapter(new ArrayList<CommentListModel.Comment>());

        // Each constructor calls load, so the three requests start here, one per tab, with the
        // type matching the tab order.
        listener1=new MyIXListViewListener(0, adapter1, listViewOfAll);
        listener2=new MyIXListViewListener(1, adapter2, listViewOfReply);
        listener3=new MyIXListViewListener(2, adapter3, listViewOfUnReply);

        listViewOfAll.setXListViewListener(listener1);
        listViewOfReply.setXListViewListener(listener2);
        listViewOfUnReply.setXListViewListener(listener3);

        listViewOfAll.setAdapter(adapter1);
        listViewOfReply.setAdapter(adapter2);
        listViewOfUnReply.setAdapter(adapter3);

        // The order here is the pager order, and it must match rb_0, rb_1, rb_2 and the index
        // mapping in both listeners below.
        List<ListView> listViews = new ArrayList<>();
        listViews.add(listViewOfAll);
        listViews.add(listViewOfReply);
        listViews.add(listViewOfUnReply);

        mineOrderPagerAdapter = new MyPagerAdapter(context, listViews);
        viewPager=(CustomViewPager)root.findViewById(R.id.viewpager);
        viewPager.setAdapter(mineOrderPagerAdapter);
        viewPager.setScrollable(true);
        viewPager.setOffscreenPageLimit(0);


        pageChangeListener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);


        mainRg=(RadioGroup) root.findViewById(R.id.main_radio);
        mineOnCheckedChangeListener = new MyOnCheckedChangeListener();
        mainRg.setOnCheckedChangeListener(mineOnCheckedChangeListener);
        // The radio listener is already registered, so this check runs onCheckedChanged and moves
        // the pager to the saved tab's page.
        mainRg.check(curCheckId);

        // These buttons are relabelled with counts by every successful load.
        rb_0=(RadioButton) root.findViewById(R.id.rb_0);
        rb_1=(RadioButton) root.findViewById(R.id.rb_1);
        rb_2=(RadioButton) root.findViewById(R.id.rb_2);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void processClick(View v) {

    }

    //tab的监听器
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
        /**
         * Switches pages without animation; an unknown id leaves the pager where it is but is
         * still stored in curCheckId.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                default:
                    break;
            }
            curCheckId = checkedId;
        }

    }


    //viewpager 的监听器
    private class MyPageChangeListener implements LazyViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        /**
         * RadioGroup.check ignores an id that is already checked, so when a tab click moved the
         * pager, this call does nothing and the tab, page, tab cycle ends here.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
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

    //viewpager 的pageradapter
    private class MyPagerAdapter extends PagerAdapter {
        private Context context;
        private List<ListView> listViews;
        public MyPagerAdapter(Context context, List<ListView> listViews) {
            super();
            this.context = context;
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The view is only detached; it stays in listViews, so the list keeps its rows when the
         * page is shown again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((CustomViewPager) container).removeView(listViews.get(position));
        }

        /**
         * addView throws if the child already has a parent, so any old parent is emptied first;
         * removeAllViews clears every child of that parent, not just this list.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ListView listView = listViews.get(position);
            ViewGroup vp = (ViewGroup) listView.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }

            ((CustomViewPager) container).addView(listView, 0);

            return listViews.get(position);

        }
    }

    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tv_isReply;
        public TextView tv_commentContent;
        public TextView tv_commentDate;
        public TextView tv_commentUser;
        public TextView tv_score;
        public TextView reply_man;
        public TextView reply_content;
        public LinearLayout ll_reply;

    }
    /**
     * pageIndex is set to 1 even when onRefresh then skips a list that is still loading, so that
     * list's pending response is treated as page one: it clears the list before adding its rows.
     */
    public void refreshListeners(){
        showProgressDialog();
        listener1.pageIndex=1;
        listener1.onRefresh();
        listener2.pageIndex=1;
        listener2.onRefresh();
        listener3.pageIndex=1;
        listener3.onRefresh();
    }

    /**
     * The list is cleared and appended by the listener directly, and each change is followed by
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CommentListModel.Comment> list;

        /**
         * Uses the fragment's context field, which initRoot sets, so adapters must be built after
         * initRoot.
         */
        public MyAdapter(List<CommentListModel.Comment> list) {
            this.list = list;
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.item_comment_details, null);
                holder = new ViewHolder();
                holder.tv_commentContent=(TextView)view.findViewById(R.id.tv_commentContent);
                holder.tv_commentDate=(TextView)view.findViewById(R.id.tv_commentDate);
                holder.tv_commentUser=(TextView)view.findViewById(R.id.tv_commentUser);
                holder.tv_isReply=(TextView)view.findViewById(R.id.tv_isReply);
                holder.tv_score=(TextView)view.findViewById(R.id.tv_score);
                holder.reply_man=(TextView)view.findViewById(R.id.reply_men);
                holder.reply_content=(TextView)view.findViewById(R.id.reply_content);
                holder.ll_reply=(LinearLayout)view.findViewById(R.id.reply_ll);
                view.setTag(holder);
            }
            final CommentListModel.Comment  comment=list.get(position);

            holder.tv_commentContent.setText(comment.commentContent);
            holder.tv_commentDate.setText(comment.commentDate);
            holder.tv_commentUser.setText(comment.commentUser);
            holder.tv_score.setText(comment.score);

            // Only "1" counts as replied. Any other value, null included, shows the reply button.
            // Clearing the click listener stops a recycled row that last showed an unreplied
            // comment from keeping that comment's handler.
            if("1".equals(comment.isReply)){
                holder.tv_isReply.setVisibility(View.GONE);
                holder.ll_reply.setVisibility(View.VISIBLE);

                holder.reply_man.setText(comment.replyUser);
                holder.reply_content.setText(comment.replyContent);
                holder.tv_isReply.setOnClickListener(null);
            }
            else{
                holder.tv_isReply.setVisibility(View.VISIBLE);
                holder.ll_reply.setVisibility(View.GONE);
                holder.tv_isReply.setText("回复");
                // The comment id is stored as the tag, and the click looks it up in the current
                // list, so the match holds even if the row's position has since changed. Every
                // comment with that id starts a ReplyCommentFragment.
                holder.tv_isReply.setTag(comment.commentId);
                holder.tv_isReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ref=(String)v.getTag();
                        for(CommentListModel.Comment c:list){
                            if(c.commentId.equals(ref)){
                                //回复评价
                                startFragment(new ReplyCommentFragment(c.commentUser,c.commentId,CommentDetailsFragment.this));
                            }
                        }

                    }
                });
            }
            return view;
        }

    }
    /**
     * One per tab. pageIndex is the next page to request, and isLoading keeps a second request
     * from starting while one is pending.
     */
    public class MyIXListViewListener implements XListView.IXListViewListener{

        private boolean isLoading=false;
        private int pageIndex=1;
        private XListView listView;
        private CommentListModel model;
        private int type=0;
        private MyAdapter adapter;

        /**
         * Builds the listener, enables both pull gestures, shows the progress dialog and requests
         * page one.
         */
        public MyIXListViewListener( int type, MyAdapter adapter,XListView listView){
            this.type=type;
            this.adapter=adapter;
            this.listView=listView;
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(true);
            this.pageIndex=1;
            showProgressDialog();
            load();
        }
        @Override
        public void onRefresh() {
            // A refresh that arrives while a request is pending is dropped.
            if (!isLoading) {
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                pageIndex = 1;
                load();
            }
        }

        @Override
        public void onLoadMore() {
            load();
        }

        /**
         * With totalPage 3: page 1 succeeds, pageIndex becomes 2 and load-more stays on; page 2
         * moves it to 3; page 3 fails the 3 < 3 test, so load-more is turned off and pageIndex
         * stays 3.
         */
        public void load(){
            if(!isLoading) {
                isLoading = true;
                RequestParams params = new RequestParams();
                params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
                params.addBodyParameter("productId", productId);
                params.addBodyParameter("pageIndex", "" + pageIndex);
                params.addBodyParameter("pageSize", "10");
                params.addBodyParameter("isReply", "" + type);
                params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
                BaseApi.send(HttpRequest.HttpMethod.POST, Config.commentList, params, new BaseCallBack<CommentListModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        // Page one replaces the rows, and later pages are appended.
                        if (pageIndex == 1) {
                            adapter.list.clear();
                            adapter.notifyDataSetChanged();
                        }

                        isLoading = false;
                        dismissProgressDialog();
                        model = (CommentListModel) obj;
                        // The counts cover the whole product, so whichever tab's response arrives
                        // relabels all three buttons.
                        if (model != null) {
                            rb_0.setText("全部（" + model.totalCount + "）");
                            rb_1.setText("已回复（" + model.replyedCount + "）");
                            rb_2.setText("未回复（" + model.notreplyedCount + "）");
                        }
                        // Rows are added and the load-more state is changed only when the model,
                        // its page and its list all pass ValidateUtil; otherwise the load-more
                        // state is left as it was.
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

                    // Clears the loading flag and stops both indicators, repeating the reset done
                    // in onsuccess.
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

    };
}
