/*
 * Turns xUtils string responses into a success or failure call: onSuccess reads the JSON envelope
 * code and either delivers a parsed payload to onsuccess or a BaseModel to onfailure, while
 * onFailure maps transport errors to synthetic codes. Subclasses choose the payload class through
 * their type argument. doInAnySituation runs on every outcome and can run more than once per
 * request.
 */
package com.welsaro.automarket.seller.app.http;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welsaro.automarket.seller.app.App;
import com.welsaro.automarket.seller.app.LoginActivity;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.utils.GsonUtils;
import com.welsaro.automarket.seller.app.utils.NetUtils;
import com.ixmelix.app.lib.utils.LogUtil;

import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

public abstract class BaseCallBack<T> extends RequestCallBack<String> {

	@Override
	public void onFailure(HttpException e, String msg) {
		doInAnySituation();
		LogUtil.e("********HttpException code********\t" + e.getExceptionCode());
		LogUtil.e("********LocalizedMessage********** " + e.getLocalizedMessage());
		LogUtil.e("********Message**********" + e.getMessage());

		LogUtil.e("********msg********\t" + msg);
		BaseModel model = new BaseModel();
		model.code = 11;
		// Offline state is checked first, so with no network the code stays 11 whatever error code
		// the exception carries.
		if ("unknown".equals(NetUtils.getNetworkType())) {
			model.message = "你没联网";
			onfailure(model);
		} else {
			if (e.getExceptionCode() == 401) {
				model.code = 401;
				model.message = "404";
				onfailure(model);
			} else if (e.getExceptionCode() == 408) {
				model.code = 408;
				model.message = "请求超时";
				onfailure(model);
			} else {
				model.code = 201;
				model.message = "服务器异常";
				onfailure(model);
			}
		}

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		BaseModel model = null;
		try {
			model = GsonUtils.parse(responseInfo.result, BaseModel.class);
			// Needs a subclass that extends BaseCallBack with a concrete type argument, such as an
			// anonymous new BaseCallBack<Foo>(){}; otherwise this cast fails and the catch reports
			// it as a JSON error.
			ParameterizedType paramType = (ParameterizedType) this.getClass().getGenericSuperclass();// 得到泛型里的class类型对象
			Class<T> clazz = null;
			if (model.code == 200) {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				// With no request_data key, the envelope BaseModel itself goes to onsuccess, so
				// callers must not assume they always receive T.
				if (!jsonObject.has("request_data") || paramType.getActualTypeArguments().length <= 0) {
					onsuccess(model);
				} else {
					clazz = (Class<T>) paramType.getActualTypeArguments()[0];// Java只允许在[泛型类的继承关系中]去得到类的泛型类型
					// request_data must be a JSON object; an array or string there throws and ends
					// in onfailure.
					T t = GsonUtils.parse(jsonObject.getJSONObject("request_data").toString(), clazz);
					LogUtil.e(jsonObject.getJSONObject("request_data").toString());
					onsuccess(t);
				}

			} else if (model.code == 10001) {
				// Code 10001 opens the login screen before reporting failure; NEW_TASK is required
				// because the activity is started from the application context rather than from an
				// Activity.
				Intent intent = new Intent(App.context(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				App.context().startActivity(intent);
				doInAnySituation();
				model.message = "请登录";
				onfailure(model);
			} else {
				onfailure(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("http error", "Json解析出错");
			if (model == null) {
				model = new BaseModel();
			}
			model.message = "Json解析出错" + e.getMessage();
			onfailure(model);
		}
		doInAnySituation();
	}

	public abstract void onsuccess(Object obj);

	public void onfailure(BaseModel model) {
		if (model != null) {
			doInAnySituation();
		}
	}

	public void doInAnySituation() {

	}

	public BaseCallBack() {
	}

}
