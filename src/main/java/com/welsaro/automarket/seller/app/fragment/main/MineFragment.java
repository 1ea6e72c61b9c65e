/*
 * Shows the seller's personal tab: the account nickname and store logo read from saved
 * preferences, and entries that open the support, profile, sharing, feedback and about pages
 * through the main activity. Both onResume and the base class resume hook refresh the header
 * through updateSellerInfo. Logging out clears the stored session and replaces the main activity
 * with the login screen.
 */
package com.welsaro.automarket.seller.app.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.LoginActivity;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.mine.AboutFragment;
import com.welsaro.automarket.seller.app.fragment.mine.ContactCustomerFragment;
import com.welsaro.automarket.seller.app.fragment.mine.FeedbackFragment;
import com.welsaro.automarket.seller.app.fragment.mine.SetInfomationFragment;
import com.welsaro.automarket.seller.app.fragment.mine.ShareFragment;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class MineFragment extends BaseFragment
{

	private ImageView im_headImg;
	private TextView tv_acount;
	private TextView tv_seller_phone;

	/**
	 * The root is inflated once and reused when the view is recreated. The context is refreshed on
	 * every call.
	 */
	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.mainfragment_mine, container,
					false);
		}
		context = getActivity();
		return root;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The placeholder image is set before updateSellerInfo, so a logo that is still loading or
		// has failed shows the default header picture.
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
				R.drawable.ic_mine_header));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
				R.drawable.ic_mine_header));
		updateSellerInfo();
	}

	/**
	 * A blank nickname leaves the account label as it was. When the store info or its logo is
	 * missing, an empty address is passed instead, so the image view is still given a display
	 * call.
	 */
	public void updateSellerInfo()
	{
		LoginModel loginmodel = PreferenceUtils.getLoginModel();
		if (ValidateUtil.isValidate(loginmodel))
		{
			if (!TextUtils.isEmpty(loginmodel.nickname))
				this.tv_acount.setText("账户：" + loginmodel.nickname);
		}

		// 头像
		StoreInfoModel storeInfo = PreferenceUtils.getStroeInfo();
		if (ValidateUtil.isValidate(storeInfo))
		{
			if (!TextUtils.isEmpty(storeInfo.logo))
			{
				bitmapUtils.display(im_headImg, storeInfo.logo);
			}
			else
			{
				bitmapUtils.display(im_headImg, "");
			}
		}
		else
		{
			bitmapUtils.display(im_headImg, "");
		}
	}

	/**
	 * Base class refresh hook. It reloads the same header as onResume does.
	 */
	@Override
	public void resume()
	{
		super.resume();
		updateSellerInfo();
	}

	@Override
	protected void initView()
	{
		bar.setBackgroundColor(Color.TRANSPARENT);
		initTextBar("我的");
		im_headImg = (ImageView) root.findViewById(R.id.mine_headImg);
		tv_acount = (TextView) root.findViewById(R.id.mine_acount);

		root.findViewById(R.id.mine_service).setOnClickListener(this);
		root.findViewById(R.id.mine_phone).setOnClickListener(this);
		root.findViewById(R.id.mine_set_information).setOnClickListener(this);
		root.findViewById(R.id.mine_share).setOnClickListener(this);
		root.findViewById(R.id.mine_advice).setOnClickListener(this);
		root.findViewById(R.id.mine_about).setOnClickListener(this);
		root.findViewById(R.id.btn_logout).setOnClickListener(this);
		// Only the dial action reads this view, and nothing in this class sets its text.
		tv_seller_phone = (TextView) root.findViewById(R.id.seller_phone);

	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{

	}

	@Override
	protected void processClick(View view)
	{
		switch (view.getId())
		{
		case R.id.mine_service:
			mainActivity.switchOtherFragment(new ContactCustomerFragment());
			break;

		case R.id.mine_phone:// 拨打电话
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			// For example, the text "123" becomes "tel:123".
			String phone = tv_seller_phone.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			startActivity(intent);
			break;

		case R.id.mine_set_information:
			mainActivity.switchOtherFragment(new SetInfomationFragment());
			break;

		case R.id.mine_share:// 分享好友
			mainActivity.switchOtherFragment(new ShareFragment());
			break;

		case R.id.mine_advice:// 意见反馈
			mainActivity.switchOtherFragment(new FeedbackFragment());
			break;

		case R.id.mine_about:// 关于我们
			mainActivity.switchOtherFragment(new AboutFragment());
			break;

		case R.id.btn_logout:// 退出登录
			// The token, store id, login model and store info are cleared before the main activity
			// finishes, so nothing of the old session stays in preferences when the login screen
			// opens.
			PreferenceUtils.setAm_token("");
			PreferenceUtils.setStoreId("");
			PreferenceUtils.setLoginModel(null);
			PreferenceUtils.setStoreInfo(null);
			mainActivity.finish();
			startActivity(LoginActivity.class);
			break;
		}
	}
}
