/*
 * Shows the about screen: a title bar, the app version label and three tappable rows. initRoot
 * inflates the layout and initView wires each row's click to this fragment. processClick picks the
 * action by view id: a bundled HTML page in WebViewActivity, a web page in WebViewFragment, or an
 * update check. updateApp removes the update row's click listener while a check runs, and the
 * result callback puts it back, so repeated taps cannot start overlapping checks.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsaro.automarket.seller.app.App;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.WebViewActivity;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.seller.app.utils.ApkUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutFragment extends BaseFragment {

    private LinearLayout ll_updateApp;
    private TextView tv_versionName;

    @Override
    protected void initView() {
        initCommonBar("关于我们");
        root.findViewById(R.id.about_item_shangjia_houtai).setOnClickListener(this);
        root.findViewById(R.id.about_item_aiche_home).setOnClickListener(this);
        ll_updateApp=(LinearLayout)root.findViewById(R.id.ll_update);
        ll_updateApp.setOnClickListener(this);
        tv_versionName=(TextView)root.findViewById(R.id.tv_versionName);
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0.
        tv_versionName.setText("V"+ApkUtil.getVersionName(getActivity()));
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false, the container only supplies layout params; the returned view is
        // added by the fragment machinery.
        root = inflater.inflate(R.layout.minefragment_about, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.about_item_shangjia_houtai:
                Intent intent=new Intent(context, WebViewActivity.class);
                // The page comes from the app's assets folder and is passed to WebViewActivity
                // under the "url" extra.
                intent.putExtra("url","file:///android_asset/businessman.html");
                startActivity(intent);
                break;
            case R.id.about_item_aiche_home:
                startFragment(new WebViewFragment("http://www.vendorsite.example/"));
                break;
            case R.id.ll_update:
                updateApp();
                break;
        }
    }
    public void updateApp() {
        // The row stays unresponsive from here until onUpdateReturned restores the listener.
        ll_updateApp.setOnClickListener(null);
        Toast.makeText(getActivity(), "正在检测更新...", Toast.LENGTH_SHORT).show();
        // setDefault resets the agent's settings first, then delta updates are turned off and
        // checks are allowed on any network, not only Wi-Fi.
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.forceUpdate(getActivity());
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int statusCode, UpdateResponse paramUpdateResponse) {
                // Only statuses 1 to 3 produce a toast from this listener; any other status code
                // shows nothing here.
                switch (statusCode) {
                    case 1: // has no update
                        Toast.makeText(App.context(), "恭喜您，已经是最新版本了！", Toast.LENGTH_LONG).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(App.context(), "只允许在wifi下更新！", Toast.LENGTH_LONG).show();
                        break;
                    case 3: // time out
                        Toast.makeText(App.context(), "请求超时,请检查您的网络！", Toast.LENGTH_LONG).show();
                        break;
                }
                // Runs after the switch for every status code, so the row becomes clickable again
                // whatever the outcome.
                ll_updateApp.setOnClickListener(AboutFragment.this);
            }
        });
    }


}
