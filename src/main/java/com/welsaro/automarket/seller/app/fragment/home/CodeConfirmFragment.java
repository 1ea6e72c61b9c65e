/*
 * Screen for confirming a code passed to the constructor. On creation it posts the code with the
 * stored token and store id to fetch the project, price, car number and payment channel, and it
 * enables the confirm button only after that succeeds. Pressing the button posts the same
 * parameters to the confirmation endpoint: success toasts and goes back, failure re-enables the
 * button. Both requests show a progress dialog that their doInAnySituation callbacks dismiss.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.home.QRCodeModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 验证码确认
 */
public class CodeConfirmFragment extends BaseFragment {

	private String code;
	private View btn_sure;

	public CodeConfirmFragment(String code) {
		this.code = code;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_code_confirm, container, false);
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		initCommonBar("验证码确认");
		btn_sure = root.findViewById(R.id.code_sure);
		btn_sure.setOnClickListener(this);
		// Stays disabled until load() has filled in the details, so a code whose details failed to
		// load cannot be confirmed from this button.
		btn_sure.setEnabled(false);
		setText(R.id.code_code, code);
		load();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	private void setText(int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * Built fresh for each request; load and sure send the same three fields, so the confirmation
	 * goes for the code that is shown.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
		params.addBodyParameter("qr_code", code);
		return params;
	}

	private void load() {
		showProgressDialog();
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.HOME_VALIDATE_CODE, params(), new BaseCallBack<QRCodeModel>() {
			@Override
			public void onsuccess(Object obj) {
				QRCodeModel model = (QRCodeModel) obj;
				setText(R.id.code_name, model.project_name);
				setText(R.id.code_price, model.price);
				setText(R.id.code_carnum, model.carNum);
				// An unknown or missing channel code leaves the channel field empty.
				String channal = "";
				if ("qianbao".equals(model.channal)) {
					channal = "钱包支付";
				} else if ("zfb".equals(model.channal)) {
					channal = "支付宝支付";
				} else if ("wx".equals(model.channal)) {
					channal = "微信支付";
				} else if ("xj".equals(model.channal)) {
					channal = "现金支付";
				}
				setText(R.id.code_channal, channal);
				btn_sure.setEnabled(true);
			}

			@Override
			public void doInAnySituation() {
				super.doInAnySituation();
				dismissProgressDialog();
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

	private void sure() {
		showProgressDialog();
		// Disabled during the request so a second tap cannot send a duplicate confirmation; it is
		// re-enabled only on failure, since success leaves the screen.
		btn_sure.setEnabled(false);
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.HOME_SURE_QRCODE, params(), new BaseCallBack<BaseModel>() {
			@Override
			public void onsuccess(Object obj) {
				ToastUtil.showToast(context, "验证成功");
				mainActivity.back();
			}

			@Override
			public void doInAnySituation() {
				super.doInAnySituation();
				dismissProgressDialog();
			}

			@Override
			public void onfailure(BaseModel model) {
				super.onfailure(model);
				btn_sure.setEnabled(true);
				if (ValidateUtil.isValidate(model.message)) {
					showToast(model.message);
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {
		// Only the confirm button has this fragment as its click listener, so it is the only case.
		switch (v.getId()) {
		case R.id.code_sure:
			sure();
			break;
		}
	}

}
