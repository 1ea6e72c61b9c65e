/*
 * Runs the seller home screen, which has a store bar, a code input fed by a keypad, menu shortcuts
 * and a scan button, and opens the matching page for each tap. The input field never opens the
 * system keyboard. A bottom popup keypad, built on first use, adds digits through processClick,
 * and a text watcher shows or hides the delete button as the text changes. A typed code and a
 * scanned text code both lead to a CodeConfirmFragment, while a scanned address opens a
 * WebViewFragment. On every resume, updateUI reads the saved login and store info to set the bar
 * title and to show or hide the payment and store-switch controls.
 */
package com.welsaro.automarket.seller.app.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.zxing.client.android.CaptureActivity;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.seller.app.fragment.home.CodeConfirmFragment;
import com.welsaro.automarket.seller.app.fragment.home.CommentFragment;
import com.welsaro.automarket.seller.app.fragment.home.IndustryRankFragment;
import com.welsaro.automarket.seller.app.fragment.home.ManageEffectFragment;
import com.welsaro.automarket.seller.app.fragment.home.MinePaymentFragment;
import com.welsaro.automarket.seller.app.fragment.home.OrderCheckFragment;
import com.welsaro.automarket.seller.app.fragment.home.ProjectFragment;
import com.welsaro.automarket.seller.app.fragment.home.SaleFragment;
import com.welsaro.automarket.seller.app.fragment.home.SelectStoresFragment;
import com.welsaro.automarket.seller.app.fragment.home.ThankFragment;
import com.welsaro.automarket.seller.app.fragment.home.ValidateHistoryFragment;
import com.welsaro.automarket.seller.app.fragment.mine.LoginFragment;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.utils.ReqAndResCode;
import com.welsaro.automarket.seller.app.view.CustomerDialog;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class HomeFragment extends BaseFragment
{
	/**
	 * Code entry field. Only the keypad and delete handlers in processClick change its text,
	 * because its input type blocks the soft keyboard.
	 */
	private EditText et_input_coder;

	/**
	 * Keypad popup. It stays null until the first tap on the input field, and is then kept and
	 * reused for every later show.
	 */
	private PopupWindow popupWindow;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		// The root view is inflated once and reused, so coming back to this fragment keeps the
		// existing views and their listeners. The context is refreshed on every call.
		if (root == null)
		{
			root = inflater.inflate(R.layout.mainfragment_home, container,
					false);
		}
		context = getActivity();
		return root;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateUI();
	}

	/**
	 * Applies saved session data to the screen. It is called from onResume, so changes made on
	 * other pages, such as a switched store, show up on return.
	 */
	public void updateUI()
	{
		// 支付方式
		LoginModel model = PreferenceUtils.getLoginModel();
		if (ValidateUtil.isValidate(model))
		{
			// Payment type 1 hides the store-switch arrow and the payment entry and drops the
			// bar's click listener. Type 0 restores all three. Any other value leaves the views as
			// they already were.
			if (model.amout_type == 1)
			{
				root.findViewById(R.id.bar_center_rightlogo).setVisibility(
						View.GONE);
				root.findViewById(R.id.bar_center_layout).setOnClickListener(
						null);
				root.findViewById(R.id.home_mine_payment).setVisibility(
						View.GONE);
			}
			else if (model.amout_type == 0)
			{
				root.findViewById(R.id.bar_center_rightlogo).setVisibility(
						View.VISIBLE);
				root.findViewById(R.id.bar_center_layout)
						.setOnClickListener(this);
				root.findViewById(R.id.home_mine_payment).setVisibility(
						View.VISIBLE);
			}
		}

		// 店铺名称信息
		StoreInfoModel storeInfoModel = PreferenceUtils.getStroeInfo();
		if (ValidateUtil.isValidate(storeInfoModel))
		{
			// When the store name is empty or the store info is missing, the placeholder title set
			// in initView stays.
			if (!TextUtils.isEmpty(storeInfoModel.storeName))
			{
				initHomeBar(storeInfoModel.storeName);
			}
		}
	}

	@Override
	protected void initView()
	{
		// Placeholder title, shown until updateUI finds a stored store name.
		initHomeBar("演示商家");
		et_input_coder = (EditText) root.findViewById(R.id.home_et_input_code);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(et_input_coder.getWindowToken(), 0);
		// TYPE_NULL keeps the system keyboard from opening, so every digit comes from the popup
		// keypad.
		et_input_coder.setInputType(InputType.TYPE_NULL);
		et_input_coder.setOnClickListener(this);
		et_input_coder.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			// Runs after every setText from the keypad or delete handler. The delete button
			// appears once the field holds at least one character and disappears when the field is
			// empty.
			@Override
			public void afterTextChanged(Editable s)
			{
				if (et_input_coder.getText().length() > 0)
				{
					root.findViewById(R.id.clear_input).setVisibility(
							View.VISIBLE);
				}
				else
				{
					root.findViewById(R.id.clear_input).setVisibility(
							View.GONE);
				}
			}
		});

		root.findViewById(R.id.home_menu_comment).setOnClickListener(this);
		root.findViewById(R.id.home_menu_jingying).setOnClickListener(this);
		root.findViewById(R.id.home_menu_tongji).setOnClickListener(this);
		root.findViewById(R.id.home_menu_ganxie).setOnClickListener(this);
		root.findViewById(R.id.home_menu_hangye).setOnClickListener(this);
		root.findViewById(R.id.home_menu_project).setOnClickListener(this);
		root.findViewById(R.id.home_mine_payment).setOnClickListener(this);
		root.findViewById(R.id.home_valihostory).setOnClickListener(this);
		root.findViewById(R.id.test_dialog).setOnClickListener(this);
		root.findViewById(R.id.home_scan_cord).setOnClickListener(this);
		root.findViewById(R.id.test_login).setOnClickListener(this);
		root.findViewById(R.id.clear_input).setOnClickListener(this);

		// updateUI, which runs on every resume, may remove this listener again or attach it back,
		// depending on the payment type.
		bar_center_layout.setOnClickListener(this);

	}

	/**
	 * On first use, builds the keypad and makes this fragment the click handler for each digit
	 * key, the validate button and the hide button. Later calls only show the existing window.
	 */
	private void showPopupWindow()
	{

		if (popupWindow == null)
		{
			View contentView = inflater.inflate(
					R.layout.homepopwindow_inputcode, null);
			contentView.findViewById(R.id.inputcode_ignore)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_0)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_1)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_2)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_3)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_4)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_5)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_6)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_7)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_8)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_9)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_0)
					.setOnClickListener(this);
			contentView.findViewById(R.id.input_code_validate).setOnClickListener(this);

			contentView.findViewById(R.id.inputcode_ignore).setOnClickListener(
					this);
			popupWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// Turning focus off after construction keeps the popup from taking input focus, so the
			// input field and the rest of the screen stay usable while the keypad is up.
			popupWindow.setFocusable(false);

			popupWindow.setAnimationStyle(R.style.AnimationFade);
		}

		// Anchored to the input field's window and pinned to the bottom edge with no offset.
		popupWindow.showAtLocation(et_input_coder, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Does nothing when the popup was never built or is already hidden, so every handler can call
	 * it without checking first.
	 */
	public void dismissPopupWindow()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void processClick(View view)
	{
		// Each digit key rebuilds the field text with that digit added at the end. For example,
		// "12" plus key 3 gives "123", and the change fires the text watcher.
		switch (view.getId())
		{
		case R.id.input_code_1:
			et_input_coder.setText(et_input_coder.getText().toString() + "1");
			break;

		case R.id.input_code_2:
			et_input_coder.setText(et_input_coder.getText().toString() + "2");
			break;

		case R.id.input_code_3:
			et_input_coder.setText(et_input_coder.getText().toString() + "3");
			break;

		case R.id.input_code_4:
			et_input_coder.setText(et_input_coder.getText().toString() + "4");
			break;

		case R.id.input_code_5:
			et_input_coder.setText(et_input_coder.getText().toString() + "5");
			break;

		case R.id.input_code_6:
			et_input_coder.setText(et_input_coder.getText().toString() + "6");
			break;

		case R.id.input_code_7:
			et_input_coder.setText(et_input_coder.getText().toString() + "7");
			break;

		case R.id.input_code_8:
			et_input_coder.setText(et_input_coder.getText().toString() + "8");
			break;

		case R.id.input_code_9:
			et_input_coder.setText(et_input_coder.getText().toString() + "9");
			break;

		case R.id.input_code_0:
			et_input_coder.setText(et_input_coder.getText().toString() + "0");
			break;

		// An empty trimmed code shows a prompt and stays on this screen. Otherwise the
		// confirmation page opens with the code. The keypad closes in both cases.
		case R.id.input_code_validate://点击输入编码确定输入按钮
			String code = et_input_coder.getText().toString().trim();
			if (TextUtils.isEmpty(code))
			{
				ToastUtil.showToast(context, "请先输入");
			}
			else
			{
				startFragment(new CodeConfirmFragment(code));
			}
			dismissPopupWindow();
			break;

		case R.id.home_et_input_code:
			et_input_coder.requestFocus();
			showPopupWindow();
			break;

		// Removes one trailing character after trimming. For example, "123" becomes "12", "7"
		// becomes "", and an empty field stays empty.
		case R.id.clear_input:
			String text = et_input_coder.getText().toString();
			text = text.trim();
			if (text.length() > 1)
			{
				text = text.substring(0, text.length() - 1);
			}
			else if (text.length() == 1)
			{
				text = "";
			}
			else
			{
				text = "";
			}
			et_input_coder.setText(text);
			break;

		// *********************其他**********************************//

		case R.id.home_scan_cord:// 点击扫码
			// The keypad closes before the scanner opens. The scan result comes back through
			// onActivityResult under Req_QR_CODE.
			dismissPopupWindow();
			Intent intent = new Intent(context, CaptureActivity.class);
			startActivityForResult(intent, ReqAndResCode.Req_QR_CODE);
			break;

		case R.id.inputcode_ignore:// 输入框隐藏
			dismissPopupWindow();
			break;

		case R.id.home_valihostory:// 验证历史
			dismissPopupWindow();
			startFragment(new ValidateHistoryFragment());
			break;

		case R.id.bar_center_layout:// 切换店铺
			startFragment(new SelectStoresFragment());
			break;

		case R.id.home_menu_comment:
			startFragment(new CommentFragment());
			break;
		case R.id.home_menu_jingying:// 进入经营监控
			startFragment(new ManageEffectFragment());
			break;
		case R.id.home_menu_tongji:// 进入营销统计
			startFragment(new SaleFragment());
			break;
		case R.id.home_menu_ganxie:// 进入感谢信
			startFragment(new ThankFragment());
			break;
		case R.id.home_menu_hangye:// 进入行业排名
			startFragment(new IndustryRankFragment());
			break;
		case R.id.home_menu_project:// 进入强制项目
			startFragment(new ProjectFragment());
			break;
		case R.id.home_mine_payment:// 点击我的缴费功能
			startFragment(new MinePaymentFragment());
			break;

		case R.id.test_dialog:
			// The positive button opens the order check page and then closes the dialog.
			final CustomerDialog dialog = new CustomerDialog(context);
			dialog.setPositionBtn(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					startFragment(new OrderCheckFragment());// 进入订单验证
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.test_login:
			startFragment(new LoginFragment());
			break;
		default:
			break;
		}

	}

	/**
	 * Only scanner results are handled, and both known result codes read the scanned text from the
	 * "qr_code_data" extra. Any other request or result code, such as a cancelled scan, changes
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case ReqAndResCode.Req_QR_CODE:
			// 扫码界面返回的数据
			switch (resultCode)
			{
			// Scanned content returned as an address is loaded in a web page.
			case ReqAndResCode.Res_QR_CODE_URL:// 直接打开码
				String url = data.getStringExtra("qr_code_data");
				startFragment(new WebViewFragment(url));
				break;

			// Plain scanned text goes to the same confirmation page as a typed code.
			case ReqAndResCode.Res_QR_CODE_TEXT:// 跳转码校验结果

				String qr_code = data.getStringExtra("qr_code_data");
				startFragment(new CodeConfirmFragment(qr_code));

				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Adds nothing beyond the base class teardown.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
