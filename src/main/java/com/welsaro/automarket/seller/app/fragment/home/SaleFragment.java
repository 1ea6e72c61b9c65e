/*
 * Shows sales statistics as two paged lists inside a ViewPager, under a two-button RadioGroup, and
 * keeps the tab and the page in step. Each list is an XListView whose MyIXListViewListener calls a
 * Load implementation. MyBLoad posts to Config.sale_0 and MyFLoad to Config.sale_1, each sending
 * the token, store id, page index and a page size of 10, and each fills its own adapter. The two
 * loaders share loadCount, so the single progress dialog opened in initView closes only after both
 * have completed. Tapping a row opens BConsumnRecordsFragment or FConsumnRecordsFragment for that
 * row.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.home.BSaleModel;
import com.welsaro.automarket.seller.app.http.api.model.home.FSaleModel;
import com.welsaro.automarket.seller.app.listener.MyIXListViewListener;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the RadioGroup listener, so checking a button moves the pager.
 */
public class SaleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

  private ListView listView;
  private MyPagerAdapter myPagerAdapter;
  private ViewPager viewPager;
  /**
   * Each of these holds the latest response for its list and is overwritten on every successful
   * load.
   */
  private BSaleModel bSaleModel;
  private FSaleModel fSaleModel;

  private RadioGroup main_radio;
  private RadioButton rb_0, rb_1;
  // Counts finished list requests; the progress dialog closes once both lists have loaded
  private int loadCount = 0;

  /**
   * badapter backs the first page and fadapter the second; the loaders change their list fields
   * directly and then call notifyDataSetChanged.
   */
  private BSaleAdapter badapter;
  private FSaleAdapter fadapter;

  @Override protected View initRoot(LayoutInflater inflater, ViewGroup container) {
    root = inflater.inflate(R.layout.fragment_sale, container, false);
    return root;
  }

  @Override protected void initView() {
    initCommonBar("销售统计");
    main_radio = (RadioGroup) root.findViewById(R.id.main_radio);
    main_radio.setOnCheckedChangeListener(this);
    rb_0 = (RadioButton) root.findViewById(R.id.rb_0);
    rb_1 = (RadioButton) root.findViewById(R.id.rb_1);
    rb_0.getPaint().setFakeBoldText(true);
    rb_1.getPaint().setFakeBoldText(true);
    rb_0.setOnClickListener(this);
    rb_1.setOnClickListener(this);
    viewPager = (ViewPager) root.findViewById(R.id.viewPager);
    // Both pages are inflated from the same layout with no parent, so they stay detached until
    // instantiateItem adds them to the pager.
    final XListView listView1 = (XListView) inflater.inflate(R.layout.common_listview, null);
    final XListView listView2 = (XListView) inflater.inflate(R.layout.common_listview, null);
    // This dialog stays open until the second loader completion, counted through loadCount.
    showProgressDialog();
    badapter = new BSaleAdapter(new ArrayList<BSaleModel.BSaleItem>(), context);
    fadapter = new FSaleAdapter(new ArrayList<FSaleModel.FSaleItem>(), context);

    listView1.setAdapter(badapter);
    listView2.setAdapter(fadapter);

    // The order of this list sets the page order: index 0 is listView1 (BSale, rb_0) and index 1
    // is listView2 (FSale, rb_1).
    List<XListView> listViews = new ArrayList<>();
    listViews.add(listView1);
    listViews.add(listView2);

    // Each list gets its own listener wrapping its own loader, so pageIndex is kept separately for
    // the two lists.
    listView1.setXListViewListener(new MyIXListViewListener<>(listView1, new MyBLoad()));
    listView2.setXListViewListener(new MyIXListViewListener<>(listView2, new MyFLoad()));

    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resolving the item through the ListView rather than the adapter accounts for any header
        // views the list adds before its rows.
        ListView lv = (ListView) parent;
        BSaleModel.BSaleItem item= (BSaleModel.BSaleItem) lv.getItemAtPosition(position);
        startFragment(new BConsumnRecordsFragment(item.productId,item.productName));
      }
    });

    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView) parent;
        FSaleModel.FSaleItem item= (FSaleModel.FSaleItem) lv.getItemAtPosition(position);
        startFragment(new FConsumnRecordsFragment(item.serviceItem));
      }
    });

    myPagerAdapter = new MyPagerAdapter(listViews);
    viewPager.setAdapter(myPagerAdapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Maps the page index back to a radio button, so swiping updates the tabs; with two pages
        // only 0 and 1 occur.
        switch (position) {
          case 0:
            main_radio.check(R.id.rb_0);

            break;
          case 1:
            main_radio.check(R.id.rb_1);
            break;
          default:
            break;
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }
    });
     // Checking rb_0 after the adapter and both listeners are set opens the screen on the first
     // tab and page.
     main_radio.check(R.id.rb_0);
  }

  @Override protected void initData(Bundle savedInstanceState) {

  }

  @Override protected void processClick(View v) {

  }

  /**
   * Maps the checked button id to a page index; together with onPageSelected this keeps tab and
   * page matched in both directions.
   */
  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb_0:
        viewPager.setCurrentItem(0);
        break;
      case R.id.rb_1:
        viewPager.setCurrentItem(1);
        break;
      default:
        break;
    }
  }

  public class MyBLoad implements MyIXListViewListener.Load {
    @Override
    public void post(final MyIXListViewListener listener) {
      RequestParams params = new RequestParams();
      params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
      // The page index is read from this list's listener; 1 stands for the first page.
      params.addBodyParameter("pageIndex",listener.pageIndex+"");
      params.addBodyParameter("pageSize","10");
      params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
      BaseApi.send(HttpRequest.HttpMethod.POST, Config.sale_0, params,
          new BaseCallBack<BSaleModel>() {
            @Override public void onsuccess(Object object) {

              // Page 1 means a fresh load, so the old rows are cleared and replaced. For pageIndex
              // 2 the old rows are kept and the new ten rows are appended after the first ten.
              if (listener.pageIndex == 1) {
                badapter.list.clear();
                badapter.notifyDataSetChanged();
              }
              bSaleModel= (BSaleModel) object;
              // Rows are added only when the model, its page and the page's list all pass
              // ValidateUtil; otherwise the adapter keeps its current rows.
              if(ValidateUtil.isValidate(bSaleModel)&&ValidateUtil.isValidate(bSaleModel.page)&&ValidateUtil.isValidate(bSaleModel.page.list)){
                badapter.list.addAll(bSaleModel.page.list);
                badapter.notifyDataSetChanged();
              }

              // The page object goes back to the list listener only after the adapter has been
              // updated.
              listener.doAfterSuccess(bSaleModel.page);
            }

            @Override
            public void doInAnySituation() {
              super.doInAnySituation();
              // Example: the first completion from either list finds 0, raises it to 1 and leaves
              // the dialog open; the second finds 1 and dismisses it. Because loadCount is never
              // reset, every later completion also calls dismissProgressDialog.
              if (loadCount >= 1) {
                dismissProgressDialog();
              } else {
                loadCount++;
              }
              // The list listener is told that the post has ended after the dialog bookkeeping is
              // done.
              listener.doAfterPostInAnytime();
            }

            @Override public void onfailure(BaseModel model) {
              super.onfailure(model);
              // A toast is shown only when ValidateUtil accepts the server message.
              if(ValidateUtil.isValidate(model.message)){
                showToast(model.message);
              }
            }
          });
    }
  }

  public class MyFLoad implements MyIXListViewListener.Load {

    @Override public void post(final MyIXListViewListener listener) {
      RequestParams params = new RequestParams();
      params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
      params.addBodyParameter("pageIndex",listener.pageIndex+"");
      params.addBodyParameter("pageSize","10");
      params.addBodyParameter("storeId",PreferenceUtils.getStoreId());
      BaseApi.send(HttpRequest.HttpMethod.POST, Config.sale_1, params,
          new BaseCallBack<FSaleModel>() {

            @Override public void onsuccess(Object object) {
              // Same page-1 rule as in MyBLoad, applied to fadapter.
              if (listener.pageIndex == 1) {
                fadapter.list.clear();
                fadapter.notifyDataSetChanged();
              }
                  fSaleModel= (FSaleModel) object;
              if(ValidateUtil.isValidate(fSaleModel)&&ValidateUtil.isValidate(fSaleModel.page)&&ValidateUtil.isValidate(fSaleModel.page.list)){
                fadapter.list.addAll(fSaleModel.page.list);
                fadapter.notifyDataSetChanged();
              }
              listener.doAfterSuccess(fSaleModel.page);
            }

            @Override
            public void doInAnySituation() {
              super.doInAnySituation();
              // This shares loadCount with MyBLoad, so whichever of the two loaders finishes
              // second closes the dialog.
              if (loadCount >= 1) {
                dismissProgressDialog();
              } else {
                loadCount++;
              }

              listener.doAfterPostInAnytime();
            }

            @Override public void onfailure(BaseModel model) {
              super.onfailure(model);
              if(ValidateUtil.isValidate(model.message)){
                showToast(model.message);
              }
            }
          });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  /**
   * Serves the two prebuilt XListViews as pages; the views are never recreated, only removed from
   * and re-added to the pager.
   */
  public class MyPagerAdapter extends PagerAdapter {

    private List<XListView> listViews;

    public MyPagerAdapter(List<XListView> listViews) {
      this.listViews = listViews;
    }

    @Override
    public int getCount() {
      return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // A page matches its key by identity, because instantiateItem returns the view itself as the
      // key.
      return arg0 == arg1;
    }

    /**
     * Removes only the page view from the container; the view stays in listViews so it can be
     * added again later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
      ((CustomViewPager) container).removeView(listViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {

      // The stored view is reused instead of inflating a new one, so its adapter and scroll state
      // carry over.
      XListView view = listViews.get(position);
      // Detach the page from any previous parent before adding it again
      ViewGroup p = (ViewGroup) view.getParent();
      if (p != null) {
        p.removeAllViews();
      }
      ((ViewPager) container).addView(view, 0);
      // The view itself is returned as the page key that isViewFromObject compares against.
      return listViews.get(position);

    }
  }
}
