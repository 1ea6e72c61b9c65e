/*
 * Login screen flow: first, both fields must be non-empty. It then posts the credentials and saves
 * the returned login model and store id. Next it enables or disables push according to a saved
 * preference and registers the token as a push alias. Finally it fetches store info, then opens
 * MainActivity and finishes. The login button stays disabled while requests run, and the loading
 * dialog spans both requests. The back key sends the task to the background instead of closing the
 * screen.
 */
package com.welsaro.automarket.seller.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.view.CustomProgressDialog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username, et_pwd;
	private Button btnlogin;
	private PushAgent mPushAgent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minefragment_login);
		initView();
	}

	protected void initView() {
		initBar();
		findViewById(R.id.login_agreement).setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.login_username);
		et_pwd = (EditText) findViewById(R.id.login_pwd);
		btnlogin = (Button) findViewById(R.id.home_mine_payment);
		findViewById(R.id.home_mine_payment).setOnClickListener(this);
	}

	/**
	 * Overridden so the bar shows a fixed title with no back button or icons. It fills local
	 * variables, not the inherited fields, so those fields stay null in this activity.
	 */
	@Override
	public void initBar() {
		ImageView bar_left_back = (ImageView) findViewById(R.id.bar_left_back);
		bar_left_back.setOnClickListener(this);
		ImageView bar_center_leftlogo = (ImageView) findViewById(R.id.bar_center_leftlogo);
		TextView bar_center_text = (TextView) findViewById(R.id.bar_center_text);
		ImageView bar_center_rightlogo = (ImageView) findViewById(R.id.bar_center_rightlogo);
		ImageView bar_right_more = (ImageView) findViewById(R.id.bar_right_more);

		bar_left_back.setVisibility(View.GONE);
		bar_center_leftlogo.setVisibility(View.GONE);
		bar_center_text.setText("登录");
		bar_center_rightlogo.setVisibility(View.GONE);
		bar_right_more.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	protected void processClick(View v) {
		switch (v.getId()) {
		// An empty username is checked first. For example, username "a" with an empty password
		// focuses the password field, and the request is sent only when both fields are non-empty.
		case R.id.home_mine_payment: {
			String username = et_username.getText().toString();
			String pwd = et_pwd.getText().toString();
			if (TextUtils.isEmpty(username)) {
				et_username.requestFocus();
			} else if (TextUtils.isEmpty(pwd)) {
				et_pwd.requestFocus();
			} else {
				Login(username, pwd);
			}
		}
			break;
		case R.id.login_agreement:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "file:///android_asset/agreement.html");
			startActivity(intent);
			break;

		}
	}

	private CustomProgressDialog pd;

	public void showProgressDialog() {
		try {
			if (pd != null && pd.isShowing()) {
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
			} else {
				pd = new CustomProgressDialog(this);
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
				pd.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		} catch (Exception e) {
		}
	}

	// 登录
	private void Login(String username, String pwd) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("amount", username);
		params.addBodyParameter("password", pwd);
		// Disabling the button blocks a second submission while the request is in flight.
		btnlogin.setClickable(false);
		btnlogin.setEnabled(false);
		
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.LOGIN, params,
				new BaseCallBack<LoginModel>() {
					@Override
					public void onsuccess(Object obj) {
						// The callback passes an Object, which is cast to the model type the
						// callback was declared with.
						LoginModel model = (LoginModel) obj;
						PreferenceUtils.setLoginModel(model);
						if (model.amout_type == 1) {
							PreferenceUtils.setStoreId(model.storeId);
						} else {
							PreferenceUtils.setStoreId(model.storeId);
						}
						// Push setup runs before the store-info request. The dialog is left
						// showing so it covers both requests.
						initMsgPush();
						getStroeInfo();
					}

					@Override
					public void onfailure(BaseModel model) {
						super.onfailure(model);
						// The toast text is the same on both paths, but the button is re-enabled
						// only when a valid failure model is present.
						if(ValidateUtil.isValidate(model)){
							ToastUtil.showToast(App.context(), "用户名或者密码错误");
							btnlogin.setClickable(true);
							btnlogin.setEnabled(true);
						}else{
							ToastUtil.showToast(App.context(), "用户名或者密码错误");
						}
						dismissProgressDialog();

					}

				});
	}

	/**
	 * After moving the task to the back it returns false, so the activity is kept rather than
	 * finished.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	public void getStroeInfo() {
		RequestParams params = new RequestParams();
		// Reads the token and store id that the login callback just saved, so this call must come
		// after that save.
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", PreferenceUtils.getStoreId());

		BaseApi.send(HttpRequest.HttpMethod.POST, Config.getStroeInfo, params,
				new BaseCallBack<StoreInfoModel>() {
					@Override
					public void onsuccess(Object obj) {

						StoreInfoModel model = (StoreInfoModel) obj;
						PreferenceUtils.setStoreInfo(model);

						// Only a successful store-info fetch leads to MainActivity. finish()
						// removes the login screen from the back stack.
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void doInAnySituation() {
						// The dialog is dismissed from this hook, not from onsuccess or onfailure.
						super.doInAnySituation();
						dismissProgressDialog();
					}

					@Override
					public void onfailure(BaseModel model) {
						super.onfailure(model);
						ToastUtil.showToast(LoginActivity.this, "获取门店信息失败");
						btnlogin.setClickable(true);
						btnlogin.setEnabled(true);

					}
				});
	}

	public void initMsgPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Push is treated as on when the preference has never been saved.
		if (PreferenceUtils.getBoolean("RECEIVE_MESSAGE", true)) {
			mPushAgent.enable(new IUmengRegisterCallback() {
				@Override
				public void onRegistered(String paramString) {

					LoginActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			});
		} else {
			mPushAgent.disable(new IUmengUnregisterCallback() {
				@Override
				public void onUnregistered(String paramString) {
					LoginActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			});
		}
		// An alias is added only when both a login model and a token are stored. The network call
		// runs off the main thread in AddAliasTask.
		if (ValidateUtil.isValidate(PreferenceUtils.getLoginModel())) {
			if(ValidateUtil.isValidate(PreferenceUtils.getAm_token())){
				new AddAliasTask(PreferenceUtils.getAm_token(), 
						"iCar_seller").execute();
			}
		}
	}

	/**
	 * Registers the given alias under the given alias type through the activity's push agent, on a
	 * background thread. Any exception makes the result false.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// mPushAgent is assigned in initMsgPush before this task is started, so it is set
				// by the time this runs.
				return mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
			} else {
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity's
		// window.
		dismissProgressDialog();
		super.onDestroy();
	}
}
