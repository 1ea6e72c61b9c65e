/*
 * Lists customer-service contacts in a paged pull-to-refresh list and opens the dialer for a
 * tapped contact. initView builds the adapter over an empty list and hands a MyLoad to
 * MyIXListViewListener, which passes itself to post whenever a page is needed. post sends the
 * token, the page index and a page size, and its callback fills the adapter. On page 1 the
 * callback clears old rows, appends the new ones, advances pageIndex while pages remain and turns
 * pull-to-load on or off to match. The adapter's list is shared state, and in this file only that
 * callback changes it.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.CustomerListModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服
 */
public class ContactCustomerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ContactCustomerAdapter adapter;
    private XListView listView;
    private MyIXListViewListener<CustomerListModel.Customer> listener;
    /**
     * Holds the most recent response; each page's response overwrites it.
     */
    private CustomerListModel model;

    @Override
    protected void initView() {
        initCommonBar("联系客服");

        listView = (XListView) root.findViewById(R.id.listview);
        List<CustomerListModel.Customer> list = new ArrayList<>();
        adapter = new ContactCustomerAdapter(list);
        listView.setAdapter(adapter);

        // The dialog opened here is closed in doInAnySituation of the load request.
        showProgressDialog();
        listener = new MyIXListViewListener<>(listView, new MyLoad());
        listView.setXListViewListener(listener);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.minefragment_contact_customer, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_center_text:
                // Tapping the title bar's centre text asks the listener to reload the list.
                listener.reload();
                break;
        }
    }

    public class MyLoad implements MyIXListViewListener.Load {
        @Override
        public void post(final MyIXListViewListener listener) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
            params.addBodyParameter("pageIndex", listener.pageIndex + "");
            // The page size is fixed at 10 rows per request.
            params.addBodyParameter("pageSize", "10");

            BaseApi.send(HttpRequest.HttpMethod.POST, Config.getCustomerService, params, new BaseCallBack<CustomerListModel>() {

                @Override
                public void onsuccess(Object obj) {
                    // Page 1 means a fresh load or a reload, so old rows are dropped and the list
                    // scrolls back to the top before the new rows are appended; without this a
                    // refresh would duplicate rows.
                    if (listener.pageIndex == 1) {
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                        listView.setSelectionAfterHeaderView();
                    }
                    // isLoading is also cleared in doInAnySituation, so a request that does not
                    // reach this point still releases the loading flag.
                    listener.isLoading = false;

                    model = (CustomerListModel) obj;
                    // If the model, its page or the page's list fails the ValidateUtil check,
                    // nothing is appended and pageIndex stays the same.
                    if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)) {
                        adapter.list.addAll(model.page.list);
                        adapter.notifyDataSetChanged();

                        // Example: with totalPage 3, after page 1 the index becomes 2 and
                        // pull-to-load stays on; after page 3, 3 < 3 is false, so pull-to-load is
                        // turned off.
                        if (listener.pageIndex < model.page.totalPage) {
                            listener.pageIndex++;
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // The listener keeps the latest page so it can read the paging data.
                        listener.page = model.page;
                    }
                    // Both stop calls run because this callback cannot tell whether a refresh or a
                    // load-more started the request.
                    listView.setRefreshTime();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }

                @Override
                public void doInAnySituation() {
                    super.doInAnySituation();

                    listener.isLoading = false;
                    dismissProgressDialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }

                @Override
                public void onfailure(BaseModel model) {
                    super.onfailure(model);
                    // A toast appears only when the failure carries a message that passes the
                    // check.
                    if (ValidateUtil.isValidate(model.message)) {
                        showToast(model.message);
                    }
                }
            });
        }
    }

    /**
     * Holder-pattern adapter over the list that MyLoad fills; getItemId returns the row position.
     */
    private class ContactCustomerAdapter extends BaseAdapter {

        private List<CustomerListModel.Customer> list;
        private LayoutInflater mInflater;

        public ContactCustomerAdapter(List<CustomerListModel.Customer> list) {
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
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

            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated once and then reused; the holder kept in the tag avoids
                // repeating findViewById on each bind.
                convertView = mInflater.inflate(R.layout.item_contact_customer, null);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_name_phone = (TextView) convertView.findViewById(R.id.tv_name_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerListModel.Customer c = list.get(position);
            // bitmapUtils comes from the base class and loads the contact image from its URL into
            // the row.
            bitmapUtils.display(holder.iv_img, c.imgUrl);
            // Each row shows the name and phone joined by a colon; for example, name A and phone
            // 400 give "A:400".
            holder.tv_name_phone.setText(c.name + ":" + c.phone);
            return convertView;
        }

        class ViewHolder {
            public ImageView iv_img;
            public TextView tv_phone;
            public TextView tv_name_phone;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView) parent;
        // getItemAtPosition goes through the ListView's own adapter, which counts header views, so
        // the position needs no adjusting.
        CustomerListModel.Customer c = (CustomerListModel.Customer)lv.getItemAtPosition(position);
        if (TextUtils.isEmpty(c.phone)) {
            Toast.makeText(context, "没有可用的电话号码！", Toast.LENGTH_LONG).show();
        } else {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + c.phone));
                startActivity(intent);
            } catch (Exception e) {
                // If starting the dialer throws, for example because no app handles the intent,
                // the error is logged and a toast is shown instead.
                e.printStackTrace();
                Toast.makeText(context, "无法拨打电话，可能被安全软件限制！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
