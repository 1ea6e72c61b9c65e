/*
 * Seller login form. processClick checks that neither field is empty and then calls Login. Login
 * posts the credentials to Config.LOGIN with the button disabled. On success it stores the
 * LoginModel and the store id through PreferenceUtils and goes back to the previous fragment. On
 * failure it shows a fixed "wrong username or password" toast.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.App;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class LoginFragment extends BaseFragment {
    private EditText et_username;
    private EditText et_pwd;
    private Button btnlogin;

    @Override
    protected void initView() {
        initCommonBar("商家登录");

        et_username = (EditText) root.findViewById(R.id.login_username);
        et_pwd = (EditText) root.findViewById(R.id.login_pwd);

        // The same view is looked up twice; btnlogin is kept so the request can disable and
        // re-enable it.
        btnlogin =  (Button)root.findViewById(R.id.home_mine_payment);
        root.findViewById(R.id.home_mine_payment).setOnClickListener(this);
    }


    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.minefragment_login, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.home_mine_payment:// 登录
                String username = et_username.getText().toString();
                String pwd = et_pwd.getText().toString();
                // The username is checked first, so when both fields are empty only the username
                // field is acted on, and no request is sent until both have text.
                if (TextUtils.isEmpty(username)) {
                    et_username.setFocusable(true);
                } else if (TextUtils.isEmpty(pwd)) {
                    et_pwd.setFocusable(true);
                } else {
                    Login(username, pwd);
                }
                break;
        }
    }

    private void Login(final String username, String pwd) {
        RequestParams params = new RequestParams();
        // The username is sent under the body key "amount", together with the password.
        params.addBodyParameter("amount", username);
        params.addBodyParameter("password", pwd);
        // The button is disabled before the request so it cannot be submitted twice;
        // doInAnySituation enables it again.
        btnlogin.setClickable(false);
        btnlogin.setEnabled(false);
        BaseApi.send(HttpRequest.HttpMethod.POST, Config.LOGIN,  params, new BaseCallBack<LoginModel>() {
            @Override
            public void onsuccess(Object obj) {
                LoginModel model = (LoginModel) obj;
                // The full login model is saved before the store id, and both are saved before
                // leaving the screen.
                PreferenceUtils.setLoginModel(model);

                // The store id is saved for every amout_type value.
                if (model.amout_type==1) {
                    PreferenceUtils.setStoreId(model.storeId);
                } else{
                    PreferenceUtils.setStoreId(model.storeId);
                }
                // Leaves the login screen only after the login state has been saved.
                backLastFragment();
            }

            // Enables the button again so the user can retry.
            public void doInAnySituation() {
                btnlogin.setClickable(true);
                btnlogin.setEnabled(true);
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                // The toast text is fixed and does not show any message from the server.
                if (ValidateUtil.isValidate(model)) {
                    ToastUtil.showToast(App.context(), "用户名或者密码错误");
                }
            }
        });
    }
}
