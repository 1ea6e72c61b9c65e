/*
 * Withdrawal request screen for the store's pending balance. initData posts the saved token and
 * store id to fetch seller info into model and shows waitWithdrawDeposit. A watcher on the amount
 * field limits input to one decimal place. Pressing the payment view runs the checks in
 * processClick in order and, only if all pass, posts the amount, Alipay account and real name. A
 * success dialog then navigates back.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.welsaro.automarket.seller.app.http.api.model.SellerInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.ThankListModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.view.PromptDialog;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class ApplyCashFragment extends BaseFragment {
	private TextView home_mine_payment;
	private PopupWindow popupWindow;
	private EditText et_amount, et_realname, et_account;
	/**
	 * Set by the seller-info callback; it stays null until that request succeeds, and processClick
	 * reads it.
	 */
	protected SellerInfoModel model;
	private TextView tv_waitWithdrawDeposit;

	@Override
	protected void initView() {
		ignoreBarBackground();
		initCommonBar("申请提现");
		root.findViewById(R.id.apply_cash_choose).setOnClickListener(this);
		tv_waitWithdrawDeposit = (TextView) root
				.findViewById(R.id.tv_waitWithdrawDeposit);
		home_mine_payment = (TextView) root
				.findViewById(R.id.home_mine_payment);
		home_mine_payment.setOnClickListener(this);
		et_amount = (EditText) root.findViewById(R.id.et_amount);
		et_realname = (EditText) root.findViewById(R.id.et_realname);
		et_account = (EditText) root.findViewById(R.id.et_account);
		et_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims input to one decimal digit. A lone "." is cleared, a leading dot is
				// dropped (".5" becomes "5"), and "12.345" has index 2 and remainder "345", so it
				// is cut to "12.3". clear and append fire this watcher again, but the second pass
				// finds nothing to trim.
				String str = s.toString();
				if (str.length() == 1) {
					if (str.equals(".")) {
						s.clear();
						s.append("");
					}
				} else if (str.contains(".")) {
					int index = str.indexOf(".");
					if (index == 0) {
						str = str.substring(1, str.length());
						s.clear();
						s.append(str);
					} else {
						String temp = str.substring(index + 1);
						if (temp.length() > 1) {
							str = str.substring(0, index + 2);
							s.clear();
							s.append(str);
						}
					}
				}
			}
		});

	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_apply_cash, container,
				false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Both values are read from PreferenceUtils and are sent again with the withdrawal
		// request.
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
		BaseApi.send(
				HttpRequest.HttpMethod.POST,
				Config.getStroeInfo,
				params, new BaseCallBack<SellerInfoModel>() {

					@Override
					public void onsuccess(Object obj) {
						dismissProgressDialog();
						model = ((SellerInfoModel) obj);
						tv_waitWithdrawDeposit.setText("￥"
								+ model.waitWithdrawDeposit + "元");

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
						dismissProgressDialog();
					}
				});
	}

	/** 选择支付方式popupwindow dismiss */
	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		// Closes the payment-method popup when it is showing.
		case R.id.select_tade_way_canle:
			dismissPopupWindow();
			break;
		case R.id.home_mine_payment:
			String amount = et_amount.getText().toString().trim();
			String realname = et_realname.getText().toString().trim();
			String account = et_account.getText().toString().trim();
			// A null model skips this check, so the user can fill the form before the seller info
			// arrives.
			if (model != null && Float.parseFloat(model.waitWithdrawDeposit) == 0) {
				Toast.makeText(context, "无可提现金额", Toast.LENGTH_LONG).show();
				break;
			}
			if (TextUtils.isEmpty(amount)) {
				Toast.makeText(context, "请输入提现金额！", Toast.LENGTH_LONG).show();
				et_amount.requestFocus();
				break;
			}
			// Caps a single request at 200; for example, "250" shows a prompt dialog and sends
			// nothing.
			if (Float.parseFloat(amount) > 200) {
				PromptDialog promptDialog = new PromptDialog(context);
				promptDialog.setMessage("提现金额不得超过200元");
				promptDialog.show();
				break;
			}
			if (TextUtils.isEmpty(realname)) {
				Toast.makeText(context, "请输入真实姓名！", Toast.LENGTH_LONG).show();
				et_realname.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(context, "请输入支付宝账号！", Toast.LENGTH_LONG).show();
				et_account.requestFocus();
				break;
			}
			try {
				// Requires model and its withdrawals field to pass ValidateUtil, then compares the
				// input with waitWithdrawDeposit; for example, a balance of "150" and an input of
				// "180" shows a toast and stops.
				if (ValidateUtil.isValidate(model)
						&& ValidateUtil.isValidate(model.withdrawals)) {
					float inputAmount = Float.parseFloat(amount);
					float withdrawals = Float
							.parseFloat(model.waitWithdrawDeposit);
					if (inputAmount > withdrawals) {
						ToastUtil.showToast(context, "提现金额超过可提现金额");
						break;
					}
				} else {
					ToastUtil.showToast(context, "您无可提现金额");
					break;
				}
			} catch (Exception e) {
				break;
			}
			// The dialog is closed by doInAnySituation and also by onsuccess or onfailure.
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			params.addBodyParameter("amount", amount);
			params.addBodyParameter("account", account);
			params.addBodyParameter("realname", realname);
			params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
			BaseApi.send(
					HttpRequest.HttpMethod.POST,
					Config.withdrawals,
					params, new BaseCallBack<ThankListModel>() {

						@Override
						public void onsuccess(Object obj) {
							dismissProgressDialog();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("提现申请提交成功，请耐心等待系统处理!");
							// Not cancelable, so the user must press OK, which returns to the
							// previous screen.
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mainActivity.back();

										}
									});
							builder.create().show();

						}

						@Override
						public void doInAnySituation() {
							super.doInAnySituation();
							dismissProgressDialog();
						}

						@Override
						public void onfailure(BaseModel model) {
							super.onfailure(model);
							// Shows the server's message only when ValidateUtil accepts it;
							// otherwise the failure is silent apart from closing the dialog.
							if (ValidateUtil.isValidate(model.message)) {
								showToast(model.message);
							}
							dismissProgressDialog();
						}

					});
			break;

		default:
			break;
		}
	}

}
