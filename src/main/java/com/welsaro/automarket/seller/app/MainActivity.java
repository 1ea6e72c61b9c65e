/*
 * Runs the seller app's main screen. Three tab fragments (home, messages, mine) share one
 * container, and a bottom RadioGroup switches them by hiding and showing. A second stack of
 * overlay fragments lives in otherFragments and is shown in its own layout while the tab layout is
 * hidden. onCreate sets up push, builds the tabs and requests store info, then initView attaches
 * the tabs and creates the overlay list, and only then are the intent's push extras read.
 * onNewIntent reads them again for later pushes. The Back key pops the overlay stack first and
 * reaches the default handling only when that stack is empty.
 */
package com.welsaro.automarket.seller.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.home.OrderCheckFragment;
import com.welsaro.automarket.seller.app.fragment.home.ProjectFragment;
import com.welsaro.automarket.seller.app.fragment.main.HomeFragment;
import com.welsaro.automarket.seller.app.fragment.main.MineFragment;
import com.welsaro.automarket.seller.app.fragment.main.MsgFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.view.CustomerDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity {
    private RadioGroup main_bottoms;
    private RelativeLayout main, other;
    private CustomerDialog dialog;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private MsgFragment msgFragment;
    /**
     * Position in realfragments of the tab now shown; switchMainFragment hides this one before
     * showing the new one.
     */
    private int currentTabIndex = 0;
    /**
     * Last tab position passed to switchMainFragment.
     */
    private int index = 0;
    private PushAgent mPushAgent;
    /**
     * Tab fragments in the order home, msg, mine; positions 0, 1 and 2 match the tab ids mapped in
     * MineOnCheckedChangeListener.
     */
    private Fragment[] realfragments;
    /**
     * Overlay stack whose last element is the visible top; it is created in initView, so nothing
     * may use it before initView has run.
     */
    private List<BaseFragment> otherFragments;
    /**
     * Tab button checked in initView to mark the starting tab.
     */
    private int curCheckId = R.id.main_tab_home;
    /**
     * Social service whose SSO handlers receive the results forwarded from onActivityResult.
     */
    protected UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected void onNewIntent(Intent intent) {//处理推送传过来的intent信息
        super.onNewIntent(intent);
        // printKeyValue reads getIntent(), so the new intent must be stored first or the previous
        // extras would be handled again.
        this.setIntent(intent);
        printKeyValue();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView or the request fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Push setup comes before the fragments are built.
        initMsgPush();
        // initMainFragment must come before initView, because initView adds these fragment
        // instances to the manager.
        initMainFragment();
        initView();
        // Runs after initView because both push branches push onto otherFragments, which initView
        // creates.
        printKeyValue();
        // Update check on any network type, downloading full packages rather than deltas.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.update(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StoreInfoModel model = PreferenceUtils.getStroeInfo();
        // The cached store name restores the home bar title each time the activity comes back to
        // the front, without a request.
        if(ValidateUtil.isValidate(model) && homeFragment != null){
            if(ValidateUtil.isValidate(model.storeName))
                homeFragment.initHomeBar(model.storeName);
        }
        // Both fragment calls are guarded because they are only needed once the fragments exist.
        if (mineFragment != null)
            mineFragment.updateSellerInfo();
        MobclickAgent.onResume(this);

    }

    //处理 Intent extra 中的推送数据
    private void printKeyValue() {
        // Only the extra named "type" triggers work; a missing bundle, a missing "type" key or any
        // other value does nothing.
        Log.e("TAG", "printKeyValue");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            Set<String> keySet = bundle.keySet();

            for (String key : keySet) {
                // type为1代表订单通知，为2代表上架操作
                if (key.equals("type")) {
                    //订单通知
                    String id = (String) bundle.get(key);
                    // Example: extras {type: "1", message: m} show the dialog with m, and the
                    // whole bundle is later handed to OrderCheckFragment when the user confirms.
                    if (id.equals("1")) {
                        String msg = bundle.getString("message");
                        showFOrderDialog(msg, bundle);
            } else if (id.equals("2")) {
                            // Example: extras {type: "2", storeId: s} open or refresh the project
                            // overlay for store s.
                            String storeId = bundle.getString("storeId");
                            productOnline(storeId);
                        }
                }
            }
        }
    }

    /**
     * Reuses a ProjectFragment only when the first one found sits on top of the overlay stack.
     * Example: for [A, Project], index is 1 and 1 + 1 == 2, so it reloads in place. For [Project,
     * B], index is 0, so a new ProjectFragment is pushed above B and the old one stays below.
     */
    public void productOnline(String storeId){
        if (otherFragments.size() != 0){//堆栈里有fragment
            int index = 0;
            boolean find = false;
            for (BaseFragment fg : otherFragments) {//先查找堆栈里有没有ProjectFragment
                if (fg instanceof ProjectFragment){
                    find = true;
                    break;
                }
                // Counts the entries before the match; when none is found the value is not used.
                index ++;
            }

            if (find){//堆栈里面有ProjectFragment
                ProjectFragment projectFragment  = (ProjectFragment)otherFragments.get(index);//拿出来重新加载数据
                if (otherFragments.size() == 1 || index +1 == otherFragments.size()){//只有ProjectFragment在堆栈里或在堆栈的顶部
                    projectFragment.reloadWhenOnLine(storeId);//直接刷新
                } else {//有ProjectFragment但不在堆栈的顶部
                    switchOtherFragment(new ProjectFragment(storeId));//再次开启
                }
            } else {//堆栈里有fragment但没有ProjectFragment
                switchOtherFragment(new ProjectFragment(storeId));
            }
        } else {//堆栈里没有Fragment
            switchOtherFragment(new ProjectFragment(storeId));
        }
    }

    /**
     * Finishing after the start keeps Back from returning to this screen.
     */
    public void login() {
        Intent it = new Intent(MainActivity.this, LoginActivity.class);
        MainActivity.this.startActivity(it);
        MainActivity.this.finish();
    }
/**
 * Shows home's progress first. If the stored store id or token is missing, it opens login and
 * stops there. Otherwise it POSTs both to the store info endpoint, caches the returned model and
 * store id, and refreshes the home title and seller info when a store name came back.
 */
public  void updateUIInfo(){
    homeFragment.showProgressDialog();
    if (!ValidateUtil.isValidate(PreferenceUtils.getStoreId()) || !ValidateUtil.isValidate(PreferenceUtils.getAm_token())) {
        Intent intent = new Intent(App.context(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context that is
        // not an Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context().startActivity(intent);
        return;
    }
    RequestParams params = new RequestParams();
    params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
    params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
    BaseApi.send(HttpRequest.HttpMethod.POST, Config.getStroeInfo, params, new BaseCallBack<StoreInfoModel>() {
        @Override
        public void onsuccess(Object obj) {
            StoreInfoModel infoModel = (StoreInfoModel) obj;
            // Caching the model lets onResume restore the title later without a request.
            PreferenceUtils.setStoreInfo(infoModel);
            PreferenceUtils.setStoreId(infoModel.storeId);
            if (ValidateUtil.isValidate(infoModel.storeName)) {
                homeFragment.initHomeBar(infoModel.storeName);
                mineFragment.updateSellerInfo();
            }

        }

        @Override
        public void doInAnySituation() {
            super.doInAnySituation();
            // Dismisses the home fragment's popup window in addition to the base class behaviour.
            homeFragment.dismissPopupWindow();
        }

        @Override
        public void onfailure(BaseModel networkBean) {

            super.onfailure(networkBean);

        }

    });
}

    /**
     * Starts the push agent and then enables or disables it according to the RECEIVE_MESSAGE
     * preference (true when unset). When both a login model and a token are stored, it binds the
     * token as an alias of type "iCar_seller".
     */
    public void initMsgPush() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // 开启推送并设置注册的回调处理
       if (PreferenceUtils.getBoolean("RECEIVE_MESSAGE", true)){
           mPushAgent.enable(new IUmengRegisterCallback() {
               @Override
               public void onRegistered(final String registrationId) {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                       }
                   });
               }
           });
       } else {
           mPushAgent.disable(new IUmengUnregisterCallback() {
               @Override
               public void onUnregistered(final String registrationId) {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                       }
                   });
               }
           });
       }
        if (ValidateUtil.isValidate(PreferenceUtils.getLoginModel()) && ValidateUtil.isValidate(PreferenceUtils.getAm_token()))
            new AddAliasTask(PreferenceUtils.getAm_token(), "iCar_seller").execute();// 设置alias
    }

    /**
     * Calls addAlias in doInBackground so that it runs off the main thread. Any exception turns
     * the result into false.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String aliasType;

        public AddAliasTask(String aliasName, String aliasTypeName) {
            alias = aliasName;
            aliasType = aliasTypeName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
            }
        }
    }

    private void initMainFragment() {
        homeFragment  = new HomeFragment();
        msgFragment   = new MsgFragment();
        mineFragment  = new MineFragment();
        // Array order fixes the tab mapping used by switchMainFragment: 0 home, 1 msg, 2 mine.
        realfragments = new Fragment[] { homeFragment, msgFragment, mineFragment };
        updateUIInfo();
    }

    private void initView() {
        // All three tabs are added up front with only home visible, so later tab switches just
        // hide and show.
        getSupportFragmentManager().beginTransaction()
                        .add(R.id.realtabcontent, homeFragment)
                        .add(R.id.realtabcontent, msgFragment)
                        .add(R.id.realtabcontent, mineFragment)
                        .hide(msgFragment).hide(mineFragment).show(homeFragment)
                        .commit();
        main_bottoms = (RadioGroup) this.findViewById(R.id.layout_main_bottom);
        MineOnCheckedChangeListener onCheckedChangeListener = new MineOnCheckedChangeListener();
        main_bottoms.setOnCheckedChangeListener(onCheckedChangeListener);
        // If this fires the listener, switchMainFragment(0) changes nothing, because
        // currentTabIndex already starts at 0.
        main_bottoms.check(curCheckId);

        main = (RelativeLayout) findViewById(R.id.main_rl);
        other = (RelativeLayout) findViewById(R.id.other_rl);
        otherFragments = new ArrayList<BaseFragment>();
    }

    private class MineOnCheckedChangeListener implements
                    RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_tab_home:
                    switchMainFragment(0);
                    break;
                case R.id.main_tab_msg:
                    switchMainFragment(1);
                    break;
                case R.id.main_tab_mine:
                    switchMainFragment(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: going from home (0) to mine (2) hides home, calls resume on mine and shows it in
     * one transaction. Asking for the tab already shown commits nothing. The isAdded check adds a
     * tab only if the manager does not hold it yet.
     */
    private void switchMainFragment(int index) {
        this.index = index;
        if (currentTabIndex != this.index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(realfragments[currentTabIndex]);
            if (!realfragments[this.index].isAdded()) {
                trx.add(R.id.realtabcontent, realfragments[this.index]);
            }
            // Only the mine tab is told to resume on each switch; this cast needs it to be a
            // BaseFragment.
            if(this.index == 2){
                BaseFragment fragment = (BaseFragment)realfragments[this.index];
                    fragment.resume();
            }
            trx.show(realfragments[this.index]).commit();
        }
        currentTabIndex = this.index;
    }

    /**
     * Pushes an overlay. It closes any dialog, skips a fragment the list already contains (by
     * equals), hides every overlay below, adds and shows the new one in other_rl, and then swaps
     * the tab layout for the overlay layout.
     */
    public void switchOtherFragment(BaseFragment fragment) {
        dismissDialog();
        if (!otherFragments.contains(fragment)) {
            FragmentTransaction trx = getSupportFragmentManager()
                            .beginTransaction();
            if (ValidateUtil.isValidate(otherFragments)) {
                if (otherFragments.size() >= 1) {
                    for (BaseFragment f : otherFragments) {
                        trx.hide(f);
                    }
                }
            }

            if (!fragment.isAdded()) {
                trx.add(R.id.other_rl, fragment);
            }
            trx.show(fragment).commit();
            otherFragments.add(fragment);
            main.setVisibility(View.GONE);
            other.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 删除fragment
     * @param removeFragment
     */
    public void removeFragment(Fragment removeFragment){
        // Only detaches the fragment from the manager; otherFragments is left as it is, so the
        // caller must keep that list in step.
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.remove(removeFragment);
        trx.commit();
    }

    /**
     * Pops the top overlay and reveals the one below. It leaves the layout visibility as it is, so
     * it suits a stack that keeps at least one overlay.
     */
    public void backLastFragmentInOther(BaseFragment showfragment, BaseFragment removeFragment) {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.remove(removeFragment);
        trx.show(showfragment);
        trx.commit();
        otherFragments.remove(removeFragment);
    }

    /**
     * Returns false when Back was consumed and true only when no overlay exists. Example: for [A,
     * B] where B allows back, A is shown, B is removed and the result is false. For [A] the tab
     * layout returns, A is removed and the result is false. If the top refuses back, nothing
     * changes and the result is false.
     */
    public boolean back() {
        if (ValidateUtil.isValidate(otherFragments)) {
            BaseFragment b = otherFragments.get(otherFragments.size() - 1);
            if (!b.canBack()) {// 代表不能返回
                return false;
            } else {
                if (otherFragments.size() == 1) {
                    main.setVisibility(View.VISIBLE);
                    other.setVisibility(View.GONE);
                    FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                    if (b.isAdded()) {
                        trx.remove(b);
                    }
                    trx.commit();
                    // With one entry, get(0) is the same fragment b that was just removed.
                    otherFragments.remove(otherFragments.get(0));
                    return false;
                } else if (otherFragments.size() > 1) {
                    b = otherFragments.get(otherFragments.size() - 2);
                    backLastFragmentInOther(b, otherFragments.get(otherFragments.size() -1));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // 回退栈为空时把应用退到后台
        boolean isPop = this.getSupportFragmentManager().popBackStackImmediate();
        if(!isPop){
            this.moveTaskToBack(true);
        }
    }

    public void initMainUi() {
        homeFragment.updateUI();
        mineFragment.updateSellerInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false here skips super.onKeyDown, which is what starts key tracking for
        // onBackPressed. So only an empty overlay stack lets Back reach onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!back()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When a dialog is already showing, it is reused with the new message, and its confirm button
     * is rebound to the new bundle. Otherwise a new dialog is built. Confirming closes the dialog
     * and pushes an OrderCheckFragment for the bundle. Any exception is swallowed, leaving no
     * dialog.
     */
    public void showFOrderDialog(String msg, final Bundle b) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(msg);
                dialog.setTitle("定制订单确认");
                dialog.setCancleBtn("不理他");
                dialog.setPositionBtn("前往确认");
                dialog.setPositionBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        switchOtherFragment(new OrderCheckFragment(b));
                    }
                });
                dialog.show();
                return;
            } else {
                dialog = new CustomerDialog(this);
                dialog.setTitle("定制订单确认");
                dialog.setCancleBtn("不理他");
                dialog.setPositionBtn("前往确认");
                dialog.setMessage(msg);
                dialog.setPositionBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        switchOtherFragment(new OrderCheckFragment(b));
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        try {
            // The reference is cleared only when the dialog was showing; showFOrderDialog builds a
            // new dialog whenever the old one is not showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("", "#### ssoHandler.authorizeCallBack11111");

        // This text stays "null" when data is missing, has no extras or has an empty bundle,
        // because those cases throw or skip the count.
        String results = "null";

        try {
            Bundle bundle = data.getExtras();
            Set<String> keys = bundle.keySet();
            if (keys.size() > 0) {
                results = "result size:" + keys.size();
            }
            for (String key : keys) {
                LogUtil.e(key);
            }
        } catch (Exception e) {
        }
        Log.d("TestData", "onActivityResult   " + requestCode + "   " + resultCode + "   " + results);


        if (mController != null) {
            // Forwards the result to the SSO handler registered for this request code, if one
            // exists.
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                            requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                Log.d("", "#### ssoHandler.authorizeCallBack");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super so its window does not outlive the activity.
        dismissDialog();
        super.onDestroy();
    }

}
