/*
 * Switches the active store: the user picks a city, then one of that city's stores. initData posts
 * the token to Config.selectStore and fills the city list, checking the city and store whose id
 * matches the saved store id; the content area stays hidden until that request succeeds. Tapping a
 * city makes it the only checked city and shows its stores. Tapping a store requests its details
 * from Config.getStroeInfo, saves them and the store id through PreferenceUtils, rebuilds the main
 * UI and goes back. Both adapters show checked rows in blue and the others in black.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.welsaro.automarket.seller.app.http.api.model.home.SelectStoreModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectStoresFragment extends BaseFragment {

    private ListView lv_city, lv_store;
    /**
     * Holds the city and store tree from the last successful selectStore response.
     */
    private SelectStoreModel model;
    private StoreAdapter storeAdapter;
    private CityAdapter cityAdapter;

    @Override
    protected void initView() {
        initCommonBar("选择分店");
        // The content area is hidden until initData's request succeeds; after a failure it stays
        // hidden.
        root.findViewById(R.id.content).setVisibility(View.GONE);
        // Both adapters start empty; the callbacks later fill these same list objects in place.
        List<SelectStoreModel.City> list1 = new ArrayList<>();
        List<SelectStoreModel.Store> list2 = new ArrayList<>();
        cityAdapter = new CityAdapter(list1);
        storeAdapter = new StoreAdapter(list2);
        lv_city = (ListView) root.findViewById(R.id.other_store_city);
        lv_store = (ListView) root.findViewById(R.id.other_store_stores);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView l = (ListView) parent;
                SelectStoreModel.City c = (SelectStoreModel.City) l.getItemAtPosition(position);
                // Single selection: every city flag is cleared before the tapped city is checked,
                // so exactly one city shows in blue.
                for (SelectStoreModel.City c1 : cityAdapter.list) {
                    c1.checked = false;
                }
                c.checked = true;
                cityAdapter.notifyDataSetChanged();
                // The store list is cleared first, so a city with no stores shows an empty list
                // instead of the previous city's stores.
                storeAdapter.list.clear();
                if (ValidateUtil.isValidate(c.storeList)) {
                    storeAdapter.list.addAll(c.storeList);
                }
                storeAdapter.notifyDataSetChanged();
            }
        });
        lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView l = (ListView) parent;
                SelectStoreModel.Store s = (SelectStoreModel.Store) l.getItemAtPosition(position);
                // Same single-selection rule for stores; the flag is set before the request, so
                // the selection is visible while the dialog is showing.
                for (SelectStoreModel.Store s1 : storeAdapter.list) {
                    s1.checked = false;
                }
                s.checked = true;
                storeAdapter.notifyDataSetChanged();
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
                params.addBodyParameter("storeId", s.storeId);
                BaseApi.send(HttpRequest.HttpMethod.POST, Config.getStroeInfo, params,
                        new BaseCallBack<StoreInfoModel>() {
                            @Override
                            public void onsuccess(Object object) {
                                StoreInfoModel model=(StoreInfoModel) object;
                                // The store info and id are saved before initMainUi, so the
                                // rebuilt main UI works with the newly chosen store;
                                // backLastFragment then leaves this screen.
                                PreferenceUtils.setStoreInfo(model);
                                PreferenceUtils.setStoreId(model.storeId);
                                mainActivity.initMainUi();
                                backLastFragment();
                            }

                            @Override
                            public void doInAnySituation() {
                                super.doInAnySituation();
                                // The dialog is closed here for both outcomes, since onsuccess
                                // does not dismiss it.
                                dismissProgressDialog();
                            }

                            @Override
                            public void onfailure(BaseModel model) {
                                super.onfailure(model);
                                // Code 201 gets a fixed message; any other failure shows the
                                // server message, but only when ValidateUtil accepts it.
                                if (model.code == 201) {
                                    ToastUtil.showToast(context, "获取店铺信息失败");
                                } else {
                                    if(ValidateUtil.isValidate(model.message)){
                                        showToast(model.message);
                                    }
                                }
                            }
                        });
            }
        });
        // The adapters are attached while still empty; initData's callback fills their lists.
        lv_store.setAdapter(storeAdapter);
        lv_city.setAdapter(cityAdapter);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.homefragment_otherstores, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The callback writes into cityAdapter and storeAdapter, so it relies on initView having
        // created them before the response arrives.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        BaseApi.send(HttpRequest.HttpMethod.POST, Config.selectStore, params,
                new BaseCallBack<SelectStoreModel>() {
                    @Override
                    public void onsuccess(Object object) {
                        // Revealing the content here means only a successful response makes the
                        // lists visible.
                        root.findViewById(R.id.content).setVisibility(View.VISIBLE);
                        model = (SelectStoreModel) object;
                        if(ValidateUtil.isValidate(model)&&ValidateUtil.isValidate(model.list)){
                            // Pre-select the city and store that are currently active
                            for (SelectStoreModel.City c : model.list) {
                                if(ValidateUtil.isValidate(c.storeList)){
                                    for (SelectStoreModel.Store s : c.storeList) {
                                        // Each store id is compared with the saved id. A match
                                        // checks both the store and its city and loads that city's
                                        // stores into the right list. If the saved id appears in
                                        // more than one store, the store list receives a city's
                                        // stores once for each match.
                                        if (s.storeId.equals(PreferenceUtils.getStoreId())) {
                                            s.checked = true;
                                            c.checked = true;
                                            storeAdapter.list.addAll(c.storeList);
                                            storeAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            // All cities are added whether or not a match was found; with no
                            // match, no city is checked and the store list stays empty.
                            cityAdapter.list.addAll(model.list);
                            cityAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        // Here the toast is shown before super.onfailure, while the store-tap
                        // callback calls the base method first.
                        if (model.code == 201) {
                            ToastUtil.showToast(context, "获取失败了");
                        } else {
                           if(ValidateUtil.isValidate(model.message)){
                               showToast(model.message);
                           }
                        }
                        super.onfailure(model);
                        // The dialog is dismissed in both onsuccess and onfailure, because this
                        // callback does not override doInAnySituation.
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Draws city names using the view-holder pattern, and shows checked cities in blue.
     */
    private class CityAdapter extends MyBaseAdapter<SelectStoreModel.City> {

        public CityAdapter(List<SelectStoreModel.City> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // A recycled convertView brings its tagged holder along, so findViewById runs only
            // when a row is inflated for the first time.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_other_stores_city, null);
                holder = new ViewHolder();
                holder.tv = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            }
            SelectStoreModel.City c = list.get(position);
            holder.tv.setText(c.cityName);
            // Both branches set the colour, because a recycled row may still carry the colour from
            // its previous city.
            if (c.checked) {
                holder.tv.setTextColor(getResources().getColor(R.color.base_blue));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

        class ViewHolder {
            public TextView tv;
        }
    }

    private class StoreAdapter extends MyBaseAdapter<SelectStoreModel.Store> {

        public StoreAdapter(List<SelectStoreModel.Store> list) {
            super(list);
        }

        /**
         * Row ids are simply the row positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_other_stores_stores, null);
                holder = new ViewHolder();
                holder.tv = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            }
            // As in CityAdapter, both colour branches are needed, because a recycled row may keep
            // the colour of the store it showed before.
            SelectStoreModel.Store s = list.get(position);
            holder.tv.setText(s.storeName);
            if (s.checked) {
                holder.tv.setTextColor(getResources().getColor(R.color.base_blue));
            } else {
                holder.tv.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

        class ViewHolder {
            public TextView tv;
        }
    }
}
